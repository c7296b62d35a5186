/*
 * Small string helpers: a null-safe membership test, lower-case hex of a byte array and a
 * null-or-empty check.
 */
package app.util;

public class StringArrays {
    public static boolean containsString(String value, String... values) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            // Nulls match each other, so a null value is found when the array holds a null.
            if (value == null ? v == null : value.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case hex. */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, and the masks drop the sign extension. The byte -1
            // gives ff and 10 gives 0a.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
