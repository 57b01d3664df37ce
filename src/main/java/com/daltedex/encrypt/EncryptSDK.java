/*
 * encrypt and decrypt are mirror images built on cipher(), which makes a fresh Cipher for every
 * call, so calls from several threads share no cipher state. Both take the path from
 * ReqInfo.getUrl() as associated data, so a message opens only under the path it was sealed with.
 * Every outcome comes back as a Result code instead of an exception.
 */
package com.daltedex.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reward endpoints' body encryption: AES-GCM under the app's key, the request path bound in
 * as associated data, sent as base64 of IV and cipher text. The server names the key by the
 * hash that travels as _hash, and answers encrypted under the same key and path.
 */
public class EncryptSDK {
    /**
     * The AES-256 key is the SHA-256 digest of this seed, worked out once when the class loads.
     */
    private static final String KEY_SEED = "com.game.matrix_moneyball/encrypt/1";
    private static final int IV_BYTES = 12;
    private static final byte[] KEY = sha256(KEY_SEED.getBytes(StandardCharsets.UTF_8));
    /**
     * The first 8 bytes of the key's own SHA-256 digest, as 16 lower-case hex characters; it names
     * the key without revealing it.
     */
    private static final String HASH = toHex(Arrays.copyOf(sha256(KEY), 8));
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The name of the key in use.
     */
    public static String getHash() {
        return HASH;
    }

    public static Result encrypt(ReqInfo info) {
        // Empty data returns EMPTY_INPUT; ReqInfo has already turned a null into an empty string.
        if (info == null || info.getData().isEmpty()) {
            return new Result(Result.EMPTY_INPUT, null);
        }
        try {
            // A new random 12-byte IV on each call, because GCM must never reuse an IV under the
            // same key.
            byte[] iv = new byte[IV_BYTES];
            RANDOM.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv, info.getUrl())
                    .doFinal(info.getData().getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the cipher text with its 16-byte tag; for 3 bytes
            // of data that is 12 + 3 + 16 = 31 bytes, or 44 base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_BYTES + sealed.length);
            System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
            return new Result(Result.OK, Base64.getEncoder().encodeToString(out));
        } catch (GeneralSecurityException e) {
            return new Result(Result.FAILED, null);
        }
    }

    public static Result decrypt(ReqInfo info) {
        if (info == null || info.getData().isEmpty()) {
            return new Result(Result.EMPTY_INPUT, null);
        }
        try {
            byte[] in = Base64.getDecoder().decode(info.getData().trim());
            // At 12 bytes or fewer there is nothing after the IV to decrypt.
            if (in.length <= IV_BYTES) {
                return new Result(Result.FAILED, null);
            }
            // A wrong key, a changed byte or a different path fails the tag check with a
            // GeneralSecurityException, so the result is FAILED and no partial text comes back.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_BYTES), info.getUrl())
                    .doFinal(in, IV_BYTES, in.length - IV_BYTES);
            return new Result(Result.OK, new String(plain, StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new Result(Result.FAILED, null);
        }
    }

    private static Cipher cipher(int mode, byte[] iv, String path) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
        // The path is authenticated but not encrypted, and must be added before any data passes
        // through the cipher.
        cipher.updateAAD(path.getBytes(StandardCharsets.UTF_8));
        return cipher;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as two hex digits, so -1 becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
