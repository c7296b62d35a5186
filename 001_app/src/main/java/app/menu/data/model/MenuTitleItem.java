/*
 * Immutable pair of a MenuItemType and the text shown as a section title in the MENU dialog.
 */
package app.menu.data.model;

/** A title of the MENU dialog. */
public class MenuTitleItem {
    private final MenuItemType type;
    private final String title;

    public MenuTitleItem(MenuItemType type, String title) {
        this.type = type;
        this.title = title;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
