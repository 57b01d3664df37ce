/*
 * Keeps the views of one list row, looked up once when the holder is built, so that binding code
 * can set them without searching again. Every field is nullable because findViewById gives null
 * when the inflated layout has no view with that id.
 */
package com.daltedex.smartdialer.commercial.coupon.view

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.daltedex.matrixbase.view.HanRoundedTextView
import com.tool.componentbase.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

    val iv_icon: ImageView? = itemView.findViewById <ImageView> (R.id.iv_icon)
    val tv_title: HanRoundedTextView? = itemView.findViewById <HanRoundedTextView> (R.id.tv_title)
    val tv_tips: HanRoundedTextView? = itemView.findViewById <HanRoundedTextView> (R.id.tv_tips)
    /**
     * This field and the next two take their ids from a second resource class. The row layout must
     * define those ids, or these fields stay null.
     */
    val tv_award_num: HanRoundedTextView? = itemView.findViewById <HanRoundedTextView> (com.game.matrix_moneyball.R.id.tv_award_num)
    val tv_get: HanRoundedTextView? = itemView.findViewById <HanRoundedTextView> (com.game.matrix_moneyball.R.id.tv_get)
    val layout_bg: ConstraintLayout? = itemView.findViewById <ConstraintLayout> (com.game.matrix_moneyball.R.id.layout_bg)
}
