/*
 * Forwards a click event name to the shared event reporter.
 */
package core.stat;

import app.util.EventReporter;

/** Click statistics. */
public class StatHelper {
    public static void report(String event) {
        EventReporter.getInstance().report(event);
    }
}
