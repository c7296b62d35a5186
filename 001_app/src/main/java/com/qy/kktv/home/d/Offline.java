package com.qy.kktv.home.d;

/** Offline notice of a channel. */
public class Offline {
    public static class DataBean {
    }
}
