/*
 * Lists one channel's programmes for a day, each shown as start time, title and a state: live,
 * look-back, booked or bookable. bindChannel sets the channel and the watched time that the labels
 * and the watched-row search use, so it comes before setPrograms. setPrograms picks the selected
 * row from a direction. A refresh flag set from outside makes the next reload reselect the watched
 * programme. Clicks and focus changes go to listeners held in fields, which may be set at any
 * time.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.live.Channel;
import api.live.ProgramOuterClass;
import app.adapter.BasePresenter;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.helper.BookingManager;
import core.config.AppConfig;
import core.util.EpgManager;

/** A day's programmes of one channel, each marked live, look-back, booked or bookable. */
public class ProgramView extends VerticalGridView {
    private final List<ProgramOuterClass.Program> programs = new ArrayList<>();
    private final BasePresenter adapter;
    private Channel.PinDao showChannel;
    private long playerTime;
    private String lastChannelId = "";
    /**
     * Set by setRefresh and cleared by both setPrograms and reload, so it affects at most one
     * reload.
     */
    private boolean refresh;
    private ItemClickListener itemClick;
    private FocusListener focusCall;

    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> view.setText(describe((ProgramOuterClass.Program) item)));
            }
        };
        // The adapter's listener reads the field on each click, so setItemClick can replace or
        // clear it later.
        adapter.setOnItemViewClickedListener((view, position, holder, item) -> {
            if (itemClick != null) itemClick.onItemClick(view, position, holder, item);
        });
        adapter.setOnItemViewFocusedListener((view, holder, item, position, hasFocus) -> {
            // When focus leaves a row, the listener gets null rather than the programme.
            if (focusCall != null) focusCall.onFocus(hasFocus ? (ProgramOuterClass.Program) item : null);
        });
        setAdapter(adapter);
    }

    private String describe(ProgramOuterClass.Program program) {
        // Program start and end are in seconds; multiplying by 1000 gives the milliseconds that
        // Date and the server time use.
        String time = new SimpleDateFormat("HH:mm").format(new Date(program.getStart() * 1000L));
        String state;
        // Live is tested first. Otherwise a start after the server time means a future programme:
        // booked when a channel is bound and BookingManager has it, else bookable. Anything else
        // is look-back.
        if (EpgManager.isPlaying(program)) {
            state = "直播";
        } else if (program.getStart() * 1000L > AppConfig.getInstance().getServerTime()) {
            state = showChannel != null && BookingManager.getInstance().isBooked(showChannel.getPid(), program) ? "已预约" : "预约";
        } else {
            state = "回看";
        }
        return time + "  " + program.getTitle() + "  [" + state + "]";
    }

    /** The channel whose programmes follow; playerMs is the time being watched on it (0 live). */
    public void bindChannel(Channel.PinDao channel, long playerMs, int dir) {
        showChannel = channel;
        playerTime = playerMs;
    }

    /** dir -1 selects the last programme, 1 the first, 0 the one being watched. */
    public void setPrograms(List<ProgramOuterClass.Program> list, int dir) {
        programs.clear();
        if (list != null) {
            programs.addAll(list);
        }
        adapter.setItems(programs);
        if (programs.isEmpty()) {
            return;
        }
        // Example with 5 programmes: dir -1 selects row 4, dir 1 selects row 0, and dir 0 selects
        // the watched one.
        int position = dir < 0 ? programs.size() - 1 : dir > 0 ? 0 : watchedPosition();
        setSelectedPosition(Math.max(0, position));
        refresh = false;
    }

    private int watchedPosition() {
        long time = playerTime > 0 ? playerTime : AppConfig.getInstance().getServerTime();
        for (int i = 0; i < programs.size(); i++) {
            // Start is inclusive and end exclusive, so a time exactly at one programme's end
            // matches the next programme. No match gives row 0.
            if (programs.get(i).getStart() * 1000L <= time && time < programs.get(i).getEnd() * 1000L) {
                return i;
            }
        }
        return 0;
    }

    /** Redraws the list; one marked for refresh also selects the programme being watched again. */
    public void reload() {
        if (refresh && !programs.isEmpty()) {
            setSelectedPosition(watchedPosition());
        }
        refresh = false;
        refreshItems();
    }

    /** Redraws the marks (e.g. after a booking). */
    public void refreshItems() {
        adapter.refresh();
    }

    public boolean hasMatch(String pid) {
        // TextUtils.equals treats two nulls as equal and does not throw on null.
        return !programs.isEmpty() && TextUtils.equals(lastChannelId, pid);
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setLastChannelId(String channelId) {
        lastChannelId = channelId;
    }

    public ProgramOuterClass.Program getProgram() {
        int position = getSelectedPosition();
        // Null when the grid has no selection or the list is empty.
        return position >= 0 && position < programs.size() ? programs.get(position) : null;
    }

    public Channel.PinDao getShowChannel() {
        return showChannel;
    }

    public void setItemClick(ItemClickListener listener) {
        itemClick = listener;
    }

    public void setFocusCall(FocusListener listener) {
        focusCall = listener;
    }

    public void setOverStep(OverStepListener listener) {
        adapter.setOverStepListener(listener);
    }

    public interface FocusListener {
        void onFocus(ProgramOuterClass.Program program);
    }
}
