/*
 * Names the app's cache, external and temp folders through the Context, and deletes a folder's
 * contents recursively.
 */
package app.util;

import android.content.Context;

import java.io.File;

/** The app's folders. */
public class FileUtils {
    public static void deleteDir(File dir) {
        // listFiles gives null for a non-folder or on an I/O error, and then nothing is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Empties a subfolder before deleting it, because a folder with entries can't
                    // be deleted. dir itself is left in place.
                    deleteDir(child);
                }
                child.delete();
            }
        }
    }

    public static File getExternalStorageDir(Context context) {
        File files = context.getExternalFilesDir(null);
        // The parent of the external files folder, or null when external storage is unavailable.
        return files == null ? null : files.getParentFile();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getTempDir(Context context, Object name) {
        // The folder is only named here, not created. A null name gives cache/temp, and the name 5
        // gives cache/5.
        return new File(context.getCacheDir(), name == null ? "temp" : String.valueOf(name));
    }
}
