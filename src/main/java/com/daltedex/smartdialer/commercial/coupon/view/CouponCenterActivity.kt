/*
 * Shows the coupon center screen: a task list whose rows start rewarded-video, ZhuiTou and pass
 * tasks, and the dialogs that claim each reward. Rows reach the adapter through refreshTaskList,
 * an IView method that the ad callbacks here also call with the stored mTasks. A row click sets a
 * flag or timestamp (mTaskVideoClicked, mCheckInstallReward, mZhuitouLaunchAppTs) and the log tag
 * before control leaves for an ad or another app. On return, onResume reads these, decides whether
 * to ask the presenter to finish a task, and then clears them all. Claim results come back through
 * onTaskSuccess and showVideoTaskObtainDialog, which open the reward dialogs.
 */
package com.daltedex.smartdialer.commercial.coupon.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.mvp.view.MvpFragmentActivity
import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.smartdialer.assist.BrowserActivity
import com.daltedex.smartdialer.commercial.coupon.contract.CouponCenterContract
import com.daltedex.smartdialer.commercial.coupon.helper.CouponHelper
import com.daltedex.smartdialer.commercial.coupon.model.CouponTask
import com.daltedex.smartdialer.commercial.coupon.model.CouponTaskList
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.model.GetTaskAwardReq
import com.daltedex.smartdialer.commercial.coupon.model.TaskAwardResp
import com.daltedex.smartdialer.commercial.coupon.presenter.CouponCenterPresenter
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouInstallDialog
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouOpenDialog
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouRewardDialog
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils
import com.daltedex.smartdialer.utils.setHoverClick
import com.daltedex.smartdialer.utils.toast
import com.daltedex.smartdialer.v6.utils.UnityUtil
import com.game.matrix_moneyball.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.presenter.PopupAdHelper
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager
import com.tool.commercial.ads.taskvideo.NagaTaskStatus
import com.tool.commercial.ads.zhuitou.ZhuiTouManager
import com.tool.componentbase.Usager
import com.tool.componentbase.ad.videoad.VideoAdAdapter
import com.tool.componentbase.ad.videoad.VideoRequestCallback
import com.tool.componentbase.ad.views.VideoLoadingDialog
import kotlinx.android.synthetic.main.activity_coupon_center.*

class CouponCenterActivity : MvpFragmentActivity<CouponCenterContract.IPresenter>(), CouponCenterContract.IView {

    // Set by onTaskSuccess; onDestroy tells Unity to refresh only when this is true.
    private var hasFinishedTask: Boolean = false

    // Released and nulled in onDestroy.
    private var rewardDialogVideoAdAdapter: VideoAdAdapter? = null

    var rewardDialogBtnLogTag: Int? = null

    // Built in preCacheAds and destroyed in onDestroy.
    private var incentiveVideoAdapter: VideoAdAdapter? = null

    // Task waiting for an incentive video reward; watchVideoFromVideoTask sets it, and the
    // onReward callback claims it and clears it.
    private var incentiveCouponTaskData: CouponTask? = null

    // Last list passed to refreshTaskList. The ad callbacks redraw with it, and onResume and
    // triggerZhuiTou look up ZhuiTou rows in it.
    private var mTasks: CouponTaskList? = null

    // Log tag from the last row click or ZhuiTou dialog confirm, sent to finishTask as a string,
    // or "0" when null.
    private var mBtnlogTag: Int? = null

    // Arms the package install check in the next onResume.
    private var mCheckInstallReward: Boolean = false

    // Lets onResume offer a ZhuiTou dialog when the Naga video was opened but not rewarded.
    private var mTaskVideoClicked: Boolean = false

    // Time the ZhuiTou app was launched, or -1 when no launch is pending; onResume measures the
    // time away from it.
    private var mZhuitouLaunchAppTs: Long = -1

    // Created on first access from initView. The row callback gets the task, a type and a log tag,
    // stores the tag for the later finishTask call and dispatches on task_id; the type is not read
    // here.
    private val mAdapter: TaskListAdapter by lazy {
        TaskListAdapter(this, mCompositeSubscription) { data, type, tag ->
            mBtnlogTag = tag
            when (data.task_id) {
                "task_naga_video_coupon_center" -> {
                    NagaRewardVideoAdManager.showRewardAd(BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER)
                    mTaskVideoClicked = true
                    record("task_video_reward_click")
                }

                "task_follow_up_open_coupon_center" -> {
                    val material = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
                    material?.callToAction(rv_task)
                    // The timestamp lets onResume tell how long the user stayed in the launched
                    // app.
                    mZhuitouLaunchAppTs = System.currentTimeMillis()
                    record("zhuitou_task_reward_click")
                }

                "task_follow_up_install_coupon_center" -> {
                    val material = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
                    material?.callToAction(rv_task)
                    // Only this flag makes onResume check whether the package got installed.
                    mCheckInstallReward = true
                    record("zhuitou_task_reward_click")
                }

                else -> {
                    // Other ids fall back on incentive_type. Pass tasks react only when status
                    // equals STATUS_CAN_GET, so rows in any other state ignore the click.
                    if(CouponHelper.isVideoTask(data.incentive_type)) {
                        record("video_task_reward_click")
                        watchVideoFromVideoTask(data)
                    } else if(CouponHelper.isPassTask(data.incentive_type)) {
                        if(data.status == CouponHelper.STATUS_CAN_GET) {
                            record("fight_task_reward_click", "N" to data.process)
                            showRewardCouponDialog(data)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener touch rv_task, iv_close and
        // iv_coupon_records.
        setContentView(R.layout.activity_coupon_center)
        record("coupon_center_show")
        initView()
        preCacheAds()
        initListener()
        // When a ZhuiTou ad arrives, the stored list is redrawn so the ZhuiTou rows can update;
        // the failure callback does nothing.
        ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER, {
            TLog.i(TAG, "fetch zhuitou refresh")
            refreshTaskList(mTasks)
        }, {})
        // Each observer ignores events for other ad units. The reward event only sets a flag;
        // onResume turns it into a finishTask call.
        LiveEventBus.get("EVENT_TASK_VIDEO_ONREWARD", Int::class.java).observe(this) {
            TLog.i(TAG, "EVENT_TASK_VIDEO_ONREWARD it = [${it}]")
            if(it == BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER) {
                mTaskVideoOnReward = true
            }
        }
        LiveEventBus.get("EVENT_TASK_VIDEO_ONCLOSE", Int::class.java).observe(this) {
            TLog.i(TAG, "EVENT_TASK_VIDEO_ONCLOSE it = [${it}]")
            if(it == BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER) {
                refreshTaskList(mTasks)
            }
        }
        LiveEventBus.get("EVENT_TASK_VIDEO_FETCH_SUCCESS", Int::class.java).observe(this) {
            TLog.i(TAG, "EVENT_TASK_VIDEO_FETCH_SUCCESS it = [${it}]")
            if(it == BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER) {
                refreshTaskList(mTasks)
            }
        }
    }

    // Binds the lazy adapter to rv_task and asks the presenter for the task list; with no
    // presenter, nothing loads.
    private fun initView() {
        rv_task?.apply {
            adapter = mAdapter
        }
        mPresenter?.getTaskData()
    }

    private fun preCacheAds() {
        // On reward, the task stored in incentiveCouponTaskData is claimed with the reward eCPM
        // and then cleared, so a later reward without a new request claims nothing.
        incentiveVideoAdapter = VideoAdAdapter(this, BaseAdConstants.TU_INCENTIVE_WATCH_VIDEO, object : VideoRequestCallback() {

            override fun onReward(eCPM: Int) {
                super.onReward(eCPM)
                incentiveCouponTaskData?.let {
                    onVideoTaskVideoSuccess(it, BaseAdConstants.TU_INCENTIVE_WATCH_VIDEO, eCPM)
                }
                incentiveCouponTaskData = null
            }
        }).apply {
            setLoadingDialog(VideoLoadingDialog(this@CouponCenterActivity))
        }
    }

    private fun initListener() {
        iv_close?.setHoverClick {
            record("coupon_center_close")
            finish()
        }
        iv_coupon_records?.setHoverClick {
            record("coupon_record_click")
            // Opens the coupon record page in BrowserActivity, passing a title, a URL and
            // EXTRA_ENABLE_PREFIX set to false.
            val intent = Intent(this, BrowserActivity::class.java)
            intent.putExtra("target_forward_title", "领券记录")
            intent.putExtra("EXTRA_ENABLE_PREFIX", false)
            intent.putExtra("target_forward_url", "https://activities.example/web_pro/h5-activities/pass-with-ball/index.html#/record/coupon")
            startActivity(intent)
        }
    }

    override fun refreshTaskList(response: CouponTaskList?) {
        // Each refresh first asks for a Naga ad when none can be shown yet. The FETCH_SUCCESS
        // observer calls back here with the stored list once one loads.
        if(!NagaRewardVideoAdManager.canShowAd(BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER)) {
            NagaRewardVideoAdManager.requestNagaRewardAd(this, BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER)
        }
        mTasks = response
        // The balance text changes whenever the response is non-null, even if its task list is
        // empty.
        response?.let { tv_account?.text = "我的现金券：${it.coupon_num}" }
        // A null or empty task list leaves the rows already shown in place, although mTasks is
        // still replaced; a null one leaves the balance text too.
        if (!response?.tasks.isNullOrEmpty()) {
            mAdapter.submitTaskList(response?.tasks!!)
        }
    }

    override fun getTaskInfoFailed(code: Int, msg: String) {
        // Shows the same toast whatever the code and message are.
        toast(this, "网络不好 稍后再试")
    }

    internal fun watchVideoFromVideoTask(itemData: CouponTask) {
        // The task is stored next to the request so that the onReward callback in preCacheAds
        // knows which task to claim. A second call before a reward replaces the stored task.
        incentiveVideoAdapter?.requestVideoAd()
        incentiveCouponTaskData = itemData
    }

    private fun onVideoTaskVideoSuccess(itemData: CouponTask, tu: Int, ecpm: Int?) {
        // Asks the presenter to show the obtain dialog, passing the task id in both id slots of
        // GetTaskAwardReq together with the ad unit and eCPM.
        mPresenter?.tryShowObtainDialog(itemData, ecpm, GetTaskAwardReq(itemData.task_id, itemData.task_id, tu, ecpm))
    }

    // Set by the Naga reward event, then consumed and cleared by onResume.
    private var mTaskVideoOnReward: Boolean = false

    override fun onTaskSuccess(response: FinishTaskResp) {
        // The flag is set before the branch, so every successful claim makes onDestroy notify
        // Unity.
        hasFinishedTask = true
        TLog.i(TAG, "response = [${response}]")
        when {

            response.task_id == "task_follow_up_install_coupon_center" || response.task_id == "task_follow_up_open_coupon_center" -> {
                // Uses the first award entry's award_num, or 0 when award_info is null or empty;
                // for example, entries with 5 and 3 show 5.
                val awardNum = response.award_info?.firstOrNull()?.award_num ?: 0
                ZhuiTouRewardDialog(this, ZhuiTouInstallDialog.PrizeType.COUPON, awardNum) {
                    refreshTaskList(mTasks)
                    Usager.record("path_pinball_zhitou_task",
                            if (response?.task_id == "task_follow_up_open_coupon_center") "click_ok_zhuitou_open_rewrd" else "click_ok_zhuitou_install_rewrd",
                            "source" to "coupon", "kind" to "coupon")
                }.show()
                // The used material is reset and a new ZhuiTou ad requested, so the next offer
                // uses fresh material.
                ZhuiTouManager.resetZTMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
                ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
                Usager.record("path_pinball_zhitou_task",
                        if (response.task_id == "task_follow_up_open_coupon_center") "show_zhuitou_open_rewrd" else "show_zhuitou_install_rewrd",
                        "source" to "coupon", "kind" to "coupon")
            }
            response.task_id == "task_naga_video_coupon_center" -> {
                val awardNum = response.award_info?.firstOrNull()?.award_num ?: 0
                ZhuiTouRewardDialog(this, ZhuiTouInstallDialog.PrizeType.COUPON, awardNum) {
                    refreshTaskList(mTasks)
                    Usager.record("path_pinball_zhitou_task", "click_ok_naga_reward", "source" to "coupon", "kind" to "coupon")
                }.show()
                // Requests the next Naga ad right after a claim, so the video row can be offered
                // again.
                NagaRewardVideoAdManager.requestNagaRewardAd(this, BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER)
                Usager.record("path_pinball_zhitou_task", "show_naga_reward", "source" to "coupon", "kind" to "coupon")
            }
            response.task_id == "task_ad_video_coupon" -> {
                // This id gets only the income animation, with no dialog.
                LoadingViewHelper.showIncomeAnimation(this, LoadingViewHelper.IncomeCurrency.INCOME_COUPON)
            }
            else -> {
                val couponNum = response.award_info?.firstOrNull()?.award_num
                // Other tasks get a CustomRewardDialog with no claim callback. Its show callback
                // logs the event and shows a popup ad, and the ok button shows another popup,
                // closes the dialog and plays the income animation.
                val rewardDialog = CustomRewardDialog(this, BaseAdConstants.TU_NATIVE_COUPON_OBTAIN_DIALOG, null, {
                    record("reward_dialog_show", "taskid" to response.task_id)
                    PopupAdHelper.showPopupAdBySource(SOURCE_OBTAIN_SHOWX_POPUP_AD)
                }).setTitle("现金券×${couponNum}")
                        .setTaskId(response.task_id)
                        .setOkButton("收下")
                rewardDialog.addViewOnclick(R.id.iv_ok, View.OnClickListener {
                    record("custom_get_btn_click", "taskid" to response.task_id)
                    PopupAdHelper.showPopupAdBySource(SOURCE_OBTAIN_CLOSE_POPUP_AD)
                    rewardDialog.dismiss()
                    LoadingViewHelper.showIncomeAnimation(this, LoadingViewHelper.IncomeCurrency.INCOME_COUPON)
                })
                rewardDialog.show()
            }
        }
    }

    override fun onTaskFailed(msg: String) {

    }

    override fun showVideoTaskObtainDialog(itemData: CouponTask, ecpm: Int?, resp: TaskAwardResp) {
        // Confirming calls finishTask with the incentive video unit and the eCPM of the watched
        // video; the dialog passes the task id and log tag back.
        CustomRewardDialog(this, BaseAdConstants.TU_NATIVE_COUPON_OBTAIN_DIALOG, { taskId, logTag ->
            record("custom_get_btn_click", "taskid" to taskId)
            mPresenter?.finishTask(taskId, false, BaseAdConstants.TU_INCENTIVE_WATCH_VIDEO, ecpm, logTag.toString())
        }, {
            record("reward_dialog_show", "taskid" to itemData.task_id)
            PopupAdHelper.showPopupAdBySource(SOURCE_OBTAIN_SHOWX_POPUP_AD)
        }).setTitle("现金券×${resp.coupon_num}")
                .setTaskId(itemData.task_id)
                .setOkButton("收下")
                .show()
    }

    internal fun showRewardCouponDialog(itemData: CouponTask) {
        // Offers two ways to claim a pass task. The big button finishes it with true plus the unit
        // and eCPM the dialog reports. Cancel finishes it with false and no ad data. For example,
        // task_coupon_num 10 and double_award.task_coupon_num 20 give a title of ×20 and a cancel
        // text naming 10.
        val rewardCouponDialog = BigRewardDialog(this, BaseAdConstants.TU_INCENTIVE_COUPON_REWARD_DIALOG, BaseAdConstants.TU_NATIVE_COUPON_REWARD_DIALOG, { taskId, logTag, tu, ecpm ->
            mPresenter?.finishTask(taskId, true, tu, ecpm, logTag.toString())
        }, { taskId, btnLogTag ->
            record("big_give_up_click", "taskid" to taskId)
            mPresenter?.finishTask(taskId, false, null, null, btnLogTag.toString())
        }, {
            record("reward_dialog_show", "taskid" to itemData.task_id)
        }, null).setTitle("现金券×${itemData.double_award.task_coupon_num}")
                .setTips("${itemData.double_award.task_coupon_num}枚现金券")
                .setCancelText("普通领取(${itemData.task_coupon_num}枚)")
                .setTaskId(itemData.task_id)
                .setOkButton("大额领取")
                .setOkBtnClickListener {
                    record("big_btn_click", "taskid" to itemData.task_id)
                }
        // The close icon only dismisses and shows a popup ad; no task is finished.
        rewardCouponDialog.addViewOnclick(R.id.iv_close) {
            rewardCouponDialog.dismiss()
            record("big_close_click", "taskid" to itemData.task_id)
            PopupAdHelper.showPopupAdBySource(SOURCE_REWARD_POPUP_AD)
        }
        rewardCouponDialog.show()
    }

    // 屏蔽返回键
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        // Releases the ZhuiTou material and both video adapters before the activity goes away.
        ZhuiTouManager.resetZTMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
        rewardDialogVideoAdAdapter?.destroy()
        rewardDialogVideoAdAdapter = null
        incentiveVideoAdapter?.destroy()
        incentiveVideoAdapter = null
        // Unity is told to refresh only if a task was finished during this visit.
        if (hasFinishedTask) {
            UnityUtil.notifyUnityRefresh("")
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        TLog.i(TAG, "mZhuitouLaunchAppTs = [$mZhuitouLaunchAppTs] \n" +
                "mCheckInstallReward = [${mCheckInstallReward}] \n" +
                "mTaskVideoClicked = [${mTaskVideoClicked}] \n" +
                "mTaskVideoOnReward = [${mTaskVideoOnReward}]")
        // The branches are checked in a fixed order: a Naga reward, then the install check, then
        // the open-app timer, then a Naga video that was clicked. At most one of them runs per
        // resume.
        if(mTaskVideoOnReward) {
            val ecpmByTu = NagaRewardVideoAdManager.getEcpmByTu(BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER)
            // The Naga task is claimed with the eCPM recorded for the coupon-center unit and the
            // last log tag, or 0.
            mPresenter?.finishTask("task_naga_video_coupon_center", false, BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER, ecpmByTu,
                    (mBtnlogTag ?: 0).toString())
        } else {
            if (mCheckInstallReward) {
                val zMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
                // The material's description is passed as the package name to check.
                val isInstalled = ZGUtils.isPackageInstalled(this, zMaterial?.description)
                TLog.i(TAG, "isInstalled = [${isInstalled}]")
                if (isInstalled) {
                    mPresenter?.finishTask("task_follow_up_install_coupon_center", false, BaseAdConstants.TU_ZHUITOU_COUPON_CENTER,
                            ZhuiTouManager.getEcpm(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER), (mBtnlogTag ?: 0).toString())
                }
            } else if (mZhuitouLaunchAppTs > 0 && (mZhuitouLaunchAppTs < System.currentTimeMillis())) {
                // 离开满10s回来才完成任务，否则弹出继续试玩弹框
                if (System.currentTimeMillis() - mZhuitouLaunchAppTs >= 10000) {
                    // Ten seconds or more away finishes the open task with the ZhuiTou eCPM; for
                    // example, a launch at 1000 ms and a resume at 12000 ms gives 11000.
                    mPresenter?.finishTask("task_follow_up_open_coupon_center", false, BaseAdConstants.TU_ZHUITOU_COUPON_CENTER,
                            ZhuiTouManager.getEcpm(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER), (mBtnlogTag ?: 0).toString())
                } else {
                    // Less time away, such as a launch at 1000 and a resume at 8000 (7000 ms),
                    // offers the OPEN_APP_15S dialog instead, but only if the open task row and a
                    // material still exist. Its confirm restarts the timer later, after the reset
                    // at the end of this method.
                    val zhuitouOpenData = mTasks?.tasks?.filter { it.task_id == "task_follow_up_open_coupon_center" }
                    TLog.i(TAG, "zhuitouOpenData = [${zhuitouOpenData}]")
                    if (!zhuitouOpenData.isNullOrEmpty() && ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER) != null) {
                        ZhuiTouOpenDialog(this, BaseAdConstants.TU_ZHUITOU_COUPON_CENTER, ZhuiTouInstallDialog.PrizeType.COUPON, ZhuiTouOpenDialog.OpenType.OPEN_APP_15S,
                                zhuitouOpenData[0].task_coupon_num, {
                            mBtnlogTag = it
                            mZhuitouLaunchAppTs = System.currentTimeMillis()
                            Usager.record("path_pinball_zhitou_task", "click_ok_zhuitou_playing", "source" to "coupon", "kind" to "coupon")
                        }, {
                            Usager.record("path_pinball_zhitou_task", "click_cancel_zhuitou_playing", "source" to "coupon", "kind" to "coupon")
                            Usager.record("path_pinball_zhitou_task", "show_miss", "source" to "coupon", "kind" to "coupon")
                        }).show()
                        Usager.record("path_pinball_zhitou_task", "show_zhuitou_playing", "source" to "coupon", "kind" to "coupon")
                    }
                }
            } else if(mTaskVideoClicked) {
                // If the video is not waiting for its reward, a ZhuiTou ad is requested and
                // triggerZhuiTou runs on success or failure, so material that is already held can
                // still be offered.
                val adStatus = NagaRewardVideoAdManager.checkAdStatus(BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER)
                if(adStatus != NagaTaskStatus.TOBE_REWARD) {
                    ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER, { triggerZhuiTou() }, { triggerZhuiTou() })
                }
            }
        }
        // All flags reset on every resume, so each click is checked once; resuming again without a
        // new click does nothing.
        mTaskVideoClicked = false
        mTaskVideoOnReward = false
        mCheckInstallReward = false
        mZhuitouLaunchAppTs = -1
    }

    // Shows the ZhuiTou offer that matches the material: mediaType 0 gets the install dialog and
    // any other value the open dialog. Each dialog needs its task row in mTasks and shows the
    // task_coupon_num of the first match; without a material or a row, nothing is shown.
    private fun triggerZhuiTou() {
        val zhuitouMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)
        TLog.i(TAG, "zhuitouMaterial = [${zhuitouMaterial?.title}] ")
        if (zhuitouMaterial != null) {
            when (zhuitouMaterial.mediaType) {
                0 -> {
                    val zhuitouInstallData = mTasks?.tasks?.filter { it.task_id == "task_follow_up_install_coupon_center" }
                    TLog.i(TAG, "zhuitouInstallData = [${zhuitouInstallData}]")
                    if (!zhuitouInstallData.isNullOrEmpty()) {
                        ZhuiTouInstallDialog(this, BaseAdConstants.TU_ZHUITOU_COUPON_CENTER, ZhuiTouInstallDialog.PrizeType.COUPON, zhuitouInstallData[0].task_coupon_num, {
                            // Confirming stores the dialog's log tag and arms the install check
                            // for the next onResume.
                            mBtnlogTag = it
                            mCheckInstallReward = true
                            Usager.record("path_pinball_zhitou_task", "click_ok_zhuitou_install", "source" to "coupon", "kind" to "coupon")
                        }, {
                            Usager.record("path_pinball_zhitou_task", "click_cancel_zhuitou_install", "source" to "coupon", "kind" to "coupon")
                            Usager.record("path_pinball_zhitou_task", "show_miss", "source" to "coupon", "kind" to "coupon")
                        }).show()
                        Usager.record("path_pinball_zhitou_task", "show_zhuitou_install", "source" to "coupon", "kind" to "coupon")
                    }
                }
                else -> {
                    val zhuitouOpenData = mTasks?.tasks?.filter { it.task_id == "task_follow_up_open_coupon_center" }
                    TLog.i(TAG, "zhuitouOpenData = [${zhuitouOpenData}]")
                    if (!zhuitouOpenData.isNullOrEmpty()) {
                        ZhuiTouOpenDialog(this, BaseAdConstants.TU_ZHUITOU_COUPON_CENTER, ZhuiTouInstallDialog.PrizeType.COUPON, ZhuiTouOpenDialog.OpenType.OPEN_APP,
                                zhuitouOpenData[0].task_coupon_num, {
                            // Confirming starts the open-app timer that onResume measures.
                            mBtnlogTag = it
                            mZhuitouLaunchAppTs = System.currentTimeMillis()
                            Usager.record("path_pinball_zhitou_task", "click_ok_zhuitou_open", "source" to "coupon", "kind" to "coupon")
                        }, {
                            Usager.record("path_pinball_zhitou_task", "click_cancel_zhuitou_open", "source" to "coupon", "kind" to "coupon")
                            Usager.record("path_pinball_zhitou_task", "show_miss", "source" to "coupon", "kind" to "coupon")
                        }).show()
                        Usager.record("path_pinball_zhitou_task", "show_zhuitou_open", "source" to "coupon", "kind" to "coupon")
                    }
                }
            }
        }
    }


    override fun createPresenter(): CouponCenterContract.IPresenter {
        // Supplies the presenter that the MVP base activity keeps in mPresenter.
        return CouponCenterPresenter()
    }

    companion object {
        /**
         * Source ids passed to PopupAdHelper when choosing a popup ad.
         */
        const val SOURCE_REWARD_POPUP_AD = "CP0007"// 关闭现金券弹框
        const val SOURCE_OBTAIN_SHOWX_POPUP_AD = "CP0008"
        const val SOURCE_OBTAIN_CLOSE_POPUP_AD = "CP0009"


        /**
         * With a null context, nothing is started.
         */
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CouponCenterActivity::class.java))
        }
    }

    fun record(text: String, vararg params: Pair<String, Any?>) {
        // Sends every event from this screen under the path_pinball_getcoupon path with the given
        // key/value pairs.
        Usager.record("path_pinball_getcoupon", text, *params)
    }
}
