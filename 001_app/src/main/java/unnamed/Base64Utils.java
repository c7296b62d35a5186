/*
 * Thin wrapper that passes the input and flags straight to Android's Base64 encoder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

public class Base64Utils {
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
