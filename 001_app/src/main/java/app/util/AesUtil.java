/*
 * Decrypts Base64-encoded AES ciphertext into a UTF-8 string. decryptAes decodes the input with
 * base64Decode, then builds the key with buildKey, which right-pads the key text with "0" to 32
 * characters through padRight. It then runs an AES/ECB/PKCS5Padding cipher over the decoded bytes.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密封装
 */
public class AesUtil {

    /**
     * 解密
     *
     * @param content 待解密内容
     * @param key     解密密钥
     * @return 返回解密之后的数据
     */
    public static String decryptAes(String content, final String key) {
        try {

            byte[] contentBytes = base64Decode(content);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
            byte[] result = cipher.doFinal(contentBytes);
            return new String(result, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as bad Base64, a wrong key or bad padding, is printed and turned
            // into "", so an empty result also stands for failure.
            return "";
        }
    }


    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static SecretKeySpec buildKey(String key) {
        // Padding only lengthens the key. For example, "abc" becomes "abc" followed by 29 zeros,
        // which is 32 bytes for ASCII text.
        String aesKey = padRight(key, 32, "0");
        try {
            return new SecretKeySpec(aesKey.getBytes(Charset.forName("UTF-8")), "AES");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String padRight(String s, int num, String replace) {
        int length = s.length();
        int size = num - length;
        // A string already num characters or longer is returned unchanged, not truncated.
        if (length < num) {
            StringBuilder padded = new StringBuilder();
            padded.append(s);
            for (int i = 0; i < size; i++) {
                padded.append(replace);
            }
            s = padded.toString();
        }
        return s;
    }
}
