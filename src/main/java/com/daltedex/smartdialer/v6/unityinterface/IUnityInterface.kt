/*
 * Methods the Unity side calls on the host app: session values, page opening, ad registration and
 * display keyed by an integer tu, activity control, and hooks that encrypt or decrypt a request or
 * response from its URL, header, method and body.
 */
package com.daltedex.smartdialer.v6.unityinterface

/**
 * 用于向Unity发送数据的接口
 */
interface IUnityInterface {
    fun getToken(): String
    fun getHash(): String?
    fun getHost(): String?
    fun isAdOpen(): Boolean
    fun getDeviceNotchHeight(): Int
    fun openPage(target: Int)
    /**
     * adType defaults to INCENTIVE_AD; because number follows with no default, a caller that omits
     * adType must pass number by name.
     */
    fun startRewardAd(tu: Int, adType: Int = AdType.INCENTIVE_AD, number: String?)
    fun finishActivity()
    fun hideSplash()
    fun logout()
    fun onGameBegin()
    fun isNativeAdCacheReady(tu : Int) : Boolean
    fun registerTu(tu: Int, adType: Int)
    fun showNativeAd(tu: Int, x: Int, y: Int, widthInPixel: Int, heightInPixel: Int)
    fun removeNativeAd(tu: Int)

    fun getAdGateVersion(): String
    fun encryptEnable(): Boolean
    fun encrypt(url: String?, header: String?, method: String?, body: String?): String?
    fun decrypt(url: String?, header: String?, method: String?, response: String?): String?


    fun recordJsonMapData(json: String)
}
