/*
 * Shows the settings entries from MenuFactory and reports the focused one through SelectListener.
 * init builds the entries and the adapter and must run before setOverStep. The activated row is
 * the grid's selected position, so each focus change redraws all rows before reporting. Clicks act
 * only on the app-reset entry, and the isXSelected helpers test the type of the selected entry.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.util.List;

import app.adapter.BasePresenter;
import app.base.listener.OverStepListener;
import app.helper.AppActions;
import app.settings.menu.MenuEntry;
import app.settings.menu.MenuFactory;
import ui.base.BaseBindingFragment;

/** The settings centre's entries; moving onto one reports it, OK on the app reset resets the app. */
public class SettingView extends VerticalGridView {
    private BasePresenter adapter;
    private List<MenuEntry> entries;
    private SelectListener selectCall;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        entries = MenuFactory.buildMenuEntries();
        adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> {
                    view.setText(((MenuEntry) item).getTitle());
                    // Compares against the grid's current selection, so the mark is right only
                    // after the redraw done on focus.
                    view.setActivated(indexOf(item) == getSelectedPosition());
                });
            }
        };
        adapter.setOnItemViewFocusedListener((view, holder, item, position, hasFocus) -> {
            if (hasFocus) {
                // Redraws first so the activated mark moves to the focused row, then reports the
                // entry.
                adapter.refresh();
                notifySelected();
            }
        });
        adapter.setOnItemViewClickedListener((view, position, holder, item) -> {
            // Resets only for Type_AppReset and only when the view sits in a FragmentActivity;
            // clicks on other entries do nothing here.
            if (((MenuEntry) item).getType() == MenuEntry.MenuType.Type_AppReset && getContext() instanceof FragmentActivity) {
                AppActions.resetApp((FragmentActivity) getContext());
            }
        });
        adapter.setItems(entries);
        setAdapter(adapter);
    }

    /** The older panels' form; the entries need neither the manager nor the listener. */
    public void init(FragmentManager manager, BaseBindingFragment.PageListener listener) {
        init();
    }

    public void setSelectCall(SelectListener listener) {
        selectCall = listener;
    }

    public MenuEntry getData() {
        int position = getSelectedPosition();
        // Null before init, with no selection, or with a position past the end of the list.
        return entries != null && position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    private boolean selectedIs(MenuEntry.MenuType type) {
        MenuEntry entry = getData();
        return entry != null && entry.getType() == type;
    }

    public boolean isSelfBuildSelected() {
        return selectedIs(MenuEntry.MenuType.Type_SelfBuild);
    }

    public boolean isAboutSelected() {
        return selectedIs(MenuEntry.MenuType.Type_AboutUs);
    }

    public boolean isPersonalSelected() {
        return selectedIs(MenuEntry.MenuType.Type_Personal);
    }

    /**
     * Can also be called from outside to report the current entry again; it sends null when none
     * is selected.
     */
    public void notifySelected() {
        if (selectCall != null) {
            selectCall.onSelect(getData());
        }
    }

    public void setOverStep(OverStepListener listener) {
        adapter.setOverStepListener(listener);
    }

    public interface SelectListener {
        void onSelect(MenuEntry entry);
    }
}
