/*
 * Represents one choice inside a pop-up menu: a label, a checked flag, and a payload whose kind
 * depends on the menu, either a region, a decoder mode or an int code. Each constructor fills only
 * its own payload, so the other payload fields stay null or 0, and readers must use the getter
 * that matches the type.
 */
package app.settings.menu;

import com.starry.base.entity.ProRegionEntity;
import com.quatetec.tvsdk.plugin.DecoderMode;

/**
 * 弹窗选项
 */
public class MenuItem {
    public String label;
    public boolean checked;
    public ProRegionEntity region;
    public DecoderMode decoder;
    public MenuEntry.MenuType type;
    public int value;

    public MenuItem(String label, boolean checked, DecoderMode decoder, MenuEntry.MenuType type) {
        this.label = label;
        this.checked = checked;
        this.decoder = decoder;
        this.type = type;
    }

    public MenuItem(boolean checked, ProRegionEntity region, MenuEntry.MenuType type) {
        this.checked = checked;
        this.region = region;
        // The region must not be null, because its name becomes the label.
        this.label = region.getName();
        this.type = type;
    }

    public MenuItem(String label, boolean checked, int value, MenuEntry.MenuType type) {
        this.label = label;
        this.checked = checked;
        this.value = value;
        this.type = type;
    }

    public DecoderMode getDecoder() {
        return decoder;
    }

    public String getLabel() {
        return label;
    }

    public ProRegionEntity getRegion() {
        return region;
    }

    public MenuEntry.MenuType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOther() {
        return type != null && type == MenuEntry.MenuType.Type_Other;
    }
}
