package com.game.crazyso;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * The reward protocol's small encodings. a(ts, v) and b(ts, v) hide en_params (the eCPM) and tu
 * under a mask that the server time sent beside them as "ts" gives; a(param) turns the param that
 * risk control issues into the int tag that a claim sends back.
 */
public class CrazyUtil {
    private static final long EN_PARAMS_SALT = 0x5DEECE66DL;
    private static final long TU_SALT = 0x2545F4914F6CDD1DL;
    private static final int TAG_MASK = 0x6A09E667;

    public static String a(long serverTime, int enParams) {
        return encode(serverTime, EN_PARAMS_SALT, enParams);
    }

    public static String b(long serverTime, int tu) {
        return encode(serverTime, TU_SALT, tu);
    }

    /**
     * The tag inside a risk-control param: 4 bytes of masked tag and 4 of its check. A param that
     * is not one gives 0.
     */
    public static int a(String param) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(Base64.getUrlDecoder().decode(param));
            int tag = buffer.getInt() ^ TAG_MASK;
            return buffer.getInt() == check(tag) && !buffer.hasRemaining() ? tag : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int check(int tag) {
        return Integer.rotateLeft(tag * 0x9E3779B1, 13) ^ TAG_MASK;
    }

    private static int mask(long serverTime, long salt) {
        long x = (serverTime ^ salt) * 0xBF58476D1CE4E5B9L;
        return (int) (x ^ (x >>> 31));
    }

    private static String encode(long serverTime, long salt, int value) {
        byte[] bytes = ByteBuffer.allocate(4).putInt(value ^ mask(serverTime, salt)).array();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
