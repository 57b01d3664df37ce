/*
 * Declares view, model and presenter interfaces for a coupon dialog that add nothing to their MVP
 * base interfaces.
 */
package com.daltedex.smartdialer.commercial.coupon.contract

import com.daltedex.matrixbase.mvp.model.IBaseModel
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.IBaseView

interface CouponDialogContract {

    interface IView : IBaseView<IPresenter> {


    }

    interface IModel : IBaseModel {

    }

    interface IPresenter : IBasePresenter<IView, IModel> {

    }
}
