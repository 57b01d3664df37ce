/*
 * Shows a non-cancelable reward dialog that offers either a plain award or a bigger one unlocked
 * by watching an incentive video ad. setAwardData fills in the icon and amount and records the
 * task id, and initVideoAd builds the video adapter. The receive button's stat callback then
 * starts the video and stores the response tag. When the video reports a reward, the task id,
 * eCPM, ad unit and tag go to bigAwardListener and the dialog closes, while the cancel link
 * instead sends only the task id to awardListener. A stream ad below the dialog is shown if one is
 * precached, otherwise a precache is started, and every dismiss also requests a popup ad.
 */
package com.daltedex.smartdialer.commercial.task.view

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltedex.matrixbase.mvp.model.IBaseModel
import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.IBaseView
import com.daltedex.smartdialer.commercial.task.helper.TaskHelper
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.presenter.PopupAdHelper
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager
import com.tool.commercial.ads.view.BelowDialogStreamAdView
import com.tool.componentbase.ad.videoad.VideoAdAdapter
import com.tool.componentbase.ad.videoad.VideoRequestCallback
import com.tool.componentbase.ad.views.VideoLoadingDialog
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogMvpDialog
import rx.Subscription

class BigAwardDialog(
    private val activity: Activity,
    private val awardListener: (taskId: String) -> Unit,
    val bigAwardListener: (taskId: String, eCPM: Int, adId: Int, ritualId: String?) -> Unit
) : ButtonLogMvpDialog<IBasePresenter<*, *>>(activity) {

    private var rewardAdAdapter: VideoAdAdapter? = null
    private var taskId = ""
    /**
     * Response tag from the last successful stat callback; it stays null until then, in which case
     * ritualId is passed as null.
     */
    private var tag: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_double_award)
        initView()
    }

    private fun initView() {
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<TextView>(R.id.receive_btn).setOnTouchListener(mOnStatTouchListener)
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            awardListener.invoke(taskId)
            dismiss()
        }

        // Only an already precached stream ad is displayed; without one, this opening only starts
        // the precache, and no stream ad is requested for this showing.
        if (StreamAdPreCacheManager.isPrecached(BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST)) {
            findViewById<BelowDialogStreamAdView>(R.id.ad_container)
                .requestStreamAd(BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST)
        } else {
            StreamAdPreCacheManager.precacheStreamAdByTu(BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setAwardData(taskId: String, type: String, num: Int, doubleNum: Int) {
        this.taskId = taskId
        findViewById<ImageView>(R.id.iv_icon).setImageResource(TaskHelper.getIconByType(type))
        // For num 5 the text is the type's name followed by "X5".
        findViewById<TextView>(R.id.tv_amount).text =
            TaskHelper.getNameByType(type) + "X" + num
        // The tips view is only ever made visible here, never hidden, so a zero or negative
        // doubleNum leaves whatever visibility the layout sets.
        if (doubleNum > 0) {
            findViewById<TextView>(R.id.iv_tips).visibility = View.VISIBLE
        }
    }

    /**
     * Call before the receive button is used; otherwise rewardAdAdapter is null and
     * requestVideoAd is skipped.
     */
    fun initVideoAd() {
        rewardAdAdapter =
            VideoAdAdapter(activity, BaseAdConstants.TU_INCENTIVE_BIG_AWARD_TASK_LIST,
                object : VideoRequestCallback() {
                    override fun onReward(eCPM: Int) {
                        super.onReward(eCPM)
                        bigAwardListener.invoke(
                            this@BigAwardDialog.taskId,
                            eCPM,
                            BaseAdConstants.TU_INCENTIVE_BIG_AWARD_TASK_LIST,
                            this@BigAwardDialog.tag?.toString()
                        )
                        dismiss()
                    }
                })
        rewardAdAdapter!!.setLoadingDialog(VideoLoadingDialog(activity))
    }

    private val mCouponStatCallback = object : CouponStatCallback() {
        override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
            // Starting the video depends on initVideoAd having run; the reward callback later
            // reads the tag stored on the next line.
            rewardAdAdapter?.requestVideoAd()
            this@BigAwardDialog.tag = responseTag
        }
    }

    /**
     * Dismiss does not destroy the video adapter, so call this when done.
     */
    fun clearVideoAdapter() {
        rewardAdAdapter?.destroy()
    }

    override fun getMCouponStatCallback(): CouponStatCallback = mCouponStatCallback

    /**
     * Runs for both the cancel path and the reward path, so the popup ad is requested after either
     * outcome.
     */
    override fun dismiss() {
        super.dismiss()
        PopupAdHelper.showPopupAdBySource("CP0013")
    }

    /**
     * Button logs are keyed by the current task id, which stays empty until setAwardData runs.
     */
    override fun getBtnLogSource(): String = taskId

    /**
     * Supplies a presenter whose model ignores subscriptions, since the dialog needs no presenter
     * logic of its own.
     */
    override fun createPresenter(): IBasePresenter<*, *> = object :
        BasePresenter<IBaseView<*>, IBaseModel>() {
        override fun createModel(): IBaseModel = object : IBaseModel {
            override fun addSubscribe(subscription: Subscription?) {
            }

            override fun unSubscribe() {
            }

        }
    }
}
