/*
 * Collects upload events in memory, in arrival order, on one shared instance. Every access is
 * synchronized, and the events are joined into one JSON array text.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Events waiting for upload (JSON objects), sent as one JSON array. */
public class EventCache {
    private static final EventCache instance = new EventCache();
    private final List<String> events = new ArrayList<>();

    public static EventCache getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public synchronized int getCount() {
        return events.size();
    }

    public synchronized void clear() {
        events.clear();
    }

    public synchronized void add(String event) {
        events.add(event);
    }

    public synchronized String getPending() {
        // With no events this returns an empty string, not "[]". The events {"a":1} and {"b":2}
        // give [{"a":1},{"b":2}].
        return events.isEmpty() ? "" : "[" + String.join(",", events) + "]";
    }
}
