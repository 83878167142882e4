package com.ak.torch.base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stable lower-case hex MD5 digest of a string, used for ids and file names.
 */
public final class AdIdHashUtil {
    private AdIdHashUtil() {
    }

    /** A null text is hashed as the empty string. */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
