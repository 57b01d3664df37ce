/*
 * Keeps one lazily created EmbededAdPresenter per tu, along with a per-tu flag holding the last
 * prefetch outcome. precacheStreamAdByTu starts a prefetch whose callback writes the flag.
 * isPrecached combines that flag with network and ad-switch checks. Both show methods use the same
 * presenter that prefetched. showEmbededAd clears the flag afterwards, while showNativeAd does
 * not.
 */
package com.tool.commercial.ads.streamprecache

import android.annotation.SuppressLint
import android.util.SparseArray
import com.daltedex.base.tplog.TLog
import com.daltedex.smartdialer.utils.NetworkUtil
import com.eldedor.android.mediation.api.ICustomMaterialView
import com.eldedor.android.mediation.api.IMaterial
import com.tool.commercial.ads.listener.IAdListener
import com.tool.commercial.ads.listener.IFetchAdListener
import com.tool.commercial.ads.presenter.EmbededAdPresenter
import com.tool.commercial.ads.view.AdContainer
import com.tool.componentbase.ad.AdUtils

/**
 * @Description : 信息流预取管理类
 */
object StreamAdPreCacheManager {

    const val TAG = "StreamAdPreCache"

    /**
     * Keyed by tu. Any precache or show call creates the entry on first use, and entries are never
     * removed.
     */
    private val mRequestPresenterMap: SparseArray<EmbededAdPresenter> = SparseArray<EmbededAdPresenter>() //记录原始的request

    @SuppressLint("UseSparseArrays")
    private val mPrecacheResult: SparseArray<Boolean> = SparseArray<Boolean>() // tu 和 Boolean预取的结果

    fun precacheStreamAdByTu(tu: Int) {
        TLog.i(TAG, "precacheStreamAdByTu tu=[$tu]")

        if (mRequestPresenterMap.get(tu) == null) {
            mRequestPresenterMap.put(tu, EmbededAdPresenter(tu))
        }

        mRequestPresenterMap.get(tu)?.prefetchTu(tu, object : IFetchAdListener {

            override fun onFetchAdSuccess(material: IMaterial?) {
                TLog.w(TAG, "onFetchAdSuccess tu=[$tu]")
                mPrecacheResult.put(tu, true)
            }

            override fun onFetchAdFailed() {
                TLog.w(TAG, "onFetchAdFailed tu=[$tu]")
                mPrecacheResult.put(tu, false)
            }

        })
    }

    fun isPrecached(tu: Int): Boolean {
        val b = mPrecacheResult[tu]
        val presenter = mRequestPresenterMap[tu]
        TLog.i(TAG, "isPrecached result=[$b] presenter=[$presenter]" +
                " isAdOpen=[${AdUtils.isAdOpen()}]" +
                " Network = [${NetworkUtil.isNetworkAvailable()}]")
        // A tu that was never precached has a null flag, so this returns false.
        return NetworkUtil.isNetworkAvailable()
                && b != null && b && presenter != null
                && AdUtils.isAdOpen()
    }

    fun showEmbededAd(tu: Int, adContainer: AdContainer, adCustomMaterialView: ICustomMaterialView, listener: IAdListener) {
        TLog.i(TAG, "showEmbededAd tu = [$tu]")

        if (mRequestPresenterMap.get(tu) == null) {
            mRequestPresenterMap.put(tu, EmbededAdPresenter(tu))
        }

        mRequestPresenterMap.get(tu)?.showEmbededAd(adContainer, adCustomMaterialView, listener)
        // Marks the prefetched ad as used, so isPrecached stays false until the next successful
        // prefetch.
        mPrecacheResult.put(tu, false)
    }

    fun showNativeAd(tu: Int, adContainer: AdContainer, adCustomMaterialView: ICustomMaterialView, listener: IAdListener) {
        if (mRequestPresenterMap.get(tu) == null) {
            mRequestPresenterMap.put(tu, EmbededAdPresenter(tu))
        }

        mRequestPresenterMap[tu].showEmbededAd(adContainer, adCustomMaterialView, listener)
    }

    fun destoryView(tu: Int) {
        mRequestPresenterMap[tu]?.onDestroy()
    }
}
