package com.tool.account;

import com.tool.account.decoder.BASE64Decoder;
import com.tool.account.decoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String CipherMode = "AES/ECB/NoPadding";

    // 加密
    public static String encrypt(String sSrc, String sKey) {
        byte[] enCodeFormat = "0000000000000000".getBytes();
        try {
            // 创建密码器
            Cipher cipher = Cipher.getInstance(CipherMode);
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = sSrc.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(enCodeFormat);

            cipher.init(Cipher.ENCRYPT_MODE, keyspec);//ECB
            byte[] encrypted = cipher.doFinal(plaintext);

            return new BASE64Encoder().encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // 解密
    public static String desEncrypt(String enString, String sKey){
        byte[] enCodeFormat = "0000000000000000".getBytes();
        try {
            byte[] encrypted1 = new BASE64Decoder().decodeBuffer(enString);//先用base64解码

            Cipher cipher = Cipher.getInstance(CipherMode);
            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            return null;
        }
    }
}
