/*
 * Binds coupon-center tasks to rows of a RecyclerView, each with an icon, title, tips line, award
 * amount and a claim button whose background and clickability show whether the award can be taken.
 * submitTaskList copies the incoming tasks, drops ad-backed tasks whose ad or material is not
 * ready, and refreshes the whole list; onBindViewHolder reads only that filtered list. Plain tasks
 * report a claim through setHoverClick with an award number of -1. The three ad-backed task ids
 * report through an OnStatTouchListener callback that passes its responseTag as the award number,
 * and both paths end in the caller's itemOnClick.
 */
package com.daltedex.smartdialer.commercial.coupon.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.view.SpanText
import com.daltedex.smartdialer.commercial.coupon.helper.CouponHelper
import com.daltedex.smartdialer.commercial.coupon.model.CouponTask
import com.game.baseutil.DensityUtil
import com.daltedex.smartdialer.utils.loadCorner
import com.daltedex.smartdialer.utils.loadUrl
import com.daltedex.smartdialer.utils.setHoverClick
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager
import com.tool.commercial.ads.zhuitou.ZhuiTouManager
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.OnStatTouchListener
import rx.subscriptions.CompositeSubscription

/**
 * compositeSubscription is only handed to each OnStatTouchListener created for an ad-backed row;
 * itemOnClick receives the task, its holder and the award number chosen by the click path.
 */
class TaskListAdapter(
    val context: Context,
    val compositeSubscription: CompositeSubscription,
    val itemOnClick: (data: CouponTask, viewholder: ViewHolder, awardNum: Int) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Holds the full list last passed to submitTaskList; binding and item counting never read it.
     */
    private val listData = ArrayList<CouponTask>()
    /**
     * The filtered rows actually displayed; adapter positions index this list.
     */
    private val recyclerViewList = ArrayList<CouponTask>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coupon_task, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        val itemData = recyclerViewList[position]
        viewholder.iv_icon?.run {
            // Skipped for an empty icon URL, so no image request is made for that task.
            if (!TextUtils.isEmpty(itemData.icon))
                Glide.with(this@TaskListAdapter.context)
                    .load(itemData.icon)
                    .into(this)
        }
        // highlight picks one of three row backgrounds; a value other than 0, 1 or 2 sets none.
        when (itemData.highlight) {
            0 -> {
                viewholder.layout_bg?.setBackgroundResource(R.drawable.bg_item_coupon_task)
            }
            1 -> {
                viewholder.layout_bg?.setBackgroundResource(R.drawable.bg_item_tesk1)
            }
            2 -> {
                viewholder.layout_bg?.setBackgroundResource(R.drawable.bg_item_tesk2)
            }
        }

        viewholder.tv_tips?.text = itemData.tips
        // The tips line is hidden only when tips is exactly an empty string.
        viewholder.tv_tips?.isVisible = itemData.tips != ""
        // Reset on every bind so each recycled holder starts from the same title size.
        viewholder.tv_title?.textSize = 14f

        // Pass tasks show the double_award coupon amount and map status to one of three button
        // states; the button is clickable only in STATUS_CAN_GET.
        if (CouponHelper.isPassTask(itemData.incentive_type)) {
            viewholder.tv_get?.isClickable = itemData.status == CouponHelper.STATUS_CAN_GET
            viewholder.tv_title?.text = itemData.title
            viewholder.tv_award_num?.text = "+" + itemData.double_award.task_coupon_num
            when (itemData.status) {
                CouponHelper.STATUS_NONE -> {
                    viewholder.tv_get?.text = ""
                    viewholder.tv_get?.setBackgroundResource(R.drawable.ic_undone)
                }
                CouponHelper.STATUS_CAN_GET -> {
                    viewholder.tv_get?.run(::canReward)
                }
                CouponHelper.STATUS_GOT -> {
                    viewholder.tv_get?.text = ""
                    viewholder.tv_get?.setBackgroundResource(R.drawable.ic_coupon_task_got)
                }
            }
        } else if (CouponHelper.isVideoTask(itemData.incentive_type)) {
            // Video tasks show task_coupon_num and a progress title with the current count in red,
            // e.g. daily_current 2 and daily_limit 5 read (2/5) with the 2 highlighted.
            viewholder.tv_award_num?.text = "+" + itemData.task_coupon_num
            val format = String.format(
                "<font color=\"#444444\">看视频领现金券(</font><font color=\"#EE3F57\">${itemData.daily_current}</font><font color=\"#444444\">/${itemData.daily_limit})</font>"
            )
            viewholder.tv_title?.text = Html.fromHtml(format)

            // Claimable while the remaining count is positive; with limit 5 and current 5 the
            // difference is 0, so the button shows the claimed icon and is no longer clickable.
            if ((itemData.daily_limit - itemData.daily_current) > 0) {
                viewholder.tv_get?.run(::canReward)
            } else {
                viewholder.tv_get?.isClickable = false
                viewholder.tv_get?.text = ""
                viewholder.tv_get?.setBackgroundResource(R.drawable.ic_coupon_task_got)
            }
        }

        // The three ad-backed task ids override the award text and button state set above,
        // whatever incentive type they carry.
        when (itemData.task_id) {
            "task_naga_video_coupon_center",
            "task_follow_up_install_coupon_center",
            "task_follow_up_open_coupon_center" -> {
                viewholder.tv_award_num?.text = "+" + itemData.task_coupon_num

                // Follow-up tasks take their icon from the ad material rather than the task,
                // padded 3dp on a framed background with 4dp corners, and record an impression on
                // the whole row view.
                if (itemData.task_id == "task_follow_up_install_coupon_center" || itemData.task_id == "task_follow_up_open_coupon_center") {
                    viewholder.iv_icon?.setPadding(
                        DensityUtil.dp2px(3),
                        DensityUtil.dp2px(3),
                        DensityUtil.dp2px(3),
                        DensityUtil.dp2px(3)
                    )
                    viewholder.iv_icon?.setBackgroundResource(R.drawable.icon_app_bg)
                    viewholder.iv_icon?.run {
                        loadCorner(ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)?.iconUrl, DensityUtil.dp2px(4))
                    }
                    // The material is looked up again here; when it is null no impression is
                    // recorded.
                    ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_COUPON_CENTER)?.onImpressionForCallToAction(viewholder.itemView)
                } else {
                    // The video task clears padding and frame that a follow-up row may have left
                    // on this recycled holder.
                    viewholder.iv_icon?.setBackgroundDrawable(null)
                    viewholder.iv_icon?.setPadding(0, 0, 0, 0)
                }

                if (itemData.task_id == "task_follow_up_install_coupon_center" || itemData.task_id == "task_follow_up_open_coupon_center") {
                    viewholder.tv_title?.text = itemData.title
                } else {
                    // Appends progress such as (2/5) to the title and colours the text matching
                    // the current count.
                    val str = "${itemData.title}(${itemData.daily_current}/${itemData.daily_limit})"
                    val range = SpanText.of(str)
                        .range(itemData.daily_current.toString())
                        .color("#EE3F57")
                        .build()

                    viewholder.tv_title?.text = range
                    viewholder.iv_icon?.run {
                        loadUrl(itemData.icon)
                    }
                }
                // Clickable only when 0 <= daily_current < daily_limit; with limit 3, a current of
                // 3 or a negative current shows the claimed icon instead.
                if (itemData.daily_current in 0 until itemData.daily_limit) {
                    viewholder.tv_get?.isClickable = true
                    viewholder.tv_get?.text = ""
                    viewholder.tv_get?.setBackgroundResource(R.drawable.bg_award_btn_enable_yellow2)
                } else {
                    viewholder.tv_get?.isClickable = false
                    viewholder.tv_get?.text = ""
                    viewholder.tv_get?.setBackgroundResource(R.drawable.ic_coupon_task_got)
                }
            }
            else -> {
                // Other tasks likewise drop any icon padding and frame left by an ad-backed row.
                viewholder.iv_icon?.setBackgroundDrawable(null)
                viewholder.iv_icon?.setPadding(0, 0, 0, 0)
            }
        }
        // This condition is the complement of the ad-backed case above, so each bind attaches one
        // of the two click paths.
        if (itemData.task_id != "task_naga_video_coupon_center" && itemData.task_id != "task_follow_up_install_coupon_center" && itemData.task_id != "task_follow_up_open_coupon_center") {
            viewholder.tv_get?.setHoverClick {
                TLog.i(
                    TaskListAdapter::class.java,
                    "click item = [${viewholder.tv_get?.isClickable}]"
                )
                // isClickable is read at click time, so the state set during this bind decides
                // whether the claim goes through; -1 is passed because this path has no award
                // number.
                if (viewholder.tv_get?.isClickable == true) {
                    itemOnClick(itemData, viewholder, -1)
                }
            }
        } else {
            // Ad-backed tasks report clicks through the risk-control touch listener
            if (viewholder.tv_get?.isClickable == true) {
                // The listener is attached only if the button was made clickable during this bind;
                // otherwise the one an earlier row left on this holder is removed below.
                viewholder.tv_get?.setOnTouchListener(
                    OnStatTouchListener.newInstance(
                        itemData?.task_id,
                        context,
                        object : CouponStatCallback() {
                            // A successful stat report reaches itemOnClick, with responseTag
                            // forwarded as the award number.
                            override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
                                itemOnClick(itemData, viewholder, responseTag)
                            }
                        },
                        compositeSubscription
                    )
                )
            } else {
                viewholder.tv_get?.setOnTouchListener(null)
            }
        }
    }

    /**
     * Shared by pass and video tasks to show the claimable button with no text.
     */
    private fun canReward(textView: TextView) {
        textView.isClickable = true
        textView.text = ""
        textView.setBackgroundResource(R.drawable.ic_coupon_task_can_get)
    }

    override fun getItemCount(): Int {
        return recyclerViewList.size
    }

    /**
     * Replaces the displayed rows in one step; ad availability is checked only here, so later
     * changes in ad state take effect on the next submit.
     */
    fun submitTaskList(list: List<CouponTask>) {
        listData.clear()
        listData.addAll(list)
        recyclerViewList.clear()
        // Ad-backed tasks are only shown when a matching ad is available
        recyclerViewList.addAll(listData.filter { item ->
            when {
                // The video task is kept only when a reward video can be shown for the
                // coupon-center placement.
                item?.task_id == "task_naga_video_coupon_center" && NagaRewardVideoAdManager.canShowAd(
                    BaseAdConstants.TU_TASKVIDEO_COUPON_CENTER
                ) -> {
                    true
                }
                // The open-app follow-up needs a material with positive mediaType; a missing
                // material becomes -1 and drops the task.
                item?.task_id == "task_follow_up_open_coupon_center" && (ZhuiTouManager.getZhuiTouMaterial(
                    BaseAdConstants.TU_ZHUITOU_COUPON_CENTER
                )?.mediaType ?: -1) > 0 -> {
                    true
                }
                // The install follow-up needs mediaType exactly 0, so a null material drops it;
                // one material therefore keeps at most one of the two follow-up tasks.
                item?.task_id == "task_follow_up_install_coupon_center" && ZhuiTouManager.getZhuiTouMaterial(
                    BaseAdConstants.TU_ZHUITOU_COUPON_CENTER
                )?.mediaType == 0 -> {
                    true
                }
                // Every other task id is kept as is.
                item?.task_id != "task_naga_video_coupon_center" && item?.task_id != "task_follow_up_open_coupon_center" && item?.task_id != "task_follow_up_install_coupon_center" -> {
                    true
                }
                else -> {
                    false
                }
            }
        })
        // Full refresh, since the filtered list may differ from the previous one at any position.
        notifyDataSetChanged()
    }
}
