/*
 * Identifies the current process by reading /proc/<pid>/cmdline and compares it with a given name.
 * isMainProcess passes the package name, which is the main process's name.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessUtil {
  public static boolean isMainProcess(Context context) {
    return isProcessMatch(context, context == null ? null : context.getPackageName());
  }

  public static boolean isProcessMatch(Context context, String processName) {
    if (context == null) return false;
    String current = getProcessName();
    // A null name, such as from an empty cmdline, counts as a match. The "" returned after an
    // exception matches only an empty processName.
    return current == null || TextUtils.equals(current, processName);
  }

  // 从 /proc/<pid>/cmdline 读取当前进程名
  public static String getProcessName() {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
      String line = reader.readLine();
      if (!StringArrays.isNullOrEmpty(line)) {
        // trim removes every character up to U+0020, which strips the trailing NUL bytes that
        // cmdline ends with.
        line = line.trim();
      }
      return line;
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      HttpUtils.closeQuietly(reader);
    }
    return "";
  }
}
