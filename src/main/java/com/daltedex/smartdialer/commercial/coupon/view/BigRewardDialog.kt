/*
 * Builds and runs a reward dialog whose text, images and callbacks are set with chained setters,
 * then read once when the dialog is first created on show. Taps on the ok, give-up and close views
 * go through the base class touch listener, and the stat callback picks the action by the view's
 * tag. Ok starts a rewarded video request, and the video's onReward reports onOk and dismisses.
 * Give-up and close report straight away and dismiss. Each onStart also requests a stream ad below
 * the dialog, and show starts the Lottie background, so all setters and addViewOnclick calls must
 * come before the first show.
 */
package com.daltedex.smartdialer.commercial.coupon.view

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.util.set
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.daltedex.dialer.base.baseutil.LottieAnimUtils
import com.daltedex.matrixbase.view.HanRoundedTextView
import com.daltedex.matrixbase.view.StrokeDoubleTextView
import com.daltedex.smartdialer.commercial.coupon.contract.CouponDialogContract
import com.daltedex.smartdialer.commercial.coupon.presenter.CouponDialogPresenter
import com.daltedex.smartdialer.utils.setHoverClick
import com.game.matrix_moneyball.R
import com.eldedor.android.mediation.api.IMaterial
import com.tool.commercial.ads.listener.IAdListener
import com.tool.commercial.ads.view.BelowDialogStreamAdView
import com.tool.componentbase.ad.videoad.VideoAdAdapter
import com.tool.componentbase.ad.videoad.VideoRequestCallback
import com.tool.componentbase.ad.views.VideoLoadingDialog
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogMvpDialog

/**
 * When onOk, onCancel or onClose is null, the matching view gets no tag and no touch listener, so
 * tapping it does nothing through this dialog; incentiveTu feeds the video adapter and nativeTu
 * the stream ad request.
 */
class BigRewardDialog(
    val activity: Activity,
    val incentiveTu: Int,
    val nativeTu: Int,
    private val onOk: ((taskId: String, responseTag: Int, incentiveTu: Int, ecpm: Int) -> Unit)? = null,
    private val onCancel: ((taskId: String, responseTag: Int) -> Unit)? = null,
    private val onShow: (() -> Unit)? = null,
    private val onClose: ((taskId: String, responseTag: Int) -> Unit)? = null,
) : ButtonLogMvpDialog<CouponDialogContract.IPresenter>(activity), CouponDialogContract.IView {

    companion object {
        // View tags telling which button was tapped
        private const val BIG_TAG = 0
        private const val GIVE_UP_TAG = 1
        private const val CLOSE_TAG = 2
    }

    /**
     * Stays null until the stat callback's onSuc stores the tag it receives; onOk is reported only
     * once this is set.
     */
    private var responseTag: Int? = null

    private var okBtnClickListener: ((v: View?) -> Unit)? = null

    private var title: String = ""
    private var tips: CharSequence? = null
    private var okText: String = ""
    private var cancelText: String = ""
    private var taskId: String = ""
    /**
     * Read only by initView, so changing it after the first show has no effect on the close icon.
     */
    private var closeIsVisible: Boolean = true

    private var iconResourceId: Int = R.drawable.ic_coupon_big
    private var backgroundLottieUrl = "lottie_animations/reward_background"
    private var headBackgroundResourceId: Int = R.drawable.bg_big_reward_head
    /**
     * Null keeps whatever background the layout gives the ok button, because initView applies it
     * only when non-null.
     */
    private var okButtonBackgroundResourceId: Int? = null
    private var smallOkIconResId: Int? = null
    @ColorInt
    private var okTextStrokeColorInt: Int = Color.parseColor("#C33E03")

    /**
     * Keyed by view id; entries are attached only in initListener during onCreate, so ones added
     * later are never wired.
     */
    private val mClickListenerArray = SparseArray<View.OnClickListener>()

    /**
     * Built when the dialog is constructed, so the adapter exists before any tap and can be
     * destroyed by any dismiss.
     */
    private val videoAdapter: VideoAdAdapter =
        VideoAdAdapter(activity, incentiveTu, object : VideoRequestCallback() {
            override fun onReward(eCPM: Int) {
                super.onReward(eCPM)
                val responseTag = this@BigRewardDialog.responseTag
                if (responseTag != null) {
                    onOk?.invoke(taskId, responseTag, incentiveTu, eCPM)
                }
                // Dismisses even when no response tag was stored, in which case onOk is not called
                // at all.
                dismiss()
            }
        }).apply {
            setLoadingDialog(VideoLoadingDialog(activity))
        }

    override fun createPresenter(): CouponDialogPresenter {
        return CouponDialogPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener, since every findViewById below
        // relies on it.
        setContentView(R.layout.dialog_big_reward)
        initView()
        initListener()
    }

    override fun getBtnLogSource(): String {
        return taskId
    }

    private fun initView() {
        // Back press and outside taps cannot close the dialog, so it ends only through the tagged
        // buttons or a reward.
        setCancelable(false)
        findViewById<HanRoundedTextView>(R.id.tv_title)?.let {
            it.text = title
        }
        findViewById<HanRoundedTextView>(R.id.tv_tips)?.let {
            it.text = tips
        }
        findViewById<StrokeDoubleTextView>(R.id.tv_ok)?.let {
            it.title = okText
        }
        findViewById<StrokeDoubleTextView>(R.id.tv_ok)?.let {
            it.setStrokeColor(okTextStrokeColorInt)
        }
        findViewById<HanRoundedTextView>(R.id.tv_cancel)?.let {
            it.text = cancelText
        }
        findViewById<ImageView>(R.id.iv_icon)?.let {
            it.setBackgroundResource(iconResourceId)
        }
        // Unlike the nullable resources below, the head background is always applied, using the
        // default drawable if none was set.
        findViewById<ImageView>(R.id.iv_head)?.setBackgroundResource(headBackgroundResourceId)

        okButtonBackgroundResourceId?.let {
            findViewById<LinearLayout>(R.id.iv_ok)?.setBackgroundResource(it)
        }

        smallOkIconResId?.let {
            findViewById<ImageView>(R.id.iv_small_ok_icon)?.setBackgroundResource(it)
        }
        findViewById<ImageView>(R.id.iv_close)?.isVisible = closeIsVisible
    }

    private fun initListener() {
        // The tag is set before the touch listener so that onSuc can tell the buttons apart by tag
        // alone.
        if (onOk != null) {
            findViewById<LinearLayout>(R.id.iv_ok)?.tag = BIG_TAG
            findViewById<LinearLayout>(R.id.iv_ok)?.setOnTouchListener(mOnStatTouchListener)
        }
        if (onCancel != null) {
            findViewById<HanRoundedTextView>(R.id.tv_cancel)?.tag = GIVE_UP_TAG
            findViewById<HanRoundedTextView>(R.id.tv_cancel)?.setOnTouchListener(mOnStatTouchListener)
        }
        if (onClose != null) {
            findViewById<ImageView>(R.id.iv_close)?.tag = CLOSE_TAG
            findViewById<ImageView>(R.id.iv_close)?.setOnTouchListener(mOnStatTouchListener)
        }

        // Index-based walk over the SparseArray: keyAt gives the view id and the listener is
        // looked up by that id, skipping views missing from the layout.
        for (i in 0 until mClickListenerArray.size()) {
            val key = mClickListenerArray.keyAt(i)
            val listener = mClickListenerArray[key]
            val valueView = findViewById<View>(key)
            valueView?.setHoverClick {
                listener.onClick(valueView)
            }
        }
    }

    /**
     * The response tag is stored before branching; a null view or a non-Int tag matches no branch,
     * so nothing else happens. For example, tapping the cancel text (tag 1) reports onCancel with
     * taskId and the tag, then dismisses.
     */
    override fun getMCouponStatCallback(): CouponStatCallback = object : CouponStatCallback() {
        override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
            this@BigRewardDialog.responseTag = responseTag
            when (view?.tag as? Int) {
                BIG_TAG -> {
                    okBtnClickListener?.invoke(view)
                    // The ok branch does not dismiss; the dialog stays open until the video
                    // callback's onReward.
                    videoAdapter.requestVideoAd()
                }
                GIVE_UP_TAG -> {
                    onCancel?.invoke(taskId, responseTag)
                    dismiss()
                }
                CLOSE_TAG -> {
                    onClose?.invoke(taskId, responseTag)
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, and the container is shown or hidden according to whether the ad
        // fetch succeeds or fails.
        findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.let {
            it.requestStreamAd(nativeTu, object : IAdListener {
                override fun onFetchAdSuccess(material: IMaterial?) {
                    findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.isVisible = true
                }

                override fun onAdClick() {

                }

                override fun onFetchAdFailed() {
                    findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.isVisible = false
                }

                override fun onAdDisable() {

                }

            })
        }
    }

    override fun show() {
        super.show()
        // super.show creates the dialog on its first call, so by now initView has run and the
        // Lottie view can be found.
        onShow?.invoke()
        val v = findViewById<LottieAnimationView>(R.id.lottie_container)
        v?.let {
            LottieAnimUtils.startLottieAnim(it, backgroundLottieUrl, true)
        }
    }

    override fun dismiss() {
        // The video adapter is destroyed before the window closes, which ends any pending video
        // request started by the ok button.
        videoAdapter.destroy()
        mClickListenerArray.clear()
        super.dismiss()
    }

    fun setTitle(title: String): BigRewardDialog {
        this.title = title
        return this
    }

    fun setTips(tips: CharSequence): BigRewardDialog {
        this.tips = tips
        return this
    }

    fun setCancelText(cancelText: String): BigRewardDialog {
        this.cancelText = cancelText
        return this
    }

    fun setTaskId(taskId: String): BigRewardDialog {
        this.taskId = taskId
        return this
    }

    fun setIconResourceId(@DrawableRes resourceId: Int): BigRewardDialog {
        this.iconResourceId = resourceId
        return this
    }

    fun setBackgroundLottieUrl(backgroundLottieUrl: String): BigRewardDialog {
        this.backgroundLottieUrl = backgroundLottieUrl
        return this
    }

    fun setHeadBackgroundResourceId(@DrawableRes resourceId: Int): BigRewardDialog {
        this.headBackgroundResourceId = resourceId
        return this
    }

    /**
     * Its default drawable differs from the one setOkButton uses; whichever of the two is called
     * last decides the ok button background.
     */
    fun setOkButtonBackgroundResourceId(@DrawableRes resourceId: Int = R.drawable.bg_button_big_reward): BigRewardDialog {
        this.okButtonBackgroundResourceId = resourceId
        return this
    }

    /**
     * Sets the text, small icon, background and stroke color together, replacing earlier values
     * for all four.
     */
    fun setOkButton(okText: String,
                    @DrawableRes smallOkIconResId: Int = R.drawable.ic_dialog_video,
                    @DrawableRes okButtonBackgroundResourceId: Int = R.drawable.bg_big_dialog_ok_btn,
                    @ColorInt textStrokeColor: Int = Color.parseColor("#C33E03")): BigRewardDialog {
        this.okText = okText
        this.smallOkIconResId = smallOkIconResId
        this.okButtonBackgroundResourceId = okButtonBackgroundResourceId
        this.okTextStrokeColorInt = textStrokeColor
        return this
    }

    fun setOkBtnClickListener(listener: (v: View?) -> Unit): BigRewardDialog {
        okBtnClickListener = listener
        return this
    }

    fun setCloseVisible(closeIsVisible: Boolean): BigRewardDialog {
        this.closeIsVisible = closeIsVisible
        return this
    }

    /**
     * A second call with the same view id replaces the earlier listener, since the SparseArray
     * holds one listener per key.
     */
    fun addViewOnclick(@IdRes viewId: Int, listener: View.OnClickListener): BigRewardDialog {
        this.mClickListenerArray[viewId] = listener
        return this
    }
}
