/*
 * Turns the settings menu models from MenuFactory into MenuContentItem rows, one static builder
 * per MENU section: definition, proportion, decode, update, region and other. Each builder walks
 * the factory's rows in order and copies the label, the checked flag and the section's own payload
 * into a row typed for that section. The definition rows also look up stream URLs from the
 * plugin's current streams, and the region rows compare each region against
 * RegionHelper.provinceCode.
 */
package app.menu.data;

import android.text.TextUtils;

import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.menu.data.model.MenuContentItem;
import app.menu.data.model.MenuItemType;
import app.settings.menu.AspectOption;
import app.settings.menu.MenuEntry;
import app.settings.menu.MenuFactory;
import app.settings.menu.MenuItem;
import app.settings.menu.StreamItem;
import core.util.RegionHelper;

/** The MENU dialog's rows, built by the settings MenuFactory. */
public class MenuItemSource {
    public static List<MenuContentItem> getDefinitionItems() {
        List<MenuContentItem> items = new ArrayList<>();
        Map<String, List<String>> streams = PluginManager.getCurrentStreams();
        // The plugin may report no streams or no "urls" entry; both leave urls null.
        List<String> urls = streams == null ? null : streams.get("urls");
        for (StreamItem stream : MenuFactory.buildStreamItems()) {
            // A stream whose index is past the URL list, or when there is no list, gets "" rather
            // than null as its URL; e.g. with two URLs, stream index 2 gets "".
            String url = urls != null && stream.getIndex() < urls.size() ? urls.get(stream.getIndex()) : "";
            // The stream's id is stored as the row's definition detail.
            items.add(new MenuContentItem(stream.getName(), MenuItemType.TYPE_definition)
                    .setStream(stream.getIndex(), url, stream.getLevel(), stream.getId()).setChecked(stream.isSelected()));
        }
        return items;
    }

    public static List<MenuContentItem> getProportionItems() {
        List<MenuContentItem> items = new ArrayList<>();
        for (AspectOption option : MenuFactory.buildAspectOptions()) {
            items.add(new MenuContentItem(option.getLabel(), MenuItemType.TYPE_proportion)
                    .setPosition(option.getId()).setChecked(option.isSelected()));
        }
        return items;
    }

    public static List<MenuContentItem> getDecodeItems() {
        List<MenuContentItem> items = new ArrayList<>();
        // The plugin's default decoder type decides which decoder row the factory marks as
        // checked.
        for (MenuItem row : MenuFactory.buildDecoderMenu(PluginManager.getDefaultDecoderType())) {
            items.add(new MenuContentItem(row.getLabel(), MenuItemType.TYPE_decode)
                    .setDecoderMode(row.getDecoder()).setChecked(row.isChecked()));
        }
        return items;
    }

    public static List<MenuContentItem> getUpdateItems() {
        List<MenuContentItem> items = new ArrayList<>();
        // The empty second argument of MenuEntry is passed the same way for the upgrade, location
        // and other sections.
        for (MenuItem row : MenuFactory.buildMenu(new MenuEntry(MenuEntry.MenuType.Type_Upgrade, ""))) {
            items.add(new MenuContentItem(row.getLabel(), MenuItemType.TYPE_update)
                    .setActionCode(row.getValue()).setChecked(row.isChecked()));
        }
        return items;
    }

    /** The user's province is the default row. */
    public static List<MenuContentItem> getRegionItems() {
        List<MenuContentItem> items = new ArrayList<>();
        for (MenuItem row : MenuFactory.buildMenu(new MenuEntry(MenuEntry.MenuType.Type_Location, ""))) {
            // TextUtils.equals treats two nulls as equal, so a region without a code matches when
            // provinceCode is also null.
            boolean isDefault = TextUtils.equals(row.getRegion().getCode(), RegionHelper.provinceCode);
            items.add(new MenuContentItem(row.getLabel(), MenuItemType.TYPE_region)
                    .setRegion(row.getRegion(), isDefault).setChecked(row.isChecked()));
        }
        return items;
    }

    public static List<MenuContentItem> getOtherItems() {
        List<MenuContentItem> items = new ArrayList<>();
        for (MenuItem row : MenuFactory.buildMenu(new MenuEntry(MenuEntry.MenuType.Type_Other, ""))) {
            items.add(new MenuContentItem(row.getLabel(), MenuItemType.TYPE_other)
                    .setOptionId(row.getValue()).setChecked(row.isChecked()));
        }
        return items;
    }
}
