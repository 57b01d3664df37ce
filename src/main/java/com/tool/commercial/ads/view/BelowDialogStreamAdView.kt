/*
 * Shows a native ad below a dialog. requestStreamAd checks the ad switch, attaches an AdContainer
 * to this layout, and asks StreamAdPreCacheManager to show the ad for the tu. On success,
 * timeDistance holds display until a minimum interval has passed since the request.
 * onFetchEmbeddedAdSuccess then fills the title, description, banner and a Lottie frame animation.
 * A failed fetch hides the view. Detaching from the window destroys the presenter for the last
 * requested tu.
 */
package com.tool.commercial.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.LottieAnimUtils
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor
import com.daltedex.matrixbase.utils.ContextUtil
import com.daltedex.matrixbase.view.GlideRoundTransform
import com.eldedor.android.mediation.api.IEmbeddedMaterial
import com.eldedor.android.mediation.api.IMaterial
import com.tool.commercial.ads.listener.IAdListener
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager
import com.tool.commercial.ads.utils.UnityAdHelper
import com.tool.componentbase.R
import com.tool.componentbase.ad.AdUtils

/**
 * @Description : 弹框下方的信息流广告View
 */
open class BelowDialogStreamAdView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    private var mAdContainer: AdContainer? = null
    private var adCustomMaterialView: AdCustomMaterialView? = null

    /**
     * Holds the tu from the latest requestStreamAd call and stays -1 until then.
     * onDetachedFromWindow uses it to choose the presenter to destroy.
     */
    private var mTu = -1



    fun requestStreamAd(tu: Int,listener: IAdListener? = null) {
        TLog.i(BelowDialogStreamAdView::class.java, "requestStreamAd tu = [$tu]")

        mTu = tu

        // With ads switched off, the view is hidden and no container or presenter is created.
        if (!AdUtils.isAdOpen()) {
            TLog.e(BelowDialogStreamAdView::class.java, "[$tu] 信息流，广告开关关闭")
            visibility = View.GONE
            return
        }

        // Captured before the request so timeDistance can measure how long the fetch took.
        val startTime = System.currentTimeMillis()

        // The material view and container are kept across calls, so a repeated request reuses
        // them.
        if (adCustomMaterialView == null)
            adCustomMaterialView = AdCustomMaterialView(R.layout.super_ad_bbase_holder_below_dialog)


        if (mAdContainer == null)
            mAdContainer = AdContainer(context)

        // The container is added only when it has no parent, which avoids adding it twice on a
        // repeated request.
        if (mAdContainer?.parent == null) addView(mAdContainer)

        // showNativeAd does not clear the manager's precache flag for this tu.
        StreamAdPreCacheManager.showNativeAd(tu, mAdContainer!!, adCustomMaterialView!!, object : IAdListener {
            override fun onFetchAdSuccess(material: IMaterial?) {
                TLog.i(BelowDialogStreamAdView::class.java, "onFetchAdSuccess tu=[$tu]")

                val endTime = System.currentTimeMillis()
                timeDistance(startTime, endTime, material, listener)
            }

            override fun onFetchAdFailed() {
                TLog.i(BelowDialogStreamAdView::class.java, "onFetchAdFailed tu=[$tu]")
                // Hides this whole view rather than only the container.
                visibility = View.GONE
                listener?.onFetchAdFailed()
            }

            override fun onAdClick() {
                TLog.i(BelowDialogStreamAdView::class.java, "onAdClick tu=[$tu]")
                listener?.onAdClick()
            }

            override fun onAdDisable() {
                TLog.i(BelowDialogStreamAdView::class.java, "onAdDisable tu=[$tu]")
                listener?.onAdDisable()
            }
        })
    }

    private fun onFetchEmbeddedAdSuccess(material: IMaterial?) {
        TLog.w(BelowDialogStreamAdView::class.java, "onFetchAdSuccess material:" + material.toString())
        // When the activity is gone, the views are not filled, but timeDistance still reports
        // success to the caller's listener.
        if (!ContextUtil.activityIsAlive(context)) {
            TLog.w(BelowDialogStreamAdView::class.java, "activityIsAlive false")
            return
        }

        if (material == null) {
            TLog.w(BelowDialogStreamAdView::class.java, "material == null")
            return
        }

        // Only embedded materials fill the layout. Other material types leave the visibility
        // unchanged.
        if (material is IEmbeddedMaterial) {
            mAdContainer?.visibility = View.VISIBLE
            visibility = View.VISIBLE

            val mAdBanner = mAdContainer?.findViewById<ImageView>(R.id.img_ad_banner)
            val mAdName = mAdContainer?.findViewById<TextView>(R.id.tv_ad_name)
            val mAdDescription = mAdContainer?.findViewById<TextView>(R.id.tv_ad_description)
            val mLottie = mAdContainer?.findViewById<LottieAnimationView>(R.id.frame_anim)

            LottieAnimUtils.startLottieAnim(mLottie, "lottie_animations/native_ad_fram_anim", true)

            mAdName?.text = material.title
            mAdDescription?.text = material.description

            mAdBanner?.let {
                // Loads the banner with rounded corners of radius 4 at high priority.
                Glide.with(context).load(material.bannerUrl).transform(GlideRoundTransform(context, 4)).priority(Priority.HIGH).into(it)
            }
        }
    }

    /**
     * 耗时不足半秒时，延迟到满半秒后再展示
     */
    open fun timeDistance(startTime: Long, endTime: Long,material: IMaterial?,listener: IAdListener? = null) {
        // When duration is not above the threshold, the rest is waited out. For example, a 200 ms
        // fetch against a 500 ms threshold shows after 300 ms. In both branches the views are
        // filled before the caller's listener is notified.
        val duration = endTime - startTime
        if (duration > UnityAdHelper.HALF_MILL_TIME) {
            onFetchEmbeddedAdSuccess(material)
            listener?.onFetchAdSuccess(material)
        } else {
            UiThreadExecutor.execute(Runnable {
                onFetchEmbeddedAdSuccess(material)
                listener?.onFetchAdSuccess(material)
            }, UnityAdHelper.HALF_MILL_TIME - duration)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TLog.i("qu>>>>", "onDetachedFromWindow")
        // Destroys the presenter stored for mTu, but the presenter stays in the manager's map.
        StreamAdPreCacheManager.destoryView(mTu)
    }

}
