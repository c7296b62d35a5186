/*
 * Holds one session id, created when the class loads, so it lasts as long as the process. It also
 * holds the ad code currently being acted on, which logEvent adds to each reported event.
 */
package app.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The app session: its id and the ad code the user is acting on. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private static final String sessionId = UUID.randomUUID().toString();
    private String playingCode = "";

    public static SessionManager getInstance() {
        return instance;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public void setPlayingCode(String code) {
        // A null code is kept as "", so the empty check in logEvent covers both cases.
        playingCode = code == null ? "" : code;
    }

    public void clear() {
        playingCode = "";
    }

    public void logEvent(String id, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        // adCode is added only while a code is set; clear() stops it from being sent.
        if (!TextUtils.isEmpty(playingCode)) {
            params.put("adCode", playingCode);
        }
        EventReporter.getInstance().report(id, params, false);
    }
}
