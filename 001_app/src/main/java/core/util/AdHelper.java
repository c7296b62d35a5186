package core.util;

import android.content.Context;

import api.live.Advertisement;
import app.advert.AdManager;

/** The splash ad (first ad of the start list): pending until a page has used it once. */
public class AdHelper {
    private static AdHelper instance;
    private boolean used;

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public Advertisement.Ad getAd() {
        Advertisement.AdList list = AdManager.getInstance().getAdList();
        if (used || list == null || list.getListCount() == 0) {
            return null;
        }
        return list.getList(0);
    }

    public void clear() {
        used = true;
    }
}
