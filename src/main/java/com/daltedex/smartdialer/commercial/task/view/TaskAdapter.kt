/*
 * Shows a list of task rows in a RecyclerView and passes a tap on a row's receive button to the
 * callback given to the constructor. refreshData replaces the adapter's own list with a copy of
 * the given tasks. It then drops each task that TaskHelper.needHide reports for its task_id and
 * redraws the whole list. TaskItemViewHolder.bindData sets each row's background, subtitle, award
 * amount and icon, title and button state from the TaskBean fields. A second step keyed on task_id
 * then overrides the button and award image for a few specific tasks, so the order of these two
 * steps decides the final button state.
 */
package com.daltedex.smartdialer.commercial.task.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.daltedex.matrixbase.view.SpanText
import com.daltedex.smartdialer.commercial.task.helper.TaskHelper
import com.daltedex.smartdialer.commercial.task.model.TaskBean
import com.game.baseutil.DensityUtil
import com.daltedex.smartdialer.utils.loadCorner
import com.daltedex.smartdialer.utils.loadUrl
import com.daltedex.smartdialer.utils.setHoverClick
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.zhuitou.ZhuiTouManager

/**
 * The constructor lambda receives the bound TaskBean when that row's receive button is clicked;
 * the inner view holder reads it.
 */
class TaskAdapter(val itemOnClickListener: (TaskBean) -> Unit) :
    RecyclerView.Adapter<TaskAdapter.TaskItemViewHolder>() {
    /**
     * The adapter owns this list and only refreshData changes it. The caller's list is copied
     * rather than kept, so later changes to that list only show after refreshData is called again.
     */
    private var data: ArrayList<TaskBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskItemViewHolder {
        return TaskItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_task_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TaskItemViewHolder, position: Int) {
        holder.bindData(data[position] ,position)
    }

    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else data.size
    }

    /**
     * Replaces the rows in place: clear, then addAll, then an iterator removes hidden tasks, since
     * removing inside a for-each loop would throw ConcurrentModificationException. Example: for
     * ids a, b and c where needHide(b) is true, the list becomes a, c and getItemCount returns 2.
     */
    fun refreshData(data: List<TaskBean>) {
        this.data.clear()
        this.data.addAll(data)

        val iterator = this.data.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (TaskHelper.needHide(next.task_id)) {
                iterator.remove()
            }
        }

        // Refreshes the whole list, since no per-item change is computed.
        notifyDataSetChanged()
    }

    /**
     * The holder is inner so its bind code can reach the adapter's itemOnClickListener. The view
     * lookups run once per holder and are nullable, so if the layout lacks one of these ids, every
     * ?. call on that view does nothing.
     */
    inner class TaskItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view_bg: ImageView? = itemView.findViewById<ImageView>(com.tool.componentbase.R.id.view_bg)
        val award_iv: ImageView? = itemView.findViewById<ImageView>(R.id.award_iv)
        val task_title: TextView? = itemView.findViewById<TextView>(R.id.task_title)
        val subtitle_tv: TextView? = itemView.findViewById<TextView>(R.id.subtitle_tv)
        val receive_btn: TextView? = itemView.findViewById<TextView>(R.id.receive_btn)
        val award_count_tv: TextView? = itemView.findViewById<TextView>(R.id.award_count_tv)

        @SuppressLint("SetTextI18n")
        fun bindData(bean: TaskBean?, position: Int) {
            if (bean == null) return

            // A highlight of 0, 1 or 2 picks the row background; any other value sets no
            // background here.
            when (bean.highlight) {
                0 -> {
                    view_bg?.setBackgroundResource(R.drawable.bg_item_blue_task_list)
                }
                1 -> {
                    view_bg?.setBackgroundResource(R.drawable.bg_item_tesk1)
                }
                2 -> {
                    view_bg?.setBackgroundResource(R.drawable.bg_item_tesk2)
                }
            }

            // Null or empty tips make the subtitle GONE rather than INVISIBLE, so it takes no
            // space in the row.
            if (bean.tips.isNullOrEmpty()) {
                subtitle_tv?.visibility = View.GONE
            } else {
                subtitle_tv?.text = bean.tips
                subtitle_tv?.visibility = View.VISIBLE
            }

            // A nonzero large_award_num is shown instead of award_num: large 500 with award 100
            // shows +500, while large 0 with award 100 shows +100.
            award_count_tv?.text =
                "+${if (bean.large_award_num != 0) bean.large_award_num else bean.award_num}"
            // Coin awards get the coin icon to the left of the text; every other award type gets
            // the ingot icon.
            if (TaskHelper.isCoinAward(bean.award_type)) {
                award_count_tv?.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(itemView.resources, R.drawable.icon_small_coin, null),
                    null,
                    null,
                    null
                )
            } else {
                award_count_tv?.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(itemView.resources, R.drawable.icon_small_ingot, null),
                    null,
                    null,
                    null
                )
            }

            // Sets the title and a first button state from incentive_type; only the video and
            // normal types are handled here.
            when (bean.incentive_type) {
                "video" -> {
                    // For title Watch, current 2 and limit 5, the text is Watch(2/5), and SpanText
                    // marks the current count in the color #EE3F57.
                    val text = "${bean.title}(${bean.daily_current}/${bean.daily_limit})"

                    task_title?.text =
                        SpanText.of(text).range(bean.daily_current.toString())
                            .color("#EE3F57").build()

                    // The button stays claimable while today's count is below the limit; at 5/5 it
                    // becomes the disabled got image with no text.
                    if (bean.daily_limit > bean.daily_current) {
                        receive_btn?.let { canReward(it) }
                    } else {
                        receive_btn?.isEnabled = false
                        receive_btn?.text = ""
                        receive_btn?.setBackgroundResource(R.drawable.ic_coupon_task_got)
                    }
                }
                "normal" -> {
                    task_title?.text = bean.title
                    // Normal tasks take the button state from status: none is disabled, can-get is
                    // claimable, and every other status is shown as already received.
                    when (bean.status) {
                        TaskHelper.STATUS_NONE -> {
                            receive_btn?.setBackgroundResource(R.drawable.bg_award_btn_disable)
                            receive_btn?.isEnabled = false
                            receive_btn?.text = ""
                        }
                        TaskHelper.STATUS_CAN_GET -> {
                            receive_btn?.let { canReward(it) }
                        }
                        else -> {
                            receive_btn?.setBackgroundResource(R.drawable.bg_award_btn_disable_received)
                            receive_btn?.isEnabled = false
                            receive_btn?.text = ""
                        }
                    }
                }
            }

            // This step runs after the incentive_type step and overrides its button state for
            // these task ids. Example: current 3 with limit 3 fails current < limit, so the button
            // is disabled even if status marked it claimable.
            when (bean.task_id) {
                "task_naga_video_task_center" -> {
                    if (bean.daily_current >= 0 && bean.daily_current < bean.daily_limit) {
                        receive_btn?.isEnabled = true
                        receive_btn?.setBackgroundResource(R.drawable.bg_award_btn_enable_yellow2)
                    } else {
                        receive_btn?.isEnabled = false
                        receive_btn?.setBackgroundResource(R.drawable.ic_coupon_task_got)
                    }
                    award_iv?.setBackgroundDrawable(null)
                    award_iv?.loadUrl(bean.icon_url)
                    award_iv?.setPadding(0, 0, 0, 0)
                }
                "task_follow_up_install_task_center",
                "task_follow_up_open_task_center" -> {
                    // Follow-up tasks show the ad material's icon with 4dp rounded corners on an
                    // app background with 3dp padding. The material is looked up twice, and an
                    // impression is reported on every bind of this row.
                    award_iv?.setPadding(DensityUtil.dp2px(3), DensityUtil.dp2px(3), DensityUtil.dp2px(3), DensityUtil.dp2px(3))
                    award_iv?.setBackgroundResource(R.drawable.icon_app_bg)
                    award_iv?.loadCorner(ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)?.iconUrl, DensityUtil.dp2px(4))
                    ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)?.onImpressionForCallToAction(itemView)

                    if (bean.daily_current >= 0 && bean.daily_current < bean.daily_limit) {
                        receive_btn?.isEnabled = true
                        receive_btn?.setBackgroundResource(R.drawable.bg_award_btn_enable_yellow2)
                    } else {
                        receive_btn?.isEnabled = false
                        receive_btn?.setBackgroundResource(R.drawable.ic_coupon_task_got)
                    }
                }

                else -> {
                    // Other tasks show their own icon_url with the background and padding cleared,
                    // since a recycled holder may still carry the follow-up styling.
                    award_iv?.setBackgroundDrawable(null)
                    award_iv?.loadUrl(bean.icon_url)
                    award_iv?.setPadding(0, 0, 0, 0)
                }
            }

            // The click handler is set again on each bind, so a recycled holder passes the bean it
            // now shows rather than an earlier one.
            receive_btn?.setHoverClick {
                itemOnClickListener.invoke(bean)
            }
        }

        /**
         * Claimable look shared by the video and normal branches: enabled, empty text and a yellow
         * background.
         */
        private fun canReward(textView: TextView) {
            textView.isEnabled = true
            textView.text = ""
            textView.setBackgroundResource(R.drawable.bg_award_btn_enable_yellow)
        }
    }
}
