/*
 * Pairs the coupon dialog contract with a CouponDialogModel from createModel and declares nothing
 * else, leaving all other presenter behaviour to BasePresenter.
 */
package com.daltedex.smartdialer.commercial.coupon.presenter

import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.smartdialer.commercial.coupon.contract.CouponDialogContract
import com.daltedex.smartdialer.commercial.coupon.model.CouponDialogModel

class CouponDialogPresenter : BasePresenter<CouponDialogContract.IView, CouponDialogContract.IModel>(),
        CouponDialogContract.IPresenter {
    override fun createModel(): CouponDialogContract.IModel = CouponDialogModel()
}
