/*
 * Computes MD5 digests as hex strings through StringArrays.toHexString, returning "" if hashing
 * fails. The String overload encodes text with the platform default charset.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String content) {
        return md5(content.getBytes());
    }
    public static String md5(byte[] content) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content);
            byte[]digest = md.digest();
            result = StringArrays.toHexString(digest);
        } catch (Throwable ignore) {
        }
        return result;
    }
}
