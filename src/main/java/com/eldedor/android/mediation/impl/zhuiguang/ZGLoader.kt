package com.eldedor.android.mediation.impl.zhuiguang

import android.content.Context
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.eldedor.android.mediation.impl.zg.monitor.ZGRecord
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK

/**
 * Loads ZG's re-promotions for a tu: the tracked app-download records that RecordsFilterCallback
 * keeps under the tu's template config, as embedded materials.
 */
class ZGLoader(space: Int, placement: String, type: IMaterialLoaderType) : LoadImpl(space, placement, type) {

    enum class ErrorCode(val code: Int) {
        NO_CANDIDATES(1),
        NO_RECORDS(2)
    }

    private val templateConfig = ZGTemplateConfig(TemplateConfig(space).also { ZGSDK.globalConfig = it })

    fun getTemplateConfig(): ZGTemplateConfig? = templateConfig

    fun getPlacement(): String = mPlacement

    /**
     * Conversions are traced when the trace SDK runs.
     */
    fun isConversionTracking(): Boolean = ZGPlatform.isPlatformReady()

    override fun requestMediation(context: Context, count: Int) {
        ZGSDK.queryAllAvailableRecord { records ->
            RecordsFilterCallback(this, context, mutableListOf(), count).invoke(records ?: emptyList())
        }
    }

    /**
     * Serves up to limit of the records kept out of size.
     */
    fun loadRecords(context: Context, records: List<ZGRecord>, size: Int, limit: Int) {
        onLoadSucceed(records.take(limit).map { ZGMaterial(context.applicationContext, it) })
    }

    override fun getSSPId(): Int = 0
}
