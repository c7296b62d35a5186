package app.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.qy.kktv.home.AppSettings;

import java.io.File;

import app.util.CacheCleaner;

/** App-wide actions of the menus. */
public class AppActions {
    /** Deletes the app's files, caches and settings and starts the app again. */
    public static void resetApp(FragmentActivity activity) {
        CacheCleaner.clearAll();
        if (activity == null) {
            return;
        }
        // the backend's address is the host's setting, not the user's: it stays
        String backend = AppSettings.getInstance().getString("mIp", "");
        clearSettings(activity);
        AppSettings.getInstance().putValue("mIp", backend);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        activity.finish();
    }

    /** Every store keeps its settings in SharedPreferences: each file is emptied, in memory too. */
    private static void clearSettings(Context context) {
        String[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (file.endsWith(".xml")) {
                context.getSharedPreferences(file.substring(0, file.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    public static void openSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
