/*
 * Dialog base with a presenter that logs its button-log source and builds a touch listener from
 * that source, the dialog's context, a coupon stat callback and the dialog's subscription set.
 */
package com.tool.riskcontrol.baseview

import android.content.Context
import android.os.Bundle
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.MvpDialog
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.OnStatTouchListener

abstract class ButtonLogMvpDialog<P : IBasePresenter<*, *>>(context: Context) : MvpDialog<P>(context) {

    /**
     * Stays null until onCreate has run.
     */
    protected var mOnStatTouchListener: OnStatTouchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logged before super.onCreate, so the abstract getters run before the parent dialog's own
        // setup.
        TLog.i(TAG, "#btnlog source = [${getBtnLogSource()}] ctx = [$this] mCouponStatCallback = [${getMCouponStatCallback()}]")
        super.onCreate(savedInstanceState)
        mOnStatTouchListener = OnStatTouchListener.newInstance(getBtnLogSource(),context,getMCouponStatCallback(),mCompositeSubscription)
    }

    protected abstract fun getBtnLogSource(): String
    protected abstract fun getMCouponStatCallback(): CouponStatCallback

}
