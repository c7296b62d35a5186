package core.account;

import java.util.HashMap;
import java.util.Map;

import app.util.EventReporter;

/** Remembers and reports the page a replay or purchase started from. */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        EventReporter.getInstance().report("source_page", params, false);
    }
}
