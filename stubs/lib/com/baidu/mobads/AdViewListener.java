// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads;

import org.json.JSONObject;

/** Events of an {@link AdView}; the JSON objects hold "placementId" and "title". */
public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
