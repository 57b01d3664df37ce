/*
 * Shows a configurable reward dialog. Callers chain the set* methods before show(), because
 * onCreate copies those fields into the layout only when the content view is first created. The
 * confirm button gets the stat touch listener mOnStatTouchListener only when onOk exists; a
 * successful stat callback passes the task id and response tag to onOk and then dismisses. Extra
 * click handlers registered by view id are bound in initListener and cleared on dismiss. Each
 * start requests a stream ad for nativeTu, and the ad container's visibility follows the fetch
 * result.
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
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.listener.IAdListener
import com.tool.commercial.ads.view.BelowDialogStreamAdView
import com.tool.componentbase.StatRec
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogMvpDialog

/**
 * 通用奖励信息弹框
 * @property activity Activity
 * @property nativeTu Int
 * @property onOk Function2<String, Int, Unit>?
 * @property onShow Function0<Unit>?
 */
class CustomRewardDialog(
    val activity: Activity,
    val nativeTu: Int,
    private val onOk: ((taskId: String, request: Int) -> Unit)? = null,
    private val onShow: (() -> Unit)? = null,
) : ButtonLogMvpDialog<CouponDialogContract.IPresenter>(activity), CouponDialogContract.IView {
    
    // dialog标题
    private var title = ""
    
    /**
     * Returned to onOk and used as the button-log source; stays empty unless setTaskId is called.
     */
    private var taskId = ""
    
    // 标题图标
    @DrawableRes
    private var iconResourceId = R.drawable.ic_coupon_big
    
    // 背景lottie
    private var backgroundLottieUrl = "lottie_animations/reward_background"
    
    // 标题背景
    @DrawableRes
    private var headBackgroundResourceId = R.drawable.bg_big_reward_head
    
    // 确定按钮背景
    @DrawableRes
    private var okButtonBackgroundResourceId = R.drawable.bg_custom_get
    
    // 文字confirm描边颜色
    @ColorInt
    private var okTextStrokeColorInt = Color.parseColor("#386F02")
    
    // confirm文字
    private var okText = ""
    
    // 描述文字
    private var tipsText = ""
    /**
     * The tips view is hidden unless setTips is called, which shows it by default.
     */
    private var tipsIsVisible = false
    
    // 关闭按钮
    private var closeIsVisible = false
    
    /**
     * 额外添加点击事件
     */
    private val mClickListenerArray = SparseArray<View.OnClickListener>()
    
    override fun createPresenter() = CouponDialogPresenter()
    
    /**
     * Success path of the confirm button: the offline native slot also records a click event, then
     * onOk runs while the dialog is still showing, and the dialog closes afterward.
     */
    private val mCouponStatCallback: CouponStatCallback = object : CouponStatCallback() {
        override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
            if (nativeTu == BaseAdConstants.TU_NATIVE_OFFLINE) {
                StatRec.record("path_pinball_offline", "offline_coin_reward_dialog_more_btn_click")
            }
            onOk?.invoke(taskId, responseTag)
            dismiss()
        }
    }
    
    override fun getMCouponStatCallback(): CouponStatCallback {
        return mCouponStatCallback
    }
    
    /**
     * The button log is keyed by the task id, so it is empty until setTaskId is called.
     */
    override fun getBtnLogSource() = taskId
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_reward)
        initView()
        initListener()
    }
    
    private fun initView() {
        // Back press and outside touches cannot close the dialog. This class sets no handler on
        // iv_close, so callers attach one through addViewOnclick.
        setCancelable(false)
        findViewById<HanRoundedTextView>(R.id.tv_title)?.text = title
        findViewById<ImageView>(R.id.iv_head)?.setBackgroundResource(headBackgroundResourceId)
        findViewById<ImageView>(R.id.iv_icon)?.setBackgroundResource(iconResourceId)
        findViewById<LinearLayout>(R.id.iv_ok)?.setBackgroundResource(okButtonBackgroundResourceId)
        findViewById<StrokeDoubleTextView>(R.id.tv_ok)?.title = okText
        findViewById<StrokeDoubleTextView>(R.id.tv_ok)?.setStrokeColor(okTextStrokeColorInt)
        findViewById<HanRoundedTextView>(R.id.tv_tips)?.isVisible = tipsIsVisible
        findViewById<HanRoundedTextView>(R.id.tv_tips)?.text = tipsText
        findViewById<ImageView>(R.id.iv_close)?.isVisible = closeIsVisible
    }
    
    private fun initListener() {
        // Without onOk the confirm button gets no touch listener and tapping it does nothing,
        // unless a handler for R.id.iv_ok is added through addViewOnclick.
        if (onOk != null) {
            findViewById<LinearLayout>(R.id.iv_ok)?.setOnTouchListener(mOnStatTouchListener)
        }
        // 遍历数组，给控件添加点击事件
        for (i in 0 until mClickListenerArray.size()) {
            // SparseArray keys are the view ids given to addViewOnclick, read in ascending id
            // order.
            val idRes = mClickListenerArray.keyAt(i)
            val listener = mClickListenerArray[idRes]
            // Ids not present in this layout are skipped without error.
            findViewById<View>(idRes)?.let { child -> child.setHoverClick { listener.onClick(child) } }
        }
    }
    
    override fun onStart() {
        super.onStart()
        // onStart runs on every start, so re-showing the dialog requests a fresh ad. The container
        // is shown only after a successful fetch and hidden on failure.
        findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.requestStreamAd(nativeTu, object : IAdListener {
            override fun onFetchAdSuccess(dp: IMaterial?) {
                findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.isVisible = true
            }
            
            override fun onFetchAdFailed() {
                findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.isVisible = false
            }
            
            override fun onAdClick() {
            
            }
            
            override fun onAdDisable() {}
        })
    }
    
    override fun show() {
        // super.show() runs first so onCreate has inflated the layout and the lottie view can be
        // found.
        super.show()
        onShow?.invoke()
        findViewById<LottieAnimationView>(R.id.lottie_container)?.let { LottieAnimUtils.startLottieAnim(it, backgroundLottieUrl, true) }
    }
    
    override fun dismiss() {
        // Drops the stored handlers. Listeners already attached to views stay in place, and
        // handlers added later are never bound because initListener only runs in onCreate.
        mClickListenerArray.clear()
        super.dismiss()
    }
    
    /**
     * Each setter returns this for chaining. Values set after the first show do not reach the
     * views.
     */
    fun setTitle(title: String) = apply {
        this.title = title
    }
    
    fun setTaskId(taskId: String) = apply {
        this.taskId = taskId
    }
    
    fun setIconResourceId(@DrawableRes resourceId: Int) = apply {
        this.iconResourceId = resourceId
    }
    
    fun setBackgroundLottieUrl(backgroundLottieUrl: String) = apply {
        this.backgroundLottieUrl = backgroundLottieUrl
    }
    
    fun setHeadBackgroundResourceId(@DrawableRes resourceId: Int) = apply {
        this.headBackgroundResourceId = resourceId
    }
    
    fun setOkButtonBackgroundResourceId(@DrawableRes resourceId: Int = R.drawable.bg_custom_get) = apply {
        this.okButtonBackgroundResourceId = resourceId
    }
    
    /**
     * If okButtonBackgroundResourceId is omitted, the background becomes bg_custom_dialog_ok_btn,
     * not the field default bg_custom_get. Calling setOkButton after
     * setOkButtonBackgroundResourceId overwrites that background.
     */
    fun setOkButton(okText: String, @DrawableRes okButtonBackgroundResourceId: Int = R.drawable.bg_custom_dialog_ok_btn, @ColorInt textStrokeColor: Int = Color.parseColor("#386F02")) =
        apply {
            this.okText = okText
            this.okButtonBackgroundResourceId = okButtonBackgroundResourceId
            this.okTextStrokeColorInt = textStrokeColor
        }
    
    /**
     * Calling setTips("x", false) stores the text but keeps the view hidden.
     */
    fun setTips(text: String, isVisible: Boolean = true) = apply {
        this.tipsText = text
        this.tipsIsVisible = isVisible
    }
    
    fun setClose(isVisible: Boolean) = apply {
        this.closeIsVisible = isVisible
    }
    
    fun addViewOnclick(@IdRes viewId: Int, listener: View.OnClickListener) = apply {
        // Registering the same id twice keeps only the later listener.
        mClickListenerArray.put(viewId, listener)
    }
}
