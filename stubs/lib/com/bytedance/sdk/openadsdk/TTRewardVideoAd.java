// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

/** A reward video ad. The adapters only test for it and read its interaction type; no load here returns one. */
public interface TTRewardVideoAd {
    /** 2 or 3 opens a page, 4 downloads an app. */
    int getInteractionType();
}
