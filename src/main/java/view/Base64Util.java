package view;

import java.util.Base64;

/**
 * Standard Base64 (padded, no line breaks), the same on Android and on a plain JVM.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
