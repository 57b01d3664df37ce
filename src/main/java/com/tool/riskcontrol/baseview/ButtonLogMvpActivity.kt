/*
 * Base activity that, once created, logs its button-log source and builds a touch listener from
 * that source, the activity itself, a coupon stat callback and the activity's subscription set,
 * which is cleared on destroy.
 */
package com.tool.riskcontrol.baseview

import android.os.Bundle
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.MvpFragmentActivity
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.OnStatTouchListener

abstract class ButtonLogMvpActivity<P : IBasePresenter<*, *>> : MvpFragmentActivity<P>() {

    protected var mOnStatTouchListener: OnStatTouchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TLog.i(TAG, "#btnlog source = [${getBtnLogSource()}] ctx = [$this] mCouponStatCallback = [${getMCouponStatCallback()}]")
        // Both abstract getters run here, after super.onCreate, so subclasses must be able to
        // answer them by then.
        mOnStatTouchListener = OnStatTouchListener.newInstance(getBtnLogSource(),this,getMCouponStatCallback(),mCompositeSubscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeSubscription.clear()
    }

    protected abstract fun getBtnLogSource(): String
    protected abstract fun getMCouponStatCallback(): CouponStatCallback
}
