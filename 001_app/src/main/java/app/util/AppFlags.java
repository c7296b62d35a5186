/*
 * Holds two process-wide boolean flags as static fields, both false until set; the methods only
 * read and write them.
 */
package app.util;

public class AppFlags {
    public static boolean readyFlag;
    public static boolean otherFlag;

    public static boolean getReadyFlag() {
        return readyFlag;
    }

    public static boolean getOtherFlag() {
        return otherFlag;
    }

    public static void setReadyFlag(boolean flag) {
        readyFlag = flag;
    }

    public static void setOtherFlag(boolean flag) {
        otherFlag = flag;
    }
}
