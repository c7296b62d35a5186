/*
 * Blank means null, empty or whitespace only, so "  " counts as blank.
 */
package com.qy.kktv.home.utils;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
