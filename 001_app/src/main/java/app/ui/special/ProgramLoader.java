/*
 * Books and cancels special-page matches through BookingManager and picks the state text each
 * match card shows. A match is modelled as a programme lasting MATCH_LENGTH_MS from its start,
 * built the same way for booking and for the lookup, so both use identical programme start and end
 * values. The card state is chosen by comparing server time against that window.
 */
package app.ui.special;

import android.view.View;
import android.widget.TextView;

import api.live.ProgramOuterClass;
import api.live.Special;
import app.helper.BookingManager;
import core.config.AppConfig;
import core.util.ToastUtil;

/** Bookings of the special page's matches, and the state each match card shows. */
public class ProgramLoader {
    /**
     * Two hours, in milliseconds.
     */
    static final long MATCH_LENGTH_MS = 2 * 60 * 60 * 1000L;
    private static final ProgramLoader instance = new ProgramLoader();

    public static ProgramLoader getInstance() {
        return instance;
    }

    private static ProgramOuterClass.Program programAt(long timeMs) {
        // Start and end are in seconds: a start of 3,600,000 ms gives start 3600 and end
        // (3,600,000 + 7,200,000) / 1000 = 10800.
        return ProgramOuterClass.Program.newBuilder().setStart(timeMs / 1000).setEnd((timeMs + MATCH_LENGTH_MS) / 1000).build();
    }

    /** Books the match (cancel: removes the booking). */
    public void loadSchedule(Special.Schedule schedule, boolean cancel) {
        ProgramOuterClass.Program program = programAt(schedule.getProgramTime());
        boolean booked = BookingManager.getInstance().isBooked(schedule.getPid(), program);
        // book is called only when the current state differs from the wanted one: not booked while
        // booking, or booked while cancelling.
        if (booked == cancel) {
            BookingManager.getInstance().book(schedule.getPid(), schedule.getPid(), program);
        }
        // The toast is shown whether or not book was called.
        ToastUtil.show(cancel ? "已取消预约~" : "预约成功~");
    }

    /** The card's state: booked or bookable before the match, live during it, look-back after. */
    public void loadProgram(String pid, long timeMs, View playView, View coverView, Object unused, View fallbackView) {
        // With a match at 20:00 and a server time of 21:30, the first test fails and the second
        // holds, so the card shows the live text.
        long now = AppConfig.getInstance().getServerTime();
        String state;
        if (now < timeMs) {
            state = BookingManager.getInstance().isBooked(pid, programAt(timeMs)) ? "已预约" : "预约";
        } else if (now < timeMs + MATCH_LENGTH_MS) {
            state = "直播中";
        } else {
            state = "回看";
        }
        // playView sets no text unless it is a TextView.
        if (playView instanceof TextView) {
            ((TextView) playView).setText(state);
        }
        // The cover is always hidden and the fallback always shown, whatever the state.
        coverView.setVisibility(View.GONE);
        fallbackView.setVisibility(View.VISIBLE);
    }
}
