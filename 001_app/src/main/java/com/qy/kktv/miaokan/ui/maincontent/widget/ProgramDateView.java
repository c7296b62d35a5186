/*
 * Lists eight day starts, from six days before the server's current day to the day after it, and
 * labels the middle ones as yesterday, today and tomorrow. selectTime refills the list from the
 * server time on each call, then selects the day that holds the given time. markSelected keeps the
 * chosen row drawn as activated, and moveTo clears that mark. getTime reads back the start of the
 * selected day.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.adapter.BasePresenter;
import app.base.listener.OverStepListener;
import core.config.AppConfig;

/** The guide's days: a week of look-back, today and tomorrow. */
public class ProgramDateView extends VerticalGridView {
    /**
     * Index of today in the list; indexes 0 to 5 are the earlier days and 7 is tomorrow.
     */
    static final int DAYS_BACK = 6;
    private final BasePresenter adapter;
    private final List<Long> days = new ArrayList<>();
    private int marked = -1;

    public ProgramDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> {
                    view.setText(label(indexOf(item)));
                    view.setActivated(indexOf(item) == marked);
                });
            }
        };
        setAdapter(adapter);
    }

    private void fillDays() {
        days.clear();
        Calendar day = startOfDay(AppConfig.getInstance().getServerTime());
        day.add(Calendar.DAY_OF_YEAR, -DAYS_BACK);
        // Runs DAYS_BACK + 2 times: with 6 that gives 8 midnights, each one day after the
        // previous.
        for (int i = 0; i <= DAYS_BACK + 1; i++) {
            days.add(day.getTimeInMillis());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        adapter.setItems(days);
    }

    private static Calendar startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private String label(int index) {
        // Offset from today: index 5 gives -1 and the yesterday label, 6 gives today, 7 gives
        // tomorrow, and any other index shows only the month and day.
        int offset = index - DAYS_BACK;
        String date = new SimpleDateFormat("MM-dd").format(new Date(days.get(index)));
        return offset == 0 ? "今天 " + date : offset == -1 ? "昨天 " + date : offset == 1 ? "明天 " + date : date;
    }

    public void moveTo(int position) {
        marked = -1;
        setSelectedPosition(position);
        adapter.refresh();
    }

    /** Selects the day of that time; 0 is today. */
    public void selectTime(long ms) {
        fillDays();
        long dayStart = startOfDay(ms > 0 ? ms : AppConfig.getInstance().getServerTime()).getTimeInMillis();
        // Only an exact midnight from the list matches. A time outside the eight days gives -1,
        // which falls back to today.
        int index = days.indexOf(dayStart);
        moveTo(index < 0 ? DAYS_BACK : index);
    }

    /** Keeps the selected day marked while focus is in the programme list. */
    public void markSelected() {
        marked = getSelectedPosition();
        adapter.refresh();
    }

    /** The selected day (its start, in ms). */
    public long getTime() {
        int position = getSelectedPosition();
        // Before the list is filled, or with no selection, this returns the current server time
        // instead of a day start.
        return position >= 0 && position < days.size() ? days.get(position) : AppConfig.getInstance().getServerTime();
    }

    public void setOverStep(OverStepListener listener) {
        adapter.setOverStepListener(listener);
    }
}
