/*
 * Connects the piggy-bank screen to its model: each presenter call starts an asynchronous model
 * request and passes the result to the view if one is still attached. Award failures go to the
 * same getBankDataFailed callback as bank-data failures, so the view cannot tell the two apart
 * from the callback alone.
 */
package com.daltedex.smartdialer.commercial.piggybanks.presenter

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.smartdialer.commercial.piggybanks.contract.PiggyBankContract
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBean
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBody
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankBean
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankModel

class PiggyBankPresenter : BasePresenter<PiggyBankContract.IView, PiggyBankContract.IModel>(), PiggyBankContract.IPresenter {
    override fun createModel(): PiggyBankContract.IModel = PiggyBankModel()

    override fun getBankData() {
        // The ?. calls on mModel and view skip the request when no model is set, and drop any
        // result that arrives after the view is gone.
        mModel?.getBankData(object : IResponse<PiggyBankBean> {
            override fun onSuccess(response: PiggyBankBean) {
                view?.refreshBankData(response)
            }

            override fun onFail(code: Int, msg: String) {
                view?.getBankDataFailed(code, msg)
            }
        })
    }

    override fun receiveAward(tag: String) {
        // The tag string is wrapped in a PiggyBankAwardBody to form the request body.
        mModel?.receiveAward(PiggyBankAwardBody(tag), object : IResponse<PiggyBankAwardBean> {
            override fun onSuccess(response: PiggyBankAwardBean) {
                view?.onReceiveAwardSuccess(response)
            }

            override fun onFail(code: Int, msg: String) {
                view?.getBankDataFailed(code, msg)
            }

        })
    }
}
