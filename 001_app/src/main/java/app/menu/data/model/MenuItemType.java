package app.menu.data.model;

/** Kinds of the MENU dialog's titles and rows. */
public enum MenuItemType {
    TYPE_personal,
    TYPE_collect,
    TYPE_definition,
    TYPE_proportion,
    TYPE_decode,
    TYPE_region,
    TYPE_update,
    TYPE_other,
    TYPE_aboutus,
    TYPE_reset,
    TYPE_selfbuild
}
