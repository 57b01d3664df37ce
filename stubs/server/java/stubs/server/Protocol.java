// Stand-in for the app's backend (for tests and the start example): the server half of the wire
// protocol. The client half is OkHttpRequestInterceptor, NetworkUtil.createSign and CrazyUtil.
package stubs.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The request signature, the masks on en_params and tu, and the risk-control param. The secrets
 * and constants are the backend's copies of the ones the app ships.
 */
final class Protocol {
    private static final String SIGN_SECRET = "matrix_moneyball_sign";
    private static final long EN_PARAMS_SALT = 0x5DEECE66DL;
    private static final long TU_SALT = 0x2545F4914F6CDD1DL;
    private static final int TAG_MASK = 0x6A09E667;

    private Protocol() {
    }

    /** MD5 hex of "path&ts&secret", the path being the encoded one with its "/a". */
    static String sign(String encodedPath, String ts) {
        return md5(encodedPath + "&" + ts + "&" + SIGN_SECRET);
    }

    static int decodeEnParams(String value, long serverTime) {
        return unmask(value, serverTime, EN_PARAMS_SALT);
    }

    static int decodeTu(String value, long serverTime) {
        return unmask(value, serverTime, TU_SALT);
    }

    /** The param that CrazyUtil.a(String) turns back into tag: masked tag and its check, base64url. */
    static String tagParam(int tag) {
        byte[] bytes = ByteBuffer.allocate(8).putInt(tag ^ TAG_MASK).putInt(check(tag)).array();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int check(int tag) {
        return Integer.rotateLeft(tag * 0x9E3779B1, 13) ^ TAG_MASK;
    }

    private static int mask(long serverTime, long salt) {
        long x = (serverTime ^ salt) * 0xBF58476D1CE4E5B9L;
        return (int) (x ^ (x >>> 31));
    }

    /** Inverse of CrazyUtil's encode: 4 bytes of base64url, XOR the mask of (ts, salt). */
    private static int unmask(String value, long serverTime, long salt) {
        byte[] bytes = Base64.getUrlDecoder().decode(value);
        if (bytes.length != 4) {
            throw new IllegalArgumentException("not 4 bytes");
        }
        return ByteBuffer.wrap(bytes).getInt() ^ mask(serverTime, salt);
    }
}
