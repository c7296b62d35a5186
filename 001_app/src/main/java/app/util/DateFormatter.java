/*
 * Checks whether the server's time of day lies in any "HH:mm-HH:mm" window, and formats
 * millisecond times as month-day and hour-minute labels. Windows are compared in minutes of the
 * day, converted by toMinute.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import core.config.AppConfig;

/** Ad time windows ("HH:mm-HH:mm" each day) and date labels. */
public class DateFormatter {
    /** True when the server time of day lies in one of the windows. */
    public static boolean isInTimes(List<?> times) {
        // Null or empty lists never match.
        if (times == null || times.isEmpty()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(AppConfig.getInstance().getServerTime());
        // Minutes since midnight, e.g. 13:45 gives 825.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (Object time : times) {
            String[] range = String.valueOf(time).split("-");
            // Both ends are inclusive: "12:00-13:30" covers minutes 720 to 810, and a window whose
            // end is malformed becomes -1 and never matches.
            if (range.length == 2 && toMinute(range[0]) >= 0 && toMinute(range[0]) <= minute && minute <= toMinute(range[1])) {
                return true;
            }
        }
        return false;
    }

    private static int toMinute(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        try {
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            // Any text without two numeric parts, such as "12" or "ab:cd", gives -1.
            return -1;
        }
    }

    public static String formatDate(long ms) {
        // A new formatter per call, using the device's default time zone.
        return new SimpleDateFormat("MM月dd日").format(new Date(ms));
    }

    public static String formatTime(long ms) {
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }
}
