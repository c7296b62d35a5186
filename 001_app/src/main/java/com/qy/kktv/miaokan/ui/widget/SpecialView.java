/*
 * Shows a three-row event page: dates, kind tabs and the match cards of the chosen date and tab.
 * show builds the dates and loads the first one; focusing a date calls loadDay, which fetches that
 * date's matches on the app's executor and posts them back through mainHandler, where showTabs
 * derives the tabs and showMatches filters the cards. matches, dayIndex and tabIndex are the
 * shared state, and the background task never touches them, handing its list over only through the
 * posted task. Clicking a card goes through onMatchClicked to the key callback, which must be set
 * first or the click does nothing.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.qy.kktv.R;
import com.qy.kktv.home.KkApplication;
import com.starry.base.entity.SpecialEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import api.live.Channel;
import api.live.Special;
import app.base.listener.OverStepListener;
import app.core.live.channel.ChannelGroupManager;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;
import app.tv.main.ui.page.special.presenter.MatchRowPresenter;
import app.tv.main.ui.page.special.presenter.SpecialTabRowPresenter;
import app.tv.main.ui.page.special.presenter.TitleRowPresenter;
import app.ui.special.presenter.SpecialPresenter;
import core.account.UserSession;
import core.config.AppConfig;

/**
 * The special (event) page: a row of days, a row of tabs (all, then each kind of match) and the
 * matches of the chosen day and tab (/api/live/specials). OK on a match books it, or, for a match
 * on a VIP channel that the user cannot watch, leads to the membership products.
 */
public class SpecialView extends LinearLayout {
    /**
     * Number of dates offered, counting today; show steps one day (86,400,000 ms) per entry from
     * the server time.
     */
    static final int DAYS = 3;
    private static final String ALL = "全部";
    private final TitleRowPresenter titleAdapter = new TitleRowPresenter();
    private final SpecialTabRowPresenter tabAdapter = new SpecialTabRowPresenter();
    private final MatchRowPresenter matchAdapter = new MatchRowPresenter();
    private final HorizontalGridView titleRow;
    private final HorizontalGridView tabRow;
    private final HorizontalGridView matchRow;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Long> days = new ArrayList<>();
    /**
     * Matches of the last loaded date; replaced as a whole by the posted result and never edited,
     * so showTabs and showMatches always read one consistent list.
     */
    private List<Special.SubjectMatchRel> matches = new ArrayList<>();
    /**
     * Date whose load was last started; -1 before show, so any focused date differs from it. It is
     * also the token that lets only the newest load's result through.
     */
    private int dayIndex = -1;
    private int tabIndex;
    private SpecialPresenter.SpecialKeyCallback keyCall;

    public SpecialView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int gap = getResources().getDimensionPixelSize(R.dimen.item_padding);
        setPadding(gap * 2, gap * 2, gap * 2, gap * 2);
        titleRow = row(context, titleAdapter);
        tabRow = row(context, tabAdapter);
        matchRow = row(context, matchAdapter);
        // Focus on a new date starts its load, and refocusing the current date loads nothing. The
        // style is updated on both focus gain and loss, which marks the current date apart from
        // the focused one.
        titleAdapter.setOnItemViewFocusedListener((view, holder, item, position, hasFocus) -> {
            if (hasFocus && position != dayIndex) loadDay(position);
            titleAdapter.updateTitleStyle(position, hasFocus, position == dayIndex);
        });
        tabAdapter.setOnItemViewFocusedListener((view, holder, item, position, hasFocus) -> {
            // Moving focus along the tabs selects them directly, with no click needed; the cards
            // are refiltered from the list already loaded, without a new request.
            if (hasFocus && position != tabIndex) {
                tabIndex = position;
                showMatches();
            }
            tabAdapter.updateSelection(hasFocus, tabIndex);
        });
        // Cards are SubjectMatch wrappers built in showMatches, so the cast holds for every item
        // of this row.
        matchAdapter.setOnItemViewClickedListener((view, position, holder, item) -> onMatchClicked(((SpecialEntity.SubjectMatch) item).match));
    }

    /**
     * Builds one horizontal row bound to the adapter and appends it, so the construction order
     * fixes the top-to-bottom order: dates, tabs, matches.
     */
    private HorizontalGridView row(Context context, androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
        HorizontalGridView row = new HorizontalGridView(context);
        row.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.item_padding));
        // each row as tall as its items, one under the other
        row.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setAdapter(adapter);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void show() {
        setVisibility(VISIBLE);
        days.clear();
        List<String> titles = new ArrayList<>();
        long now = AppConfig.getInstance().getServerTime();
        for (int i = 0; i < DAYS; i++) {
            // Each date is the same time of day as now, i days later, e.g. i = 2 gives now +
            // 172,800,000 ms; only the date part is used for titles and requests.
            long day = now + i * 86_400_000L;
            days.add(day);
            // Only the first title gets the today prefix.
            titles.add((i == 0 ? "今天 " : "") + new SimpleDateFormat("MM月dd日").format(new Date(day)));
        }
        titleAdapter.setItems(titles);
        // Every show resets to the first date, so any older selection is replaced once the new
        // result arrives.
        loadDay(0);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Moves focus into the matches (the tabs when there are none). */
    public void exit() {
        if (matchAdapter.getItemCount() > 0) {
            matchRow.requestFocus();
        } else {
            tabRow.requestFocus();
        }
    }

    public void setSpecialKeyCall(SpecialPresenter.SpecialKeyCallback callback) {
        keyCall = callback;
    }

    public void setOverStep(OverStepListener listener) {
        titleAdapter.setOverStepListener(listener);
        tabAdapter.setOverStepListener(listener);
        matchAdapter.setOverStepListener(listener);
    }

    private void loadDay(int index) {
        dayIndex = index;
        // The request date is formatted from the chosen day in the device's time zone, before the
        // work leaves for the executor.
        final String date = new SimpleDateFormat("yyyyMMdd").format(new Date(days.get(index)));
        KkApplication.get().getExecutorService().execute(() -> {
            List<Special.SubjectMatchRel> loaded = new ArrayList<>();
            try {
                // Any failure (network or parsing) leaves loaded as an empty list, so the page
                // then shows only the all tab and no cards instead of stale ones.
                loaded = JsonUtil.listFromJson(Special.SubjectMatchRel.class, HttpHelper.send(ApiClient.getApi().get("/api/live/specials?date=" + date)));
            } catch (Exception ignored) {
            }
            final List<Special.SubjectMatchRel> result = loaded;
            mainHandler.post(() -> {
                // Drops a stale result: if the user focused another date while this one loaded,
                // dayIndex has moved on and only the newer load is applied.
                if (dayIndex == index) {
                    matches = result;
                    showTabs();
                }
            });
        });
    }

    /** Tabs: all, then the first word of each match name ("足球 友谊赛" is a 足球 match). */
    private void showTabs() {
        // Insertion order keeps all first and the kinds in order of first appearance, and
        // duplicate kinds collapse to one tab. E.g. names "A x", "B y", "A z" give the tabs all,
        // A, B.
        Set<String> tabs = new LinkedHashSet<>();
        tabs.add(ALL);
        for (Special.SubjectMatchRel match : matches) {
            tabs.add(kindOf(match));
        }
        // A new list always restarts at the all tab, since the old tab index may not exist among
        // the new kinds.
        tabIndex = 0;
        tabAdapter.setItems(new ArrayList<>(tabs));
        showMatches();
    }

    private static String kindOf(Special.SubjectMatchRel match) {
        // A name without a space is its own kind, as split returns the whole string.
        return match.getName().split(" ")[0];
    }

    private void showMatches() {
        // The tab label at the current index is compared by text with each match's kind, and the
        // all tab passes every match.
        Object tab = tabAdapter.getItem(tabIndex);
        List<SpecialEntity.SubjectMatch> shown = new ArrayList<>();
        for (Special.SubjectMatchRel match : matches) {
            if (ALL.equals(tab) || kindOf(match).equals(tab)) {
                shown.add(new SpecialEntity.SubjectMatch(match));
            }
        }
        matchAdapter.setItems(shown);
        // Redraws the tab selection, since showTabs may have reset tabIndex while the tab row was
        // not focused.
        tabAdapter.updateSelection(tabRow.hasFocus(), tabIndex);
    }

    private void onMatchClicked(Special.SubjectMatchRel match) {
        if (keyCall == null) {
            return;
        }
        // The programme's pid finds the channel; a channel that is not found is treated like a
        // free one and goes to booking.
        Channel.PinDao channel = ChannelGroupManager.getInstance().findChannel(match.getProgram().getPid());
        // A level 2 channel with a non-VIP user goes to products, with time 0 because no schedule
        // time is needed.
        if (channel != null && channel.getPLevel() == 2 && !UserSession.getInstance().isVip()) {
            keyCall.onSpecialAction("type_click_product", match.getPid(), 0);
        } else {
            // Start in seconds: the programme start plus the match's seconds offset when the
            // programme has a start, else the match's own start, then sent in ms. E.g. programme
            // start 1,000 and offset 60 give 1,060 s, sent as 1,060,000.
            long start = match.getProgram().getStartTime() > 0 ? match.getProgram().getStartTime() + match.getSeconds() : match.getStartTime();
            keyCall.onSpecialAction("type_click_schedule", match.getPid(), start * 1000L);
        }
    }
}
