/*
 * Base for a plain dialog without a presenter that, after the parent's onCreate, logs its
 * button-log source and builds a touch listener from that source, the dialog's context, a coupon
 * stat callback and the subscription set.
 */
package com.tool.riskcontrol.baseview

import android.content.Context
import android.os.Bundle
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.mvp.view.BaseDialog
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.OnStatTouchListener

abstract class ButtonLogNormalDialog(context: Context) : BaseDialog(context) {

    /**
     * Stays null until onCreate has run.
     */
    protected var mOnStatTouchListener: OnStatTouchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TLog.i(TAG, "#btnlog source = [${getBtnLogSource()}] ctx = [$this] mCouponStatCallback = [${getMCouponStatCallback()}]")
        mOnStatTouchListener = OnStatTouchListener.newInstance(getBtnLogSource(),context,getMCouponStatCallback(),mCompositeSubscription)
    }

    protected abstract fun getBtnLogSource(): String
    protected abstract fun getMCouponStatCallback(): CouponStatCallback
}
