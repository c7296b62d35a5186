/*
 * Lists the fixed regions of RegionHelper and tracks one marked region, drawn as activated. init
 * builds the adapter and must run before setSelection. The mark changes when focus lands on
 * another row, or through selectNext and selectPrevious. Each such change redraws, moves the grid
 * and reports the group and region to the listener.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;
import com.starry.base.entity.ProRegionEntity;

import app.adapter.BasePresenter;
import core.channel.GroupItem;
import core.util.RegionHelper;

/** The region picker of the all-local group; moving onto a region shows its channels. */
public class RegionView extends VerticalGridView {
    private BasePresenter adapter;
    private GroupItem groupItem;
    private RegionListener listener;
    /**
     * Index into RegionHelper.REGIONS; it starts at 0.
     */
    private int selected;

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> {
                    view.setText(((ProRegionEntity) item).getName());
                    view.setActivated(indexOf(item) == selected);
                });
            }
        };
        adapter.setOnItemViewFocusedListener((view, holder, item, position, hasFocus) -> {
            if (hasFocus && position != selected) {
                select(position);
            }
        });
        setAdapter(adapter);
    }

    /** Marks the region; mark false only moves the list there. */
    public void setSelection(int position, boolean mark) {
        // The items are set again on every call, so the grid shows RegionHelper.REGIONS as it
        // stands at that moment.
        adapter.setItems(RegionHelper.REGIONS);
        // Unlike select, marking here does not notify the listener.
        if (mark) {
            selected = position;
            adapter.refresh();
        }
        setSelectedPosition(position);
    }

    public void bindGroup(GroupItem item, int position) {
        groupItem = item;
    }

    /** False when the last region is already selected. */
    public boolean selectNext() {
        // Example with 3 regions: at index 2, 2 + 1 >= 3, so nothing changes and false is
        // returned.
        if (selected + 1 >= RegionHelper.REGIONS.size()) {
            return false;
        }
        select(selected + 1);
        return true;
    }

    /** False when the first region is already selected. */
    public boolean selectPrevious() {
        if (selected <= 0) {
            return false;
        }
        select(selected - 1);
        return true;
    }

    /**
     * Focus and the next/previous calls all go through this method, so the mark, the grid and the
     * listener change together.
     */
    private void select(int position) {
        selected = position;
        adapter.refresh();
        setSelectedPosition(position);
        if (listener != null) {
            // groupItem is whatever bindGroup last set, and null before that.
            listener.onRegionChanged(groupItem, RegionHelper.getRegionEntity(position));
        }
    }

    public void setSelectListener(RegionListener listener) {
        this.listener = listener;
    }

    public interface RegionListener {
        void onRegionChanged(GroupItem groupItem, ProRegionEntity regionEntity);
    }
}
