package com.qy.kktv.home.d;

/** The user centre asks for the settings entry. */
public class ShowSetEvent {
}
