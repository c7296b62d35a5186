package core.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.starry.base.entity.ProRegionEntity;

import java.util.ArrayList;
import java.util.List;

import app.net.JsonUtil;
import core.config.AppConfig;

/** The regions of the boot config, the user's province first. */
public class RegionHelper {
    public static final List<ProRegionEntity> REGIONS = new ArrayList<>();
    /** The user's province. */
    public static String provinceCode = "";
    /** The region code chosen in the location setting. */
    public static String selectedCode = "";
    /** Set when the location changed and the region group must reload. */
    public static boolean regionChanged;

    public static void setRegions(JsonElement regions) throws Exception {
        List<ProRegionEntity> list = JsonUtil.listFromJson(ProRegionEntity.class, regions);
        synchronized (REGIONS) {
            REGIONS.clear();
            REGIONS.addAll(list);
        }
        provinceCode = AppConfig.getInstance().getRegion();
        selectedCode = AppConfig.getInstance().getRegionCode();
        refreshRegions();
    }

    /** Index of the region with that code; 0 when there is none. */
    public static int indexOf(String area) {
        for (int i = 0; i < REGIONS.size(); i++) {
            if (TextUtils.equals(REGIONS.get(i).getCode(), area)) {
                return i;
            }
        }
        return 0;
    }

    public static ProRegionEntity getRegionEntity(int index) {
        return index >= 0 && index < REGIONS.size() ? REGIONS.get(index) : null;
    }

    /** Moves the user's province to the front. */
    public static void refreshRegions() {
        synchronized (REGIONS) {
            for (int i = 0; i < REGIONS.size(); i++) {
                if (!TextUtils.isEmpty(provinceCode) && TextUtils.equals(REGIONS.get(i).getCode(), provinceCode)) {
                    REGIONS.add(0, REGIONS.remove(i));
                    break;
                }
            }
        }
    }
}
