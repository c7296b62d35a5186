/*
 * Holds one screen-aspect choice for a selection list: a numeric mode id, the text shown for it,
 * and a selected flag that can be changed as the user picks.
 */
package app.settings.menu;

/**
 * 屏幕比例选项
 */
public class AspectOption {
    public String label;
    /**
     * Mode value that is compared with the stored aspect mode. It does not follow list order: 16:9
     * is 3 and 4:3 is 2.
     */
    public int id;
    public boolean selected = false;

    public AspectOption(int id, String label, boolean selected) {
        this.id = id;
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
