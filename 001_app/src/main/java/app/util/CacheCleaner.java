/*
 * Deletes the app's storage directories through FileUtils. Each method fetches one directory from
 * AppContextHolder.appContext and deletes it only when it is non-null. clearAll runs the cleaners
 * in order: internal files, temp, external files, both caches, then the external storage
 * directory. appContext must be set before any call.
 */
package app.util;

import ui.base.AppContextHolder;

import java.io.File;

public class CacheCleaner {

  public static void clearFilesDir() {
    File dir = AppContextHolder.appContext.getFilesDir();
    if (dir != null) {
      FileUtils.deleteDir(dir);
    }
  }

  public static void clearExternalDir() {
    File dir = FileUtils.getExternalStorageDir(AppContextHolder.appContext);
    if (dir != null) {
      FileUtils.deleteDir(dir);
    }
  }

  public static void clearCacheDirs() {
    File cacheDir = FileUtils.getCacheDir(AppContextHolder.appContext);
    if (cacheDir != null) {
      FileUtils.deleteDir(cacheDir);
    }

    File externalCacheDir = FileUtils.getExternalCacheDir(AppContextHolder.appContext);
    if (externalCacheDir != null) {
      FileUtils.deleteDir(externalCacheDir);
    }
  }

  public static void clearTempDir() {
    File dir = FileUtils.getTempDir(AppContextHolder.appContext, null);
    if (dir != null) {
      FileUtils.deleteDir(dir);
    }
  }

  public static void clearExternalFilesDir() {
    File dir = FileUtils.getExternalFilesDir(AppContextHolder.appContext);
    if (dir != null) {
      FileUtils.deleteDir(dir);
    }
  }

  /**
   * Each step is independent: a null directory is skipped without stopping the rest.
   */
  public static void clearAll() {
    clearFilesDir();
    clearTempDir();
    clearExternalFilesDir();
    clearCacheDirs();
    clearExternalDir();
  }
}
