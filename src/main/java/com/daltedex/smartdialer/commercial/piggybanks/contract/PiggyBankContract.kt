/*
 * Declares the view, presenter and model roles for the piggy bank screen. The presenter asks the
 * model to load bank data or claim an award, and reports each outcome to the view.
 */
package com.daltedex.smartdialer.commercial.piggybanks.contract

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.model.IBaseModel
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.IBaseView
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBean
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBody
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankBean

interface PiggyBankContract {

    interface IView : IBaseView<IPresenter> {

        fun refreshBankData(bean: PiggyBankBean)

        fun getBankDataFailed(code: Int, msg: String)

        fun onReceiveAwardSuccess(bean: PiggyBankAwardBean)

        /**
         * An award failure carries only a message, while a failed data load also gets a code.
         */
        fun onReceiveAwardFailed(msg: String)

    }

    interface IPresenter : IBasePresenter<IView, IModel> {

        fun getBankData()

        fun receiveAward(tag: String)

    }

    interface IModel : IBaseModel {
        /**
         * Results come back through the callback, so the call returns before the request finishes.
         */
        fun getBankData(callback: IResponse<PiggyBankBean>)

        fun receiveAward(body: PiggyBankAwardBody, callback: IResponse<PiggyBankAwardBean>)

    }

}
