/*
 * Hashes text with MD5 over its UTF-8 bytes and turns the 16-byte digest into hex characters
 * through a lookup table.
 */
package com.daltedex.dialer.base.baseutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. A null text is hashed as "".
     */
    public static String getMD5(String text) {
        byte[] input = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
        byte[] hash = digest.digest(input);
        // Two characters per byte, so 32 for an MD5 digest.
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // The shift sign-extends negative bytes, and the mask keeps only the high nibble. For
            // example, byte 0xA3 (-93) >> 4 is -6, which masks to 10 and gives 'a'; the low nibble
            // gives '3'.
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }
}
