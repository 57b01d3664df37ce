package com.eldedor.android.resource.ui.core;

import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.encrypt.ReqInfo;
import com.daltedex.encrypt.Result;

/**
 * Opens the sealed payloads of the ad configs (the encoded function config, the encrypted
 * policy): base64 of the app's EncryptSDK sealing under the label {@value #LABEL}, as the server
 * seals them.
 */
public final class ResourceTransform {
    private static final String LABEL = "resource";

    private ResourceTransform() {
    }

    /**
     * The text of an encoded function config, or null when it does not open.
     */
    public static String transform(String text) {
        return open(text);
    }

    /**
     * The text of an encrypted policy, or null when it does not open.
     */
    public static String decrypt(String text) {
        return open(text);
    }

    private static String open(String text) {
        Result result = EncryptSDK.decrypt(new ReqInfo(LABEL, "get", "", text));
        return result.getCode() == Result.OK ? result.getData() : null;
    }
}
