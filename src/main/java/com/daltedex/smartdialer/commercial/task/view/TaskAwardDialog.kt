/*
 * Shows a dialog listing up to two task awards, with a receive button that notifies the listener
 * and then closes the dialog, and a stream ad placed below it. onCreate must set the layout before
 * initView runs, because initView looks up views inside it. initView fills the award slots from
 * the awards list, then either shows the cached ad or starts caching one. show also asks
 * PopupAdHelper for a popup ad each time the dialog is shown.
 */
package com.daltedex.smartdialer.commercial.task.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.daltedex.matrixbase.mvp.view.BaseDialog
import com.daltedex.smartdialer.commercial.coupon.model.PrizeInfo
import com.daltedex.smartdialer.commercial.task.helper.TaskHelper
import com.daltedex.smartdialer.utils.setHoverClick
import com.game.baseutil.DialogOnClickListener
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.presenter.PopupAdHelper
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager
import com.tool.commercial.ads.view.BelowDialogStreamAdView

/**
 * awards is read by position: index 0 fills the first slot and index 1 the second. listener may be
 * null, in which case the receive button only dismisses the dialog.
 */
class TaskAwardDialog(
    context: Context,
    private val taskId: String,
    private val awards: List<PrizeInfo>,
    val listener: DialogOnClickListener?
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_award)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The listener is called before dismiss, so its callback runs while the dialog is still
        // showing.
        findViewById<TextView>(R.id.receive_btn).setHoverClick {
            listener?.onMidButtonOneClick()

            dismiss()
        }

        when {
            // A single award fills only the first slot, as the type's name followed by X and the
            // count, so a count of 100 ends in X100.
            awards.size == 1 -> {
                findViewById<ImageView>(R.id.award1_iv)
                    .setImageResource(TaskHelper.getIconByType(awards[0].award_type))
                findViewById<TextView>(R.id.award1_tv).text =
                    "${TaskHelper.getNameByType(awards[0].award_type)}X${awards[0].award_num}"
            }
            // Any awards after the second are ignored.
            awards.size >= 2 -> {
                findViewById<ImageView>(R.id.award1_iv)
                    .setImageResource(TaskHelper.getIconByType(awards[0].award_type))
                findViewById<TextView>(R.id.award1_tv).text =
                    "${TaskHelper.getNameByType(awards[0].award_type)}X${awards[0].award_num}"

                // A second award with count 0 is not filled in, and its views keep the visibility
                // set in the layout.
                if (awards[1].award_num != 0) {
                    findViewById<ImageView>(R.id.award2_iv).setImageResource(
                        TaskHelper.getIconByType(awards[1].award_type)
                    )
                    findViewById<TextView>(R.id.award2_tv).text =
                        "${TaskHelper.getNameByType(awards[1].award_type)}X${awards[1].award_num}"
                    findViewById<ImageView>(R.id.award2_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.award2_tv).visibility = View.VISIBLE
                }
            }
            else -> {
                // An empty award list dismisses the dialog once it is shown (a dismiss during
                // creation does nothing), but the ad step below still runs.
                window?.decorView?.post { dismiss() }
            }
        }

        // Show the stream ad below the dialog if cached, otherwise cache it for next time
        if (StreamAdPreCacheManager.isPrecached(BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST)) {
            findViewById<BelowDialogStreamAdView>(R.id.ad_container).requestStreamAd(BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST)
        } else {
            StreamAdPreCacheManager.precacheStreamAdByTu(BaseAdConstants.TU_STREAM_DIALOG_TASK_LIST)
        }
    }

    /**
     * The popup ad is requested after super.show, on every call, with the fixed source CP0014.
     */
    override fun show() {
        super.show()
        PopupAdHelper.showPopupAdBySource("CP0014")
    }
}
