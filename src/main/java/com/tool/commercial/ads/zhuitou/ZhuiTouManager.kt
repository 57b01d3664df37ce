/*
 * Requests an embedded ad material for a source id tu through bbase.carrack(), but only when the
 * ad gate reports open, and caches the fetched material in a process-wide SparseArray keyed by tu.
 * getEcpm and getZhuiTouMaterial only read that cache, so they return 0 or null until a request
 * for the same tu has finished. resetZTMaterial drops the entry again. Callers learn the outcome
 * only through the two optional callbacks.
 */
package com.tool.commercial.ads.zhuitou

import android.util.SparseArray
import com.daltedex.base.tplog.TLog
import com.daltedex.business.bbase
import com.eldedor.android.mediation.api.IEmbeddedMaterial
import com.eldedor.android.mediation.api.LoadMaterialCallBack
import com.tool.componentbase.ad.AdUtils

object ZhuiTouManager {
    /**
     * Shared by all callers and holds at most one material per tu, so a later request replaces the
     * earlier one.
     */
    private val mRequestMaterialMap =
        SparseArray<IEmbeddedMaterial>()

    fun requestZhuiTouAd(tu: Int, onZhuitouSuccess: (() -> Unit)? = null, onZhuitouFailed: (() -> Unit)? = null) {
        TLog.i(ZhuiTouManager::class.java, "requestZhuiTouAd tu = [%s]", tu)

        // With the gate closed neither callback runs, so callers waiting on them get no answer.
        if (!AdUtils.isAdOpen()) {
            TLog.i(ZhuiTouManager::class.java, "requestZhuiTouAd fetchAd fail: ad gate closed")
            return
        }

        bbase.carrack().requestMaterialBySourceName(tu, object : LoadMaterialCallBack{
            override fun onFinished() {
                TLog.i(ZhuiTouManager::class.java, "[$tu] requestZhuiTouAd requestMaterialBySourceName finish")
                //fetch embedded ad from carrack
                val material = bbase.carrack().fetchEmbeddedMaterial(tu)
                // Stored even when the fetch returns null, which replaces any earlier material for
                // this tu with null.
                mRequestMaterialMap.put(tu, material)
                TLog.i(ZhuiTouManager::class.java, "[$tu] requestZhuiTouAd requestMaterialBySourceName new material :${material?.mediaType}, package:${material?.description}")

                //get material params
                val materialType = material?.mediaType
                val materialTitle = material?.title
                TLog.i(ZhuiTouManager::class.java, "[$tu] requestZhuiTouAd media = [%s] type = [$materialType] ", materialTitle)
                // A request that finishes without a material calls neither callback.
                if (material != null) {
                    onZhuitouSuccess?.invoke()
                }
            }

            override fun onFailed() {
                TLog.e(ZhuiTouManager::class.java, "requestZhuiTouAd requestMaterialBySourceName fail")
                onZhuitouFailed?.invoke()
            }
        })
    }

    fun resetZTMaterial(tu : Int) {
        TLog.e(ZhuiTouManager::class.java, "resetZTMaterial = [$tu] material = [${mRequestMaterialMap[tu]?.title}]")
        mRequestMaterialMap.remove(tu)
    }

    fun getEcpm(tu: Int):Int {
        TLog.i(ZhuiTouManager::class.java, "getEcpm tu = [$tu]")
        // A missing entry or a null ecpm ends as 0 at the return.
        val e = mRequestMaterialMap?.get(tu)?.ecpm?.toInt()
        e?.let {
            TLog.i(ZhuiTouManager::class.java, "getEcpm  e = [$it]")
        }
        return e ?: 0
    }

    fun getZhuiTouMaterial(tu: Int):IEmbeddedMaterial? {
        TLog.i(ZhuiTouManager::class.java, "getZhuiTouMaterial tu  = [$tu]")
        val material: IEmbeddedMaterial? = mRequestMaterialMap?.get(tu)
        TLog.i(ZhuiTouManager::class.java, "getZhuiTouMaterial material  = [${material?.title}], type = [${material?.mediaType}]")
        return material
    }

}
