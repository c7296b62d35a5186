package com.quatetec.plugin.utils;

import java.util.concurrent.atomic.AtomicLong;

/** Increasing ids: the clock in ms times 1000 plus a counter. */
public class LongIdUtils {
    private static final AtomicLong last = new AtomicLong();

    public static long nextId() {
        long candidate = System.currentTimeMillis() * 1000;
        return last.updateAndGet(prev -> Math.max(prev + 1, candidate));
    }
}
