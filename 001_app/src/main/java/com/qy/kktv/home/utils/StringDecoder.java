package com.qy.kktv.home.utils;

/**
 * The code hides some of its own strings behind this call. The hidden literals were blanked in
 * this copy, so nothing is decoded: the argument is returned as it is.
 */
public class StringDecoder {
    public static String FD64DecodeStr(String s) {
        return s;
    }
}
