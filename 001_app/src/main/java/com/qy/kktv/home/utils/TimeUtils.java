package com.qy.kktv.home.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /** Today as yyyyMMdd in the device's time zone. */
    public static String getTodayDateStr() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
