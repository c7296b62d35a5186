package unnamed;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qy.kktv.home.d.PyUiModel;
import com.qy.kktv.home.utils.AppConfigManager;

import core.util.BackgroundLoader;

/** Look of the pay and login screens, from the server's UI config ("ui"). */
public class UiConfigManager {
    private static final UiConfigManager instance = new UiConfigManager();

    public static UiConfigManager getInstance() {
        return instance;
    }

    private JsonObject ui() {
        JsonObject data = AppConfigManager.getInstance().getData();
        return data.has("ui") ? data.getAsJsonObject("ui") : new JsonObject();
    }

    public PyUiModel readUIConfig(Context context) {
        JsonObject ui = ui();
        return ui.size() == 0 ? null : new Gson().fromJson(ui, PyUiModel.class);
    }

    /** Loads the picture at url as the view's background. */
    public void loadBgViewCache(View view, String url) {
        BackgroundLoader.loadBackground(view.getContext(), url, 0, view);
    }

    /** Whether the paid (VIP) offers are shown. */
    public boolean isDisplayPy(Object unused) {
        JsonObject ui = ui();
        return ui.has("displayPy") && ui.get("displayPy").getAsBoolean();
    }

    public boolean isOpenLogin() {
        JsonObject ui = ui();
        return ui.has("openLogin") && ui.get("openLogin").getAsBoolean();
    }
}
