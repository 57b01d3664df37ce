package com.tool.account.decoder;

import java.util.Base64;

public class BASE64Decoder {

    /**
     * Line breaks in the input are skipped.
     */
    public byte[] decodeBuffer(String str) {
        return Base64.getMimeDecoder().decode(str);
    }
}
