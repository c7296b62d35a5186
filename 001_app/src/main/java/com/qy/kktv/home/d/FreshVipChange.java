package com.qy.kktv.home.d;

/** A user who just signed in turned out to be VIP. */
public class FreshVipChange {
}
