/*
 * Encrypts a string with AES in CBC mode and decrypts it back, passing the result around as
 * Base64. encrypt pads the text with zero bytes to a whole block and writes a fresh 16-byte IV in
 * front of the ciphertext. desEncrypt reads that IV back from the front, decrypts the rest and
 * strips the trailing zeros, so both sides must use the same key string.
 */
package com.tool.account;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC, zero-padded, with a random IV per message that is sent ahead of the ciphertext.
 */
public class AESUtil {
    /**
     * With no built-in padding, the input to doFinal must already be a whole number of 16-byte
     * blocks, and both methods arrange that themselves.
     */
    private static final String CipherMode = "AES/CBC/NoPadding";

    // 加密
    public static String encrypt(String sSrc, String sKey) {
        // Each call gets a new random IV, which is stored in the output so that decryption can
        // recover it.
        byte[] enCodeFormat = new byte[16];
        new SecureRandom().nextBytes(enCodeFormat);
        try {
            // 创建密码器
            Cipher cipher = Cipher.getInstance(CipherMode);
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = sSrc.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                // Rounds up to the next block boundary, e.g. 20 bytes with block size 16 becomes
                // 32; the added bytes stay zero.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            // The key string's bytes must be 16, 24 or 32 long for AES, otherwise init throws and
            // the method returns null.
            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(enCodeFormat);

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            // The output holds the IV first, then the ciphertext of the padded length.
            byte[] encrypted = new byte[enCodeFormat.length + plaintextLength];
            System.arraycopy(enCodeFormat, 0, encrypted, 0, enCodeFormat.length);
            cipher.doFinal(plaintext, 0, plaintextLength, encrypted, enCodeFormat.length);

            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // 解密
    public static String desEncrypt(String enString, String sKey){
        byte[] enCodeFormat = "0000000000000000".getBytes();
        try {
            byte[] encrypted1 = Base64.getMimeDecoder().decode(enString);//先用base64解码
            // Overwrites the placeholder with the IV that encrypt wrote in the first 16 bytes;
            // decoded input shorter than that throws and yields null.
            System.arraycopy(encrypted1, 0, enCodeFormat, 0, enCodeFormat.length);

            Cipher cipher = Cipher.getInstance(CipherMode);
            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, new IvParameterSpec(enCodeFormat));
            byte[] original = cipher.doFinal(encrypted1, enCodeFormat.length, encrypted1.length - enCodeFormat.length);
            // encrypt padded with zero bytes; they are not part of the text
            int length = original.length;
            // Any zero bytes that ended the original text are removed along with the padding.
            while (length > 0 && original[length - 1] == 0) {
                length--;
            }
            String originalString = new String(original, 0, length);
            return originalString;
        } catch (Exception e) {
            return null;
        }
    }
}
