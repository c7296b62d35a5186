package com.qy.kktv.home.d;

/** Posted when a channel starts playing: the typed channel number is hidden. */
public class EventHideNum {
}
