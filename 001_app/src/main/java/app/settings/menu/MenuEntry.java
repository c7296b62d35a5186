/*
 * Describes one top-level settings entry: the title shown to the user and a MenuType that
 * MenuFactory.buildMenu switches on to decide which option list, if any, the entry opens.
 */
package app.settings.menu;

/**
 * 菜单选项
 */
public class MenuEntry {
    public MenuType type;
    public String title;

    public MenuEntry(MenuType type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public MenuType getType() {
        return type;
    }

    public enum MenuType {
        Type_Personal,
        Type_Location,
        Type_DeCode,
        Type_Upgrade,
        Type_SelfBuild,
        Type_StartCn,
        Type_Other,
        Type_AboutUs,
        Type_AppReset
    }
}
