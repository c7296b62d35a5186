/*
 * Shows the option rows of one settings entry in a vertical grid, with a check mark before each
 * chosen row. init creates the adapter and must run before any other call, since setItemClick,
 * setOverStep and bindEntry all use it. bindEntry builds the rows from MenuFactory. The refresh
 * methods and selectOther rebuild them again, but only when the bound entry has the matching type,
 * and they keep the focused row.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BasePresenter;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.helper.ScreenSettings;
import app.settings.menu.MenuEntry;
import app.settings.menu.MenuFactory;
import app.settings.menu.MenuItem;
import core.config.AppConfig;

/** The option rows of a settings entry, the chosen ones checked. */
public class MainContentDetailView extends VerticalGridView {
    /**
     * The adapter holds this one list, which is cleared and refilled in place.
     */
    private final List<MenuItem> rows = new ArrayList<>();
    private BasePresenter adapter;
    private MenuEntry entry;

    public MainContentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> {
                    MenuItem row = (MenuItem) item;
                    // Unchecked rows get padding spaces in place of the mark, so the label starts
                    // after a gap either way.
                    view.setText((row.isChecked() ? "✓ " : "    ") + row.getLabel());
                    view.setActivated(row.isChecked());
                });
            }
        };
        setAdapter(adapter);
    }

    public void setItemClick(ItemClickListener listener) {
        adapter.setOnItemViewClickedListener(listener);
    }

    public void setOverStep(OverStepListener listener) {
        adapter.setOverStepListener(listener);
    }

    public void bindEntry(MenuEntry menuEntry) {
        entry = menuEntry;
        // A null entry leaves the list empty, so the grid shows no rows.
        rows.clear();
        if (menuEntry != null) {
            rows.addAll(MenuFactory.buildMenu(menuEntry));
        }
        adapter.setItems(rows);
    }

    private void rebuild(MenuEntry.MenuType type) {
        int position = getSelectedPosition();
        if (entry != null && entry.getType() == type) {
            bindEntry(entry);
            // getSelectedPosition is -1 when nothing is selected; max clamps it to the first row.
            setSelectedPosition(Math.max(0, position));
        }
    }

    public void refreshDecoder() {
        rebuild(MenuEntry.MenuType.Type_DeCode);
    }

    public void refreshLocation() {
        rebuild(MenuEntry.MenuType.Type_Location);
    }

    public void refreshUpgrade() {
        rebuild(MenuEntry.MenuType.Type_Upgrade);
    }

    /** Flips a preference toggle (1013 to 1018), stores it and redraws the rows. */
    public void selectOther(int value) {
        // enabled becomes the inverse of the matching row's current check. With no matching row it
        // stays false, and with several matching rows the last one wins.
        boolean enabled = false;
        for (MenuItem row : rows) {
            if (row.isOther() && row.getValue() == value) {
                enabled = !row.isChecked();
            }
        }
        switch (value) {
            case 1013:
                AppConfig.getInstance().putFlag("KEY_Turn_Key", enabled);
                break;
            case 1014:
                AppConfig.getInstance().putFlag("KEY_Time_Screen", enabled);
                getContext().sendBroadcast(new Intent("showScreenTime"));
                break;
            case 1015:
                AppConfig.getInstance().setScreenFlag(enabled);
                break;
            case 1016:
                AppConfig.getInstance().setTurnKeyFlag(enabled);
                break;
            case 1018:
                ScreenSettings.getInstance(getContext()).setValue(enabled);
                break;
            // Any other value returns here, so nothing is stored and the rows are not rebuilt.
            default:
                return;
        }
        // This redraws only if the bound entry is of type Type_Other.
        rebuild(MenuEntry.MenuType.Type_Other);
    }
}
