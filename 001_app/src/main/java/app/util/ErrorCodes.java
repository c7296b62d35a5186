/*
 * Treats exactly two codes, 27042 and 23946, as ignorable; every other code is not ignored.
 */
package app.util;

public class ErrorCodes {
    public static boolean isIgnoredCode(int code) {
        return 27042 == code || 23946 == code;
    }
}
