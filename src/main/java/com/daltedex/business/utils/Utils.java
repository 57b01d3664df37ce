/*
 * Computes the MD5 of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package com.daltedex.business.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {
    private Utils() {
    }

    /**
     * The MD5 of the UTF-8 text, as 32 lowercase hex digits.
     */
    public static String getStringMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. The 0xf mask drops the sign bits
                // that >> copies in, so byte -1 (0xff) gives "ff". A null text throws a
                // NullPointerException above.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
