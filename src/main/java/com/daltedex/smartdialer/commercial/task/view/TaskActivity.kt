/*
 * Shows the user's award task list and turns taps on its rows into reward claims, either directly
 * or through ad flows. The presenter fetches the list and reports finished tasks back through the
 * TaskContract.IView callbacks. Tapping a row either opens a reward dialog or starts an ad. It may
 * also only set a flag or timestamp that the next onResume reads before the presenter is asked to
 * finish the task. Those flags and the cached list in mTasks are shared state. onResume clears the
 * flags every time, so each pending flow is checked on the first resume after it was set, and only
 * then.
 */
package com.daltedex.smartdialer.commercial.task.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.mvp.view.MvpFragmentActivity
import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.model.PrizeInfo
import com.daltedex.smartdialer.commercial.coupon.view.BigRewardDialog
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog
import com.daltedex.smartdialer.commercial.task.contract.TaskContract
import com.daltedex.smartdialer.commercial.task.helper.TaskHelper
import com.daltedex.smartdialer.commercial.task.model.TaskBean
import com.daltedex.smartdialer.commercial.task.model.TaskListBean
import com.daltedex.smartdialer.commercial.task.presenter.TaskPresenter
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouInstallDialog
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouOpenDialog
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouRewardDialog
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils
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

/**
 * Serves as the presenter's view, and its only click listener is the close button.
 */
class TaskActivity : MvpFragmentActivity<TaskContract.IPresenter>(), View.OnClickListener,
    TaskContract.IView {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context makes the call do nothing, and the intent carries no extras.
            context ?: return
            context.startActivity(Intent(context, TaskActivity::class.java))
        }
    }

    /**
     * Task being claimed through the "normal" or "video" incentive path. The watch-video ad's
     * onReward reads it to know which task_id to finish, and it is never cleared afterwards.
     */
    private var curTask: TaskBean? = null

    /**
     * Set by any successful finish response, so that finish() knows whether to notify UnityUtil.
     */
    private var hasFinishTask = false

    /**
     * Set when the install task is tapped or the install dialog is confirmed. The next onResume
     * then checks whether the package is installed.
     */
    var mCheckInstallReward = false

    /**
     * Set when the video task row is tapped. onResume uses it only if no reward event arrived and
     * the ad status is not TOBE_REWARD.
     */
    var mTaskVideoClicked = false

    /**
     * Set only by the reward event for TU_TASKVIDEO_TASK_CENTER. The finish request itself is
     * deferred to onResume.
     */
    private var mTaskVideoOnReward = false

    /**
     * Last list handed to refreshTaskList, which may be null. Event handlers re-render it, and the
     * award dialogs read large_award_num from it.
     */
    private var mTasks: TaskListBean? = null

    /**
     * Ad adapter created in initVideoAd and released in onDestroy.
     */
    private var watchVideoTaskAdapter: VideoAdAdapter? = null

    /**
     * Time the user was sent off to the promoted app, where -1 means none. onResume compares it
     * with the current time to decide between finishing the open task and showing the open dialog
     * again.
     */
    var mZhuitouLaunchAppTs: Long = -1L

    /**
     * Every tapped row is recorded first. The three task_ids in the first when return early, so
     * they never reach the incentive_type switch. Rows whose incentive_type is neither "normal"
     * nor "video" only get recorded.
     */
    private val adapter: TaskAdapter by lazy {
        TaskAdapter {
            TaskHelper.recordTask(it)
            when (it.task_id) {
                "task_follow_up_open_task_center" -> {
                    val zhuiTouMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    // If no material is cached this does nothing, yet the timestamp and the click
                    // event below are still set and recorded.
                    zhuiTouMaterial?.callToAction(findViewById<RecyclerView>(R.id.task_list_rv))
                    // This timestamp lets onResume measure how long the user stayed away.
                    mZhuitouLaunchAppTs = System.currentTimeMillis()
                    Usager.record(
                        "path_pinball_rewardtask",
                        "zhuitou_task_reward_click"
                    )
                    return@TaskAdapter
                }
                "task_follow_up_install_task_center" -> {
                    val zhuiTouMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    zhuiTouMaterial?.callToAction(findViewById<RecyclerView>(R.id.task_list_rv))
                    // Nothing is claimed here; the install check waits until the user comes back
                    // and onResume runs.
                    mCheckInstallReward = true
                    Usager.record(
                        "path_pinball_rewardtask",
                        "zhuitou_task_reward_click"
                    )
                    return@TaskAdapter
                }
                "task_naga_video_task_center" -> {
                    // The reward itself arrives later through the EVENT_TASK_VIDEO_ONREWARD
                    // observer.
                    mTaskVideoClicked = true
                    NagaRewardVideoAdManager.showRewardAd(BaseAdConstants.TU_TASKVIDEO_TASK_CENTER)
                    Usager.record(
                        "path_pinball_rewardtask",
                        "task_video_reward_click"
                    )
                    return@TaskAdapter
                }
            }

            // Both branches store curTask before the claim flow starts, because the reward
            // callbacks need it afterwards.
            when (it.incentive_type) {
                "normal" -> {
                    curTask = it
                    showBigAwardDialog(it)
                }

                "video" -> {
                    curTask = it
                    // The watch-video callback in initVideoAd finishes curTask once the ad
                    // rewards. The safe call does nothing until initVideoAd has run.
                    watchVideoTaskAdapter?.requestVideoAd()
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before windowConfig and initView, since initView looks up views
        // from it.
        setContentView(R.layout.activity_task)
        windowConfig()
        initView()
        // The adapter is attached in initView before the fetch, so the presenter's refreshTaskList
        // reply has a list to fill.
        loadData()
        initVideoAd()
        // The success callback re-renders the cached list once ad material is fetched. The failure
        // callback is empty.
        ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_TASK_CENTER, {
            TLog.i(TAG, "fetch zhuitou refresh")
            refreshTaskList(mTasks)
        }, {

        })

        // The observers are tied to this activity's lifecycle. Only events whose Int payload
        // equals TU_TASKVIDEO_TASK_CENTER have any effect.
        LiveEventBus.get("EVENT_TASK_VIDEO_ONREWARD", Int::class.java)
            .observe(this, Observer {
                TLog.i(TAG, "EVENT_TASK_VIDEO_ONREWARD it = [${it}]")
                if (BaseAdConstants.TU_TASKVIDEO_TASK_CENTER == it) {
                    mTaskVideoOnReward = true
                }
            })

        // On close the list is re-rendered from mTasks without a new fetch. Any claim for the
        // video is made in onResume.
        LiveEventBus.get("EVENT_TASK_VIDEO_ONCLOSE", Int::class.java)
            .observe(this, Observer {
                TLog.i(TAG, "EVENT_TASK_VIDEO_ONCLOSE it = [${it}]")
                if (BaseAdConstants.TU_TASKVIDEO_TASK_CENTER == it) {
                    refreshTaskList(mTasks)
                }
            })

        LiveEventBus.get("EVENT_TASK_VIDEO_FETCH_SUCCESS", Int::class.java)
            .observe(this, Observer {
                TLog.i(TAG, "EVENT_TASK_VIDEO_FETCH_SUCCESS it = [${it}]")
                if (BaseAdConstants.TU_TASKVIDEO_TASK_CENTER == it) {
                    refreshTaskList(mTasks)
                }
            })

        TaskHelper.record("task_list_page_show")
    }

    private fun loadData() {
        mPresenter?.getTaskData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.close_iv).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.task_list_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.task_list_rv).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * Every call, including those triggered by events, requests a new video ad first whenever none
     * is ready to show.
     */
    override fun refreshTaskList(response: TaskListBean?) {
        if (!NagaRewardVideoAdManager.canShowAd(BaseAdConstants.TU_TASKVIDEO_TASK_CENTER)) {
            NagaRewardVideoAdManager.requestNagaRewardAd(this, BaseAdConstants.TU_TASKVIDEO_TASK_CENTER)
        }

        // The list is cached even when it is null, so a later re-render also shows the empty
        // layout.
        mTasks = response
        if (response?.award_tasks.isNullOrEmpty()) {
            // A null response or an empty award_tasks list hides nothing from the adapter's old
            // data; it only shows the empty layout.
            findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.GONE
            if (!response?.award_tasks.isNullOrEmpty()) {
                adapter.refreshData(response?.award_tasks!!)
            }
        }
    }

    /**
     * The error code and message are ignored, and the same fixed toast is shown for every failure.
     */
    override fun getTaskInfoFailed(code: Int, msg: String) {
        toast(
            context = this, msg = "网络异常 请稍后重试"
        )
    }

    /**
     * A response with is_success false does nothing at all. The three ad-driven task_ids show a
     * ZhuiTouRewardDialog and return early, so their list is re-rendered from mTasks only when the
     * dialog callback runs. All other tasks fall through to showAwardDialog and a full refetch.
     */
    override fun onTaskSuccess(response: FinishTaskResp) {
        TLog.i(TAG, "response = [$response]")
        if (response.is_success) {
            hasFinishTask = true

            when (response.task_id) {
                "task_follow_up_install_task_center" -> {
                    // The first entry of award_info gives the number; an empty list shows 0.
                    ZhuiTouRewardDialog(this, ZhuiTouInstallDialog.PrizeType.YUANBAO,
                        response.award_info?.firstOrNull()?.award_num ?: 0, {
                            refreshTaskList(mTasks)
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "click_ok_zhuitou_install_rewrd",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        }).show()
                    // The material is reset and a new one requested, so the next tap on the task
                    // center uses fresh material.
                    ZhuiTouManager.resetZTMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    Usager.record(
                        "path_pinball_zhitou_task",
                        "show_zhuitou_install_rewrd",
                        "source" to "task",
                        "kind" to "yuanbao"
                    )
                    return
                }

                "task_follow_up_open_task_center" -> {
                    // This branch differs from the install one only in the event names it records.
                    ZhuiTouRewardDialog(this, ZhuiTouInstallDialog.PrizeType.YUANBAO,
                        response.award_info?.firstOrNull()?.award_num ?: 0, {
                            refreshTaskList(mTasks)
                            Usager.record(
                                "path_pinball_zhitou_task",
                                if (response.task_id == "task_follow_up_open_task_center") "click_ok_zhuitou_open_rewrd" else "click_ok_zhuitou_install_rewrd",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        }).show()
                    ZhuiTouManager.resetZTMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    Usager.record(
                        "path_pinball_zhitou_task",
                        if (response.task_id == "task_follow_up_open_task_center") "show_zhuitou_open_rewrd" else "show_zhuitou_install_rewrd",
                        "source" to "task",
                        "kind" to "yuanbao"
                    )
                    return
                }

                "task_naga_video_task_center" -> {
                    // The next video ad is requested right away, before the reward dialog is
                    // shown.
                    NagaRewardVideoAdManager.requestNagaRewardAd(this, BaseAdConstants.TU_TASKVIDEO_TASK_CENTER)
                    ZhuiTouRewardDialog(this, ZhuiTouInstallDialog.PrizeType.YUANBAO,
                        response.award_info?.firstOrNull()?.award_num ?: 0, {
                            refreshTaskList(mTasks)
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "click_ok_naga_reward",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        }).show()
                    Usager.record(
                        "path_pinball_zhitou_task",
                        "show_naga_reward",
                        "source" to "task",
                        "kind" to "yuanbao"
                    )
                    return
                }
            }

            // The dialog is shown before the refetch is started, and the two do not wait on each
            // other.
            showAwardDialog(response.task_id, response.award_info)
            // Refetching replaces the list, so the finished task's new state comes from the
            // server.
            mPresenter?.getTaskData()
        }
    }

    /**
     * The message from the presenter is ignored in favor of the same fixed toast used by
     * getTaskInfoFailed.
     */
    override fun onTaskFailed(msg: String) {
        toast(
            context = this, msg = "网络异常 请稍后重试"
        )
    }

    override fun createPresenter(): TaskContract.IPresenter {
        return TaskPresenter()
    }

    /**
     * Views are matched by comparing them to the looked-up close_iv. The close event is recorded
     * after finish(), so the override's Unity notification happens first.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.close_iv) -> {
                finish()
                TaskHelper.record("task_list_page_close")
            }
        }
    }

    /**
     * A reward finishes curTask as a single claim, tagged with this ad's tu and the eCPM the
     * callback reports. The callback returns early when no task is being claimed.
     */
    private fun initVideoAd() {
        watchVideoTaskAdapter =
            VideoAdAdapter(this, BaseAdConstants.TU_INCENTIVE_WATCH_VIDEO, object : VideoRequestCallback() {
                override fun onReward(eCPM: Int) {
                    super.onReward(eCPM)
                    val task = curTask ?: return
                    mPresenter?.finishTask(task.task_id, false, tu = BaseAdConstants.TU_INCENTIVE_WATCH_VIDEO, eCPM = eCPM)
                }
            }).apply {
                setLoadingDialog(VideoLoadingDialog(this@TaskActivity))
            }
    }

    /**
     * The first callback runs from the dialog's button. It shows popup CP0015 only for tasks
     * passing TaskHelper.filterTask, then plays the income animation typed from award_info. The
     * second callback runs when the dialog shows, displaying popup CP0014.
     */
    private fun showAwardDialog(taskId: String, award_info: List<PrizeInfo>) {
        CustomRewardDialog(this, BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST,
            { dialog, which ->
                if (TaskHelper.filterTask(taskId)) {
                    PopupAdHelper.showPopupAdBySource("CP0015")
                }
                LoadingViewHelper.showIncomeAnimation(
                    this, TaskHelper.getAwardIncomingType(award_info)
                )
                TaskHelper.record(
                    "receive_dialog_receive_btn_click", "taskid" to taskId
                )
            },
            {
                PopupAdHelper.showPopupAdBySource("CP0014")
                TaskHelper.record("receive_dialog_show", "taskid" to taskId)
            }).setTitle(TaskHelper.getBigAwardDialogTitle(award_info)).setTaskId(taskId)
            .setIconResourceId(TaskHelper.getAwardDialogIcon(award_info)).show()
    }

    /**
     * The OK path claims the large award with isDouble true, passing the ad id, eCPM and type from
     * the dialog. The cancel path claims the normal award with isDouble false. For example,
     * award_num 5 and large_award_num 20 show 5 on the cancel button, 20 on the OK button, and a
     * title ending in "X5".
     */
    private fun showBigAwardDialog(taskBean: TaskBean) {
        BigRewardDialog(this, BaseAdConstants.TU_INCENTIVE_BIG_AWARD_TASK_LIST, BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST, { taskId, type, adId, ecpm ->
            mPresenter?.finishTask(taskId, isDouble = true, tu = adId, eCPM = ecpm, tag = type.toString())
            TaskHelper.record(
                "big_award_dialog_receive_more_click",
                "taskid" to taskBean.task_id
            )
        }, { taskId, type ->
            mPresenter?.finishTask(taskId, false)
            TaskHelper.record("big_award_dialog_receive_click", "taskid" to taskBean.task_id)
        }, {
            TaskHelper.record("big_award_dialog_show", "taskid" to taskBean.task_id)
        }, { dialog, which ->
            PopupAdHelper.showPopupAdBySource("CP0013")
        }).setTitle(TaskHelper.getNameByType(taskBean.award_type) + "X" + taskBean.award_num)
            .setTips("必得现金券").setCancelText(
            "普通领取(${taskBean.award_num}${
                TaskHelper.getNameByType(
                    taskBean.award_type
                )
            })"
        ).setOkButton(
            "大额领取(${taskBean.large_award_num}${
                TaskHelper.getNameByType(
                    taskBean.award_type
                )
            })"
        ).setTaskId(taskBean.task_id).setIconResourceId(TaskHelper.getIconByType(taskBean.award_type))
            .setCloseVisible(true).show()
    }

    private fun windowConfig() {
        // The attributes are changed on a local reference and then assigned back, so the new size
        // and gravity reach the window.
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        window.attributes = layoutParams
    }

    /**
     * At most one branch runs per resume, in this priority: video reward, install check, open-app
     * timestamp, then the video tap with no pending reward. On the very first resume all flags are
     * at their defaults, so no branch runs.
     */
    override fun onResume() {
        super.onResume()

        TLog.i(
            TAG,
            "mZhuitouLaunchAppTs = [$mZhuitouLaunchAppTs] \nmCheckInstallReward =[$mCheckInstallReward] " +
                    "\nmTaskVideoClicked = [$mTaskVideoClicked] \nmTaskVideoOnReward = [$mTaskVideoOnReward]"
        )
        if (mTaskVideoOnReward) {
            // The eCPM is read from the video ad manager at resume time rather than taken from the
            // reward event.
            val ecpm = NagaRewardVideoAdManager.getEcpmByTu(BaseAdConstants.TU_TASKVIDEO_TASK_CENTER)
            mPresenter?.finishTask(
                "task_naga_video_task_center",
                isDouble = false, eCPM = ecpm,
                tu = BaseAdConstants.TU_TASKVIDEO_TASK_CENTER
            )
        } else if (mCheckInstallReward) {
            val zhuiTouMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
            // The package name comes from the material's description. If the app is not installed
            // nothing is sent, and the flag is cleared below, so later resumes will not check
            // again.
            val isInstalled = ZGUtils.isPackageInstalled(this, zhuiTouMaterial?.description)
            TLog.i(TAG, "isInstalled = [${isInstalled}]")
            if (isInstalled) {
                mPresenter?.finishTask(
                    "task_follow_up_install_task_center",
                    isDouble = false, eCPM = ZhuiTouManager.getEcpm(BaseAdConstants.TU_ZHUITOU_TASK_CENTER),
                    tu = BaseAdConstants.TU_ZHUITOU_TASK_CENTER
                )
            }
        } else if (mZhuitouLaunchAppTs > 0L && mZhuitouLaunchAppTs < System.currentTimeMillis()) {
            // For a launch at 1000 ms and a resume at 12000 ms, the 11000 ms elapsed meets 10000,
            // so the task is finished. A resume at 6000 ms gives only 5000 ms, which shows the
            // dialog instead.
            if (System.currentTimeMillis() - mZhuitouLaunchAppTs >= 10000L) {
                mPresenter?.finishTask(
                    "task_follow_up_open_task_center",
                    isDouble = false, eCPM = ZhuiTouManager.getEcpm(BaseAdConstants.TU_ZHUITOU_TASK_CENTER),
                    tu = BaseAdConstants.TU_ZHUITOU_TASK_CENTER
                )
            } else {
                // The dialog is shown only if the cached list still contains the open task and
                // material is cached.
                val zhuitouOpenData = mTasks?.award_tasks?.filter { it?.task_id == "task_follow_up_open_task_center" }
                TLog.i(TAG, "zhuitouOpenData = [${zhuitouOpenData}]")
                if (!zhuitouOpenData.isNullOrEmpty()) {
                    val zhuiTouMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
                    if (zhuiTouMaterial != null) {
                        ZhuiTouOpenDialog(
                            this,
                            BaseAdConstants.TU_ZHUITOU_TASK_CENTER,
                            ZhuiTouInstallDialog.PrizeType.YUANBAO,
                            ZhuiTouOpenDialog.OpenType.OPEN_APP_15S,
                            zhuitouOpenData?.get(0)?.large_award_num!!,
                            {
                                // This callback runs after onResume has reset the timestamp to -1,
                                // so the new launch time survives until the next resume.
                                mZhuitouLaunchAppTs = System.currentTimeMillis()
                                Usager.record(
                                    "path_pinball_zhitou_task",
                                    "click_ok_zhuitou_playing",
                                    "source" to "task",
                                    "kind" to "yuanbao"
                                )
                            },
                            {
                                Usager.record(
                                    "path_pinball_zhitou_task",
                                    "click_cancel_zhuitou_playing",
                                    "source" to "task",
                                    "kind" to "yuanbao"
                                )
                                Usager.record(
                                    "path_pinball_zhitou_task",
                                    "show_miss",
                                    "source" to "task",
                                    "kind" to "yuanbao"
                                )
                            }
                        ).show()
                        Usager.record(
                            "path_pinball_zhitou_task",
                            "show_zhuitou_playing",
                            "source" to "task",
                            "kind" to "yuanbao"
                        )
                    }

                }
            }
        } else if (mTaskVideoClicked && NagaRewardVideoAdManager.checkAdStatus(BaseAdConstants.TU_TASKVIDEO_TASK_CENTER) != NagaTaskStatus.TOBE_REWARD) {
            // Whether the ad request succeeds or fails, triggerZhuiTou is run, and it uses
            // whatever material is cached.
            ZhuiTouManager.requestZhuiTouAd(BaseAdConstants.TU_ZHUITOU_TASK_CENTER, {
                triggerZhuiTou()
            }, {
                triggerZhuiTou()
            })
        }

        // All four flags are cleared on every resume, whichever branch ran.
        mTaskVideoClicked = false
        mTaskVideoOnReward = false
        mCheckInstallReward = false
        mZhuitouLaunchAppTs = -1
    }

    /**
     * A material with mediaType other than 0 leads to the open-app dialog, and 0 leads to the
     * install dialog. Each dialog appears only if the matching task is in mTasks. Their confirm
     * callbacks set the timestamp or install flag that the next onResume acts on.
     */
    private fun triggerZhuiTou() {
        val zhuiTouMaterial = ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
        TLog.i(TAG, "zhuitouMaterial = [${zhuiTouMaterial?.title}] ")
        if (zhuiTouMaterial != null) {
            if (zhuiTouMaterial.mediaType != 0) {
                val zhuitouOpenData = mTasks?.award_tasks?.filter { it?.task_id == "task_follow_up_open_task_center" }
                TLog.i(TAG, "zhuitouOpenData = [${zhuitouOpenData}]")
                if (!zhuitouOpenData.isNullOrEmpty()) {
                    ZhuiTouOpenDialog(
                        this,
                        BaseAdConstants.TU_ZHUITOU_TASK_CENTER,
                        ZhuiTouInstallDialog.PrizeType.YUANBAO,
                        ZhuiTouOpenDialog.OpenType.OPEN_APP,
                        zhuitouOpenData?.get(0)?.large_award_num!!,
                        {
                            // The next onResume measures the 10000 ms open-app threshold from this
                            // timestamp.
                            mZhuitouLaunchAppTs = System.currentTimeMillis()
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "click_ok_zhuitou_open",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        },
                        {
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "click_cancel_zhuitou_open",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "show_miss",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        }
                    ).show()
                    Usager.record(
                        "path_pinball_zhitou_task",
                        "show_zhuitou_open",
                        "source" to "task",
                        "kind" to "yuanbao"
                    )
                }
            } else {
                val zhuitouInstallData = mTasks?.award_tasks?.filter { it?.task_id == "task_follow_up_install_task_center" }
                TLog.i(TAG, "zhuitouInstallData = [${zhuitouInstallData}]")
                if (!zhuitouInstallData.isNullOrEmpty()) {
                    ZhuiTouInstallDialog(
                        this,
                        BaseAdConstants.TU_ZHUITOU_TASK_CENTER,
                        ZhuiTouInstallDialog.PrizeType.YUANBAO,
                        zhuitouInstallData?.get(0)?.large_award_num!!,
                        {
                            // The next onResume checks the install because of this flag.
                            mCheckInstallReward = true
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "click_ok_zhuitou_install",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        },
                        {
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "click_cancel_zhuitou_install",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                            Usager.record(
                                "path_pinball_zhitou_task",
                                "show_miss",
                                "source" to "task",
                                "kind" to "yuanbao"
                            )
                        }
                    ).show()
                    Usager.record(
                        "path_pinball_zhitou_task",
                        "show_zhuitou_install",
                        "source" to "task",
                        "kind" to "yuanbao"
                    )
                }
            }

        }
    }

    override fun finish() {
        super.finish()
        // The notification is sent with an empty string, and only if some task succeeded during
        // this activity.
        if (hasFinishTask) {
            UnityUtil.notifyUnityRefresh("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cached material is dropped so that a later instance starts from a fresh request, and the
        // video adapter is released.
        ZhuiTouManager.resetZTMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)
        watchVideoTaskAdapter?.destroy()
    }
}
