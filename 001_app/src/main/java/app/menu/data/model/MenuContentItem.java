/*
 * Holds one row of the MENU dialog as a flat bean: the constructor fixes name and type, and
 * chained setters fill only the fields of the row's kind. A row built by MenuItemSource gets
 * exactly one payload setter plus setChecked, so getters of other kinds return the Java defaults
 * (0, null, false). The per-kind getters at the end are aliases of name and checked, so callers
 * may use any of them.
 */
package app.menu.data.model;

import com.quatetec.tvsdk.plugin.DecoderMode;
import com.starry.base.entity.ProRegionEntity;

/**
 * A row of the MENU dialog. Each kind uses its own fields; name and checked are shared by all, so
 * e.g. getDefinitionName() and getDecodeName() are the row's name.
 */
public class MenuContentItem {
    private final String name;
    private final MenuItemType type;
    /**
     * Mutable so the dialog can move the check mark between rows without rebuilding them.
     */
    private boolean checked;
    /**
     * Set by setStream for definition rows only.
     */
    private int streamIndex;
    private String sourceUrl;
    private int vipLevel;
    private String definitionDetail;
    /**
     * For proportion rows this holds the aspect option's id, not an index into the list.
     */
    private int position;
    private DecoderMode decoderMode;
    /**
     * Region rows carry the region entity and whether it is the user's own province.
     */
    private ProRegionEntity region;
    private boolean isDefault;
    /**
     * actionCode belongs to update rows and optionId to other rows; both come from the menu row's
     * value.
     */
    private int actionCode;
    private int optionId;

    /**
     * Neither argument is checked, so a null name reaches every name getter.
     */
    public MenuContentItem(String name, MenuItemType type) {
        this.name = name;
        this.type = type;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns this so it can close a chain after the kind's payload setter.
     */
    public MenuContentItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    /**
     * sourceUrl is "" when the plugin has no URL at that index; detail holds the stream's id.
     */
    public MenuContentItem setStream(int streamIndex, String sourceUrl, int vipLevel, String detail) {
        this.streamIndex = streamIndex;
        this.sourceUrl = sourceUrl;
        this.vipLevel = vipLevel;
        this.definitionDetail = detail;
        return this;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getDefinitionDetail() {
        return definitionDetail;
    }

    public MenuContentItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public MenuContentItem setDecoderMode(DecoderMode decoderMode) {
        this.decoderMode = decoderMode;
        return this;
    }

    public DecoderMode getDecoderMode() {
        return decoderMode;
    }

    /**
     * Both values are set together so a region row never has isDefault without a region.
     */
    public MenuContentItem setRegion(ProRegionEntity region, boolean isDefault) {
        this.region = region;
        this.isDefault = isDefault;
        return this;
    }

    public ProRegionEntity getRegion() {
        return region;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public MenuContentItem setActionCode(int actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public int getActionCode() {
        return actionCode;
    }

    public MenuContentItem setOptionId(int optionId) {
        this.optionId = optionId;
        return this;
    }

    public int getOptionId() {
        return optionId;
    }

    /**
     * Each kind-specific name or selected getter returns the same shared field, whatever the row's
     * type.
     */
    public String getDefinitionName() {
        return name;
    }

    public boolean isDefinitionSelected() {
        return checked;
    }

    public String getProportionName() {
        return name;
    }

    public boolean isProportionSelected() {
        return checked;
    }

    public boolean isRegionSelected() {
        return checked;
    }

    public String getCollectName() {
        return name;
    }

    public String getOtherName() {
        return name;
    }

    public boolean isOtherSelected() {
        return checked;
    }

    public String getUpdateName() {
        return name;
    }

    public boolean isUpdateSelected() {
        return checked;
    }

    public String getDecodeName() {
        return name;
    }

    public boolean isDecodeSelected() {
        return checked;
    }
}
