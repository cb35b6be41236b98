package com.syrivel.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers.
 */
public class HashUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HashUtil() {
    }

    /**
     * Returns the MD5 of the UTF-8 bytes of the value as 32 lowercase hex digits. It is used to
     * name downloaded files after their remote path.
     */
    public static String hashMD5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
