/*
 * Shows the amount of coins earned while offline in a centered, dialog-like activity and lets the
 * user either collect them or watch a rewarded video to get more. The double button's touch feeds
 * the coupon stat callback, which stores a click tag and requests the video. The video's reward
 * callback sends a finishTask with the doubling flag set. The presenter answers through the view
 * callbacks, and onDoubleTaskSuccess opens the reward dialog. The close button, shown only after
 * three seconds, sends a non-doubled finishTask and closes at once.
 */
package com.daltedex.smartdialer.commercial.offlineincome.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.view.HanRoundedTextView
import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog
import com.daltedex.smartdialer.commercial.offlineincome.contract.OfflineCoinContract
import com.daltedex.smartdialer.commercial.offlineincome.helper.OfflineCoinHelper
import com.daltedex.smartdialer.commercial.offlineincome.presenter.OfflineCoinPresenter
import com.daltedex.smartdialer.utils.setHoverClick
import com.daltedex.smartdialer.v6.utils.UnityUtil
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.presenter.PopupAdHelper
import com.tool.commercial.ads.view.BelowDialogStreamAdView
import com.tool.componentbase.StatRec
import com.tool.componentbase.ad.videoad.VideoAdAdapter
import com.tool.componentbase.ad.videoad.VideoRequestCallback
import com.tool.componentbase.ad.views.VideoLoadingDialog
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogMvpActivity

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class OfflineCoinActivity : ButtonLogMvpActivity<OfflineCoinContract.IPresenter>(), OfflineCoinContract.IView {

    companion object{

        /**
         * The coin amount travels as a string extra under "coin_str", which onCreate reads back
         * into coinstr.
         */
        fun start(context: Context, coinstr: String) {
            val intent = Intent(context, OfflineCoinActivity::class.java)
            intent.putExtra("coin_str", coinstr)
            context.startActivity(intent)
        }

        const val SOURCE_REWARD_POPUP_AD_FIRST = "CP0001"
        const val SOURCE_REWARD_POPUP_AD_SECOND = "CP0002"
    }

    /**
     * coinstr is passed through toInt before each finishTask call, so it must hold an integer
     * string by then.
     */
    var coinstr = ""
    /**
     * Filled from the response tag in the coupon callback before the video is requested, then sent
     * with the doubled finishTask.
     */
    var mClickTag = ""
    var mEcpm = -1

    override fun createPresenter(): OfflineCoinContract.IPresenter = OfflineCoinPresenter()
    override fun getBtnLogSource(): String = OfflineCoinHelper.OFFLINE_BTNLOG_SOURCE

    /**
     * Created lazily so the adapter is built only when the double button first succeeds.
     */
    private val videoAdapter by lazy {
        VideoAdAdapter(this@OfflineCoinActivity, BaseAdConstants.TU_INCENTIVE_OFFLINE, object : VideoRequestCallback() {
            override fun onReward(eCPM: Int) {
                super.onReward(eCPM)
                mEcpm = eCPM
                // The doubled request sends the ad unit and the reported eCPM with the stored
                // click tag, so onSuc must have run first to set mClickTag.
                mPresenter?.finishTask("task_offline_earn", true, BaseAdConstants.TU_INCENTIVE_OFFLINE, eCPM, mClickTag, coinstr.toInt())
            }
        }).apply {
            setLoadingDialog(VideoLoadingDialog(this@OfflineCoinActivity))
        }
    }

    /**
     * Handed to the base class through getMCouponStatCallback; onSuc starts the rewarded video
     * path.
     */
    private val mCouponStatCallback = object : CouponStatCallback() {
        override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
            StatRec.record("path_pinball_offline", "offline_coin_dialog_double_btn_click")
            mClickTag = responseTag.toString()
            videoAdapter?.requestVideoAd()
        }
    }

    override fun getMCouponStatCallback(): CouponStatCallback = mCouponStatCallback

    /**
     * For a successful task, only notifies Unity to refresh and leaves the activity open.
     */
    override fun onTaskSuccess(response: FinishTaskResp) {
        UnityUtil.notifyUnityRefresh("")
        TLog.i("qu>>>>finish", "onTaskSuccess")
    }

    /**
     * Any failure closes the activity without showing a dialog.
     */
    override fun onTaskFail(msg: String) {
        TLog.i("qu>>>>finish", "onTaskFail finish")
        finish()
    }

    /**
     * The first dialog callback shows the first-source popup ad, refreshes Unity and finishes. The
     * second shows the second-source ad and refreshes without finishing.
     */
    override fun onDoubleTaskSuccess(response: FinishTaskResp) {
        val customRewardDialog = CustomRewardDialog(this, BaseAdConstants.TU_NATIVE_OFFLINE, { _, _ ->
            PopupAdHelper.showPopupAdBySource(SOURCE_REWARD_POPUP_AD_FIRST)
            UnityUtil.notifyUnityRefresh("")
            TLog.i("qu>>>finish", "ok finish")
            finish()
        }, {
            PopupAdHelper.showPopupAdBySource(SOURCE_REWARD_POPUP_AD_SECOND)
            UnityUtil.notifyUnityRefresh("")
        }).setTitle(getRewardName(response)).setTaskId(response.task_id)
        // The close view dismisses the dialog before finishing, so the dialog is not left attached
        // to a finished activity.
        customRewardDialog.addViewOnclick(R.id.txt_close, View.OnClickListener {
                    StatRec.record("path_pinball_offline", "offline_coin_reward_dialog_close_btn_click")
                    UnityUtil.notifyUnityRefresh("")
                    customRewardDialog.dismiss()
                    TLog.i("qu>>>finish", "close finish")
                    finish()
                })
                .setClose(true)
                .setIconResourceId(R.drawable.icon_coupon_and_coins)
                .setOkButton("继续玩", R.drawable.btn_play_more)
                .setHeadBackgroundResourceId(R.drawable.dialog_img_title_congradution)
                .show()
        StatRec.record("path_pinball_offline", "offline_coin_reward_dialog_show")
    }

    /**
     * Appends one label and count per coins or coupon_num award, each followed by a space. Other
     * award types are skipped, and a null or empty list gives an empty title. Two coins entries of
     * 5 and 10 give two separate parts.
     */
    private fun getRewardName(response: FinishTaskResp): String {
        var s = ""
        response.award_info?.forEach {
            if (it.award_type == "coins") {
                s += "金币×${it.award_num} "
            } else if (it.award_type == "coupon_num") {
                s += "现金券×${it.award_num} "
            }
        }
        return s
    }

    private fun getCoinNum(response: FinishTaskResp): Int {
        var count = 0
        response.award_info?.forEach {
            if (it.award_type == "coins") {
                count = it.award_num
            }
        }
        return count
    }

    /**
     * The window is sized and the extra is read before initView, because initView shows coinstr in
     * the text view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_coin)
        windowConfig()
        // A missing extra becomes an empty string, which the finishTask calls cannot convert to an
        // int.
        coinstr = intent.getStringExtra("coin_str") ?: ""
        initView()
        initListener()
    }

    /**
     * Fills the width, wraps the height and centers the window, so the activity looks like a
     * dialog.
     */
    private fun windowConfig() {
        window.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * The timer result is observed on the main thread because the subscription changes a view's
     * visibility.
     */
    private fun initView() {
        findViewById<HanRoundedTextView>(R.id.txt_coin)?.text = "×$coinstr"
        findViewById<BelowDialogStreamAdView>(R.id.ad_container)?.requestStreamAd(BaseAdConstants.TU_NATIVE_OFFLINE)

        // Show the close button only after a short delay
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<ImageView>(R.id.btn_close)?.visibility = View.VISIBLE
                }
    }

    private fun initListener() {
        // Uses the base class's stat touch listener rather than a click listener, so presses go
        // through its logging and coupon callback.
        findViewById<ImageView>(R.id.btn_double)?.setOnTouchListener(mOnStatTouchListener)
        findViewById<ImageView>(R.id.btn_close)?.apply {
            setHoverClick {
                StatRec.record("path_pinball_offline", "offline_coin_dialog_close_btn_click")
                // The non-doubled collect sends the flag false, a fixed ad id, an eCPM of -1 and
                // no click tag.
                mPresenter?.finishTask("task_offline_earn", false, 1002317, -1, null, coinstr.toInt())
                LoadingViewHelper.showIncomeAnimation(this@OfflineCoinActivity, LoadingViewHelper.IncomeCurrency.INCOME_COINS)
                TLog.i("qu>>>finish", "close finish")
                // Finishes right after starting the request, without waiting for the presenter's
                // reply.
                finish()
            }
        }
    }


}
