// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

/** A feed ad: a {@link TTNativeAd} placed in a list. */
public class TTFeedAd extends TTNativeAd {
    TTFeedAd(String codeId, int n) {
        super(codeId, n);
    }
}
