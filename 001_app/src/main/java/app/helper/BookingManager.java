/*
 * Keeps programme bookings as a string set under "keys" in the "bookings" preferences. Each key is
 * the channel id, "@", and the start time in milliseconds. book toggles a key, isBooked tests for
 * one, and checkAndUpdateProgramAppointStatusByChannelId removes started programmes. Each method
 * reads a fresh copy of the stored set, changes it and writes it back.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import api.live.ProgramOuterClass;
import com.qy.kktv.home.d.Program;
import com.qy.kktv.home.d.YhContent;
import ui.base.AppContextHolder;

/** Bookings of coming programmes, kept on the device as "channel@start(ms)". */
public class BookingManager {
    private static BookingManager instance;
    private final SharedPreferences prefs;

    private BookingManager(Context context) {
        prefs = context.getSharedPreferences("bookings", Context.MODE_PRIVATE);
    }

    public static synchronized BookingManager getInstance() {
        return getInstance(AppContextHolder.appContext);
    }

    public static synchronized BookingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookingManager(context.getApplicationContext());
        }
        return instance;
    }

    private Set<String> bookings() {
        // Works on a copy, because the set returned by getStringSet must not be modified in place.
        return new HashSet<>(prefs.getStringSet("keys", new HashSet<>()));
    }

    /** Books the programme, or cancels its booking; true when it is booked now. */
    public synchronized boolean book(String pid, String buildId, ProgramOuterClass.Program program) {
        Set<String> keys = bookings();
        // The start is multiplied by 1000 to get milliseconds. For example, channel "12" with
        // start 1000 gives "12@1000000".
        String key = pid + "@" + program.getStart() * 1000L;
        // add returns false when the key is already present, and the booking is then cancelled
        // instead.
        boolean booked = keys.add(key);
        if (!booked) {
            keys.remove(key);
        }
        prefs.edit().putStringSet("keys", keys).apply();
        return booked;
    }

    public boolean isBooked(String pid, ProgramOuterClass.Program program) {
        return bookings().contains(pid + "@" + program.getStart() * 1000L);
    }

    /** Drops the channel's bookings of programmes of this guide day that have already started. */
    public synchronized void checkAndUpdateProgramAppointStatusByChannelId(String channelId, Program program) {
        if (program == null || program.getContent() == null) {
            return;
        }
        Set<String> keys = bookings();
        long now = System.currentTimeMillis();
        for (YhContent content : program.getContent()) {
            // YhContent start times are used here as milliseconds, both in the comparison with the
            // current time and in the key.
            if (content.getStartTime() <= now) {
                keys.remove(channelId + "@" + content.getStartTime());
            }
        }
        // The set is written back even when no key was removed.
        prefs.edit().putStringSet("keys", keys).apply();
    }
}
