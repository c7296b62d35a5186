package com.qy.kktv.home.d;

/** The VIP membership has expired. */
public class ExpireEvent {
}
