/*
 * Runs a timed red-packet reward flow: reads remote config, polls a withdraw-status endpoint,
 * loads a rewarded ad, and when the best cached ad's eCPM is high enough asks the server for award
 * amounts and shows an offer dialog. Control runs init → startCheck → requestAd → tryShowDialog →
 * showDialog. Accepting the offer calls showTargetAd, whose close callback calls showRewardDialog
 * to finish the task and show coins and coupons. Declining puts up a floating countdown view that
 * can reopen the dialog. requestAd must set mTargetTu and mTargetEcpm before showTargetAd and the
 * award requests read them, and mIsInCountdown, mCountDownView and mRedPkgDialog are shared across
 * these steps.
 */
package com.daltedex.smartdialer.commercial.task.surprisepkg

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.util.Pair

import com.android.utils.carrack.sdk.Carrack
import com.daltedex.base.tplog.TLog
import com.daltedex.business.bbase
import com.daltedex.business.func.carrack.CarrackManager
import com.daltedex.dialer.base.baseutil.BaseUtil
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.matrixbase.utils.ToastUtil
import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.dialer.base.ClickUtils
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog
import com.daltedex.smartdialer.commercial.task.model.TaskAwardInfoReq
import com.daltedex.smartdialer.commercial.task.model.TaskAwardInfoRes
import com.daltedex.smartdialer.commercial.task.service.TaskService
import com.daltedex.smartdialer.commercial.task.surprisepkg.model.WithdrawMsgResponse
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.daltedex.smartdialer.utils.setHoverClick
import com.daltedex.smartdialer.v6.utils.UnityUtil
import com.game.baseutil.DensityUtil
import com.game.matrix_moneyball.R
import com.eldedor.android.mediation.api.IIncentiveMaterial
import com.eldedor.android.mediation.api.IIncentiveMaterialListener
import com.eldedor.android.mediation.api.LoadMaterialCallBack
import com.eldedor.android.mediation.api.OnMaterialClickListener
import com.eldedor.android.mediation.api.OnMaterialCloseListener
import com.eldedor.android.mediation.api.OnMaterialShownListener
import com.tool.account.AccountUtil
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.presenter.PopupAdHelper
import com.tool.componentbase.StatRec
import com.tool.componentbase.ad.AdUtils
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Holds all flow state for one activity, and mCtx is used for dialogs, toasts, and finding the
 * content view that hosts the floating countdown.
 */
class RedPkgManager(private val mCtx: Activity) {

    val TAG = "RedPkgManager"

    val WITHDRAW_STATUS_HAS_GOT = "WITHDRAW_STATUS_HAS_GOT"
    val TASK_REDPKG_TASK_ID = "task_falls_red_packet"

    /**
     * The CP0028 code is shown when the offer is declined, CP0029 when the reward dialog appears,
     * and CP0030 when that dialog is dismissed through a button.
     */
    val POPUP_SOURCE_28 = "CP0028" // 未获得现金券
    val POPUP_SOURCE_29 = "CP0029" // 获得现金券
    val POPUP_SOURCE_30 = "CP0030" // 领取后

    /**
     * Works as a lower bound: requestAd goes on only when curEcpm >= mMaxEcpm, so with the default
     * 500 an eCPM of 480 is skipped and 520 proceeds. The max_ecpm config key overrides it.
     */
    var mMaxEcpm = 500

    /**
     * Start value for the floating countdown when the view has no time left, and it can be
     * overridden by float_show_time.
     */
    var mFloatShowTime = 180

    /**
     * The polling timer, which startCheck cancels and replaces so that ticks never stack.
     */
    var mSubscription: Subscription? = null

    /**
     * eCPM of the chosen ad space, sent with both the award-info and finish-task requests.
     */
    var mTargetEcpm = 0

    /**
     * eCPM of the material actually fetched for display, set in showTargetAd.
     */
    var mShownEcpm = 0

    /**
     * Ad space picked by requestAd, which showTargetAd later shows from.
     */
    var mTargetTu = 0

    /**
     * The offer dialog, reused by showDialog and cleared by tryShowDialog so new amounts get a
     * fresh dialog.
     */
    var mRedPkgDialog: RedPkgDialog? = null

    // polling interval in minutes
    var mRequestInterval: Long = 5

    /**
     * Counts as configured only when redpkg_showable is present. Otherwise it retries itself every
     * 5000 ms on the UI thread with no limit. A showable value of false ends the flow without
     * scheduling anything.
     */
    fun init() {
        TLog.i(TAG, "start init")
        var is_ok = false
        var show_able = false
        var exception: Exception?= null
        try {
            val param = BaseUtil.getEzJSONParam("redpkg_show_config")
            if (param.has("redpkg_showable")) {
                show_able = param.getBoolean("redpkg_showable")
                is_ok = true
            }
            // The optional fields get their own try so that a bad value here keeps the
            // already-read redpkg_showable, though the error is still logged.
            try {
                if (param.has("redpkg_request_interval")) {
                    mRequestInterval = param.getLong("redpkg_request_interval")
                }
                if(param.has("max_ecpm")){
                    mMaxEcpm = param.getInt("max_ecpm")
                }
                if(param.has("float_show_time")){
                    mFloatShowTime = param.getInt("float_show_time")
                }
            }catch(e1: Exception){
                exception = e1
            }
        }catch(e: Exception) {
            exception = e
        }
        if(exception!=null) {
            TLog.e(TAG, "json_error:" + exception.message)
            exception?.printStackTrace()
        }
        if (is_ok) {
            if(show_able) {
                startCheck()
            }
            return
        } else {
            TLog.i(TAG, "config param error request again")
            UiThreadExecutor.execute(Runnable {
                init()
            },5000)
        }
    }

    /**
     * Timer fires at once (initial delay 0) and then every mRequestInterval minutes on the main
     * thread. With the default of 5 it ticks at 0, 5, 10 and so on.
     */
    fun startCheck() {
        TLog.i(TAG, "start check")
        mSubscription?.let {
            mSubscription?.unsubscribe()
        }
        mSubscription = Observable.timer(0, mRequestInterval, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Long> {
                    override fun call(t: Long?) {
                        // Once a withdraw_status of 1 has been seen, the persisted flag skips the
                        // network query on every later tick and goes straight to requesting the
                        // ad.
                        val isHasGot = PrefUtil.getKeyBoolean(WITHDRAW_STATUS_HAS_GOT, false)
                        if (!isHasGot) {
                            NetHandler.createService(TaskService::class.java).queryWithdrawStatus(AccountUtil.getAuthToken())
                                    .subscribeOn(BackgroundExecutor.postui())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Action1<BaseResponse<WithdrawMsgResponse>> {
                                        override fun call(response: BaseResponse<WithdrawMsgResponse>) {
                                            // Needs resultCode 2000 and a non-null result. Any
                                            // other withdraw_status does nothing until the next
                                            // tick.
                                            if (response.result != null && response.resultCode == 2000) {
                                                if (response.result?.withdraw_status == 1) {
                                                    PrefUtil.setKey(WITHDRAW_STATUS_HAS_GOT, true)
                                                    requestAd(BaseAdConstants.TU_REDPKG_VIDEO_TU)
                                                }
                                            } else {
                                                TLog.e(TAG, "check status error:" + response.resultCode)
                                            }
                                        }
                                    }, object : Action1<Throwable> {
                                        override fun call(t: Throwable?) {
                                            TLog.e(TAG, "check status exception:" + t?.message)
                                        }
                                    })
                        } else {
                            requestAd(BaseAdConstants.TU_REDPKG_VIDEO_TU)
                        }
                    }
                })
    }

    /**
     * Does nothing beyond logging when the mediation layer disallows requests. Both callbacks then
     * pick the highest-eCPM space, and only a space at or above mMaxEcpm is stored and leads to
     * tryShowDialog.
     */
    fun requestAd(tu : Int) {
        if(bbase.carrack().allowRequestMaterial()) {
            bbase.carrack().requestMaterialBySourceName(tu, object : LoadMaterialCallBack {
                override fun onFinished() {
                    TLog.i(TAG, String.format("request ad onFinished, tu: %s", tu))
                    // On success the just-loaded space competes with the reward cache spaces. For
                    // example, if tu has 600 and a cached space has 550, tu becomes mTargetTu with
                    // mTargetEcpm 600.
                    val tuList = ArrayList<Int>()
                    tuList.add(tu)
                    tuList.addAll(CacheTuUtil.sRewardTuList)
                    val highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(tuList)
                    // toInt truncates, so 499.9 becomes 499 and fails the default 500 bound.
                    val curEcpm = Carrack.i.peekMaterialEcpm(highestEcpmTu).toInt()
                    TLog.i(TAG, String.format("highestEcpmTu: %s, curEcpm: %s", highestEcpmTu, curEcpm))
                    if(curEcpm>=mMaxEcpm) {
                        mTargetTu = highestEcpmTu
                        mTargetEcpm = curEcpm
                        tryShowDialog()
                    }
                }

                override fun onFailed() {
                    TLog.i(TAG, String.format("request ad onFailed, tu: %s", tu))
                    val tuList = ArrayList<Int>()
                    // The failed tu is left out, so only reward cache spaces can still qualify.
                    tuList.addAll(CacheTuUtil.sRewardTuList)
                    val highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(tuList)
                    val curEcpm = Carrack.i.peekMaterialEcpm(highestEcpmTu).toInt()
                    TLog.i(TAG, String.format("highestEcpmTu: %s, curEcpm: %s", highestEcpmTu, curEcpm))
                    if(curEcpm>=mMaxEcpm) {
                        mTargetTu = highestEcpmTu
                        mTargetEcpm = curEcpm
                        tryShowDialog()
                    }
                }

            }, null)
        } else {
            TLog.i(TAG, String.format("not allow request, tu: %s", tu))
        }
    }

    /**
     * Shows the incentive ad from mTargetTu. It copies mTargetTu into tu at call time so that a
     * later requestAd changing the field leaves these callbacks logging and recording the space
     * actually shown.
     */
    fun showTargetAd(responseTag: Int) {
        val tu = mTargetTu
        bbase.carrack().showIncentive(tu, object : IIncentiveMaterialListener {
            override fun onRewarded(rewardAmount: Float, rewardName: String){
                TLog.i(TAG, "onRewarded : $tu")
            }

            override fun onDismissed(){
                TLog.i(TAG, "onDismissed : $tu")
            }
        }, object : OnMaterialClickListener {
            override fun onMaterialClick(){
                TLog.i(TAG, "onMaterialClick : $tu")
                bbase.usage().recordADClick(tu, null, null)
            }
        }, object : OnMaterialCloseListener {
            override fun onMaterialClose(){
                TLog.i(TAG, "onMaterialClose : $tu")
                bbase.usage().recordADClose(tu, null, null)
                // The reward step runs on close, not in onRewarded, so a finish-task request is
                // sent whenever the ad closes.
                showRewardDialog(responseTag)
                // Caching restarts only for spaces in the reward cache list.
                if (CacheTuUtil.sRewardTuList.contains(tu)) {
                    CacheTuUtil.startCacheTu(tu)
                }
            }
        }, object : CarrackManager.OnIncentiveMaterialFetchCallback {
            override fun onFailed(){
                TLog.i(TAG, "onFailed : $tu")
            }

            override fun onSuccess(material: IIncentiveMaterial){
                TLog.i(TAG, "onSuccess : $tu")
                mShownEcpm = material.ecpm.toInt()
                material.setOnMaterialShownListener( object : OnMaterialShownListener {
                    override fun onMaterialShown() {
                        TLog.i(TAG, "OnMaterialShown : $tu")
                        material?.let {
                            AdUtils.checkWatchVideoStrategy(it.getSSPId())
                        }
                    }
                })
            }
        })
    }

    /**
     * Reports the finished task with the fixed video tu constant rather than mTargetTu, along with
     * mTargetEcpm and responseTag as a string. Any non-2000 result or error shows a failure toast.
     */
    fun showRewardDialog(responseTag: Int) {
        TLog.i(TAG, "showRewardDialog")
        val finishTaskReq = FinishTaskReq(TASK_REDPKG_TASK_ID, 0, TASK_REDPKG_TASK_ID, BaseAdConstants.TU_REDPKG_VIDEO_TU, mTargetEcpm, responseTag.toString())
        NetHandler.createService(TaskService::class.java).finishTask(AccountUtil.getAuthToken(), finishTaskReq)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<BaseResponse<FinishTaskResp>> {
                    override fun call(response: BaseResponse<FinishTaskResp>) {
                        if (response.result != null && response.resultCode == 2000) {
                            response.result?.let {
                                if (it.is_success) {
                                    // An award type missing from award_info stays 0. If a type
                                    // appears twice, the last entry wins.
                                    var coins = 0
                                    var coupon = 0
                                    for(info in it.award_info) {
                                        if (info.award_type=="coupon_num") {
                                            coupon = info.award_num
                                        } else if (info.award_type=="coins") {
                                            coins = info.award_num
                                        }
                                    }
                                    val dialog = CustomRewardDialog(mCtx, BaseAdConstants.TU_REDPKG_NATIVE_TU)
                                    // Both buttons share this listener, and isFastClick drops
                                    // quick repeat taps so that dismiss, the CP0030 popup and the
                                    // income animation run once. Inside it, it is the clicked
                                    // View, not the response.
                                    val clickListener = View.OnClickListener {
                                        if(!ClickUtils.isFastClick()) {
                                            dialog.dismiss()
                                            UnityUtil.notifyUnityRefresh("")
                                            PopupAdHelper.showPopupAdBySource(POPUP_SOURCE_30)
                                            LoadingViewHelper.showIncomeAnimation(mCtx, LoadingViewHelper.IncomeCurrency.INCOME_COINS_COUPON)
                                            if (it.id == R.id.btn_custom_dialog_close) {
                                                StatRec.record("path_pinball_drop", "redpkg_reward_dialog_action_click")
                                            } else {
                                                StatRec.record("path_pinball_drop", "redpkg_reward_dialog_close_click")
                                            }
                                        }
                                    }
                                    dialog.addViewOnclick(R.id.btn_custom_dialog_close, clickListener)
                                    dialog.setClose(true)
                                    dialog.addViewOnclick(R.id.btn_custom_dialog_negative, clickListener)
                                    // The button label means "accept", and the title renders as,
                                    // for example, 金币×100、现金券×2 for 100 coins and 2 coupons.
                                    dialog.setOkButton("收下", R.drawable.cg_redpkg_reward_dialog_action_bg)
                                    dialog.setTitle("金币×${coins}、现金券×${coupon}")
                                    dialog.setIconResourceId(R.drawable.ic_coupon_and_coins_big)
                                    dialog.show()
                                    PopupAdHelper.showPopupAdBySource(POPUP_SOURCE_29)
                                    StatRec.record("path_pinball_drop", "redpkg_reward_dialog_show")
                                }
                            }
                        } else {
                            TLog.e(TAG, "check status error:" + response.resultCode)
                            ToastUtil.showToast(mCtx, "获取失败")
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        TLog.e(TAG, "check status exception:" + t?.message)
                        ToastUtil.showToast(mCtx, "获取失败")
                    }
                })
    }

    /**
     * Fetches award amounts for mTargetEcpm and shows the offer only when both coins and
     * coupon_num are non-null. A response missing either leaves the current dialog and float
     * untouched.
     */
    fun tryShowDialog() {
        TLog.i(TAG, "tryShowDialog")
        NetHandler.createService(TaskService::class.java).getAwardInfo(AccountUtil.getAuthToken(),
                TaskAwardInfoReq(TASK_REDPKG_TASK_ID,TASK_REDPKG_TASK_ID,BaseAdConstants.TU_REDPKG_VIDEO_TU, mTargetEcpm))
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<BaseResponse<TaskAwardInfoRes>> {
                    override fun call(response: BaseResponse<TaskAwardInfoRes>) {
                        if (response.result != null && response.resultCode == 2000) {
                            if (response.result?.coins != null && response.result?.coupon_num != null) {
                                // Dropping the old dialog makes showDialog build a new one with
                                // the new amounts. Releasing the float ends the previous
                                // countdown.
                                mRedPkgDialog?.dismiss()
                                mRedPkgDialog = null
                                mCountDownView?.releaseView()
                                // Marks a fresh offer, so a decline will put up the floating
                                // countdown.
                                mIsInCountdown = true
                                val coupon = response.result?.coupon_num ?: 0
                                val coins = response.result?.coins ?: 0
                                showDialog(coupon, coins)
                            }
                        } else {
                            TLog.e(TAG, "check status error:" + response.resultCode)
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        TLog.e(TAG, "check status exception:" + t?.message)
                    }
                })
    }

    /**
     * The floating countdown, found by id in the content view or created on the first decline.
     */
    var mCountDownView: PkgCountdownView? = null

    /**
     * Set true by tryShowDialog and false when the float releases itself. It decides whether a
     * decline shows the float.
     */
    var mIsInCountdown: Boolean = false

    /**
     * Builds a dialog only when none exists. Otherwise it reshows the existing one, and coupon and
     * coins then only feed the float's reopen click. The callback is set on every call, after
     * show.
     */
    fun showDialog(coupon: Int, coins: Int) {
        if(mRedPkgDialog==null) {
            mRedPkgDialog = RedPkgDialog(mCtx, coupon, coins)
        }
        mRedPkgDialog?.show()
        mRedPkgDialog?.setCallback(object : RedPkgDialog.Callback{
            override fun onNegative() {
                if (mIsInCountdown) {
                    val group = mCtx.findViewById<ViewGroup>(android.R.id.content)
                    // Looking the view up by id first keeps repeated declines from adding a second
                    // float.
                    mCountDownView = group.findViewById<PkgCountdownView>(R.id.redpkg_float_container)
                    if (mCountDownView == null) {
                        // 90dp square, anchored at the bottom-right corner, 140dp up from the
                        // bottom edge.
                        val params = FrameLayout.LayoutParams(DensityUtil.dp2px(90), DensityUtil.dp2px(90))
                        params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                        params.bottomMargin = DensityUtil.dp2px(140)
                        mCountDownView = PkgCountdownView(mCtx)
                        mCountDownView?.setId(R.id.redpkg_float_container)
                        group?.addView(mCountDownView, params)
                    }
                    mCountDownView?.visibility = View.VISIBLE
                    // Resumes the remaining time when some is left. Null or <=0 restarts at
                    // mFloatShowTime, so 40 left continues from 40, while 0 restarts at 180 by
                    // default.
                    var curCountdown = mCountDownView?.curTimeLeft
                    if(curCountdown == null || curCountdown<=0) {
                        curCountdown = mFloatShowTime
                    }
                    mCountDownView?.updateCountdownTime(curCountdown)
                    mCountDownView?.let {
                        // A tap reopens the offer with the captured amounts, hides the float, and
                        // records the time still left.
                        it.setHoverClick {
                            showDialog(coupon, coins)
                            mCountDownView?.visibility = View.GONE
                            StatRec.record("path_pinball_drop", "redpkg_float_view_click", Pair("time", mCountDownView?.curTimeLeft))
                        }
                    }
                    mCountDownView?.setCallback(object : PkgCountdownView.ActionCallback{
                        // After release a later decline shows no float until tryShowDialog sets
                        // mIsInCountdown again.
                        override fun onViewRelease() {
                            mCountDownView?.visibility = View.GONE
                            mIsInCountdown = false
                        }
                    })
                    StatRec.record("path_pinball_drop", "redpkg_float_view_show")
                }
                // The CP0028 popup and stat are recorded on every decline, whether or not the
                // float is shown.
                PopupAdHelper.showPopupAdBySource(POPUP_SOURCE_28)
                StatRec.record("path_pinball_drop", "redpkg_dialog_negative_click")
            }

            // responseTag comes from the dialog and is passed through showTargetAd to the
            // finish-task request.
            override fun onIncentive(responseTag: Int) {
                showTargetAd(responseTag)
                StatRec.record("path_pinball_drop", "redpkg_dialog_incentive_click")
            }

        })
        StatRec.record("path_pinball_drop", "redpkg_dialog_show")
    }

}
