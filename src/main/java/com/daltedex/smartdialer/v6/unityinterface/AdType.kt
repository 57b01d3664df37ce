/*
 * Integer ad-kind codes, used as the adType argument of IUnityInterface methods.
 */
package com.daltedex.smartdialer.v6.unityinterface

object AdType {
    const val INCENTIVE_AD = 8
    const val POPUP_AD = 9//弹窗
    const val NATIVE_AD = 10//原生广告
    const val FULL_SCREEN = 11//全屏
}
