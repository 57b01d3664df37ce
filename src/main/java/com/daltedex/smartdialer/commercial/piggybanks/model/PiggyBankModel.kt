/*
 * Performs the two piggy bank network calls. Each one builds the service, sends the account's auth
 * token and delivers the outcome to the caller's callback. A null result becomes failure 1001, and
 * any error becomes failure 1002.
 */
package com.daltedex.smartdialer.commercial.piggybanks.model

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.matrixbase.mvp.model.BaseModel
import com.daltedex.smartdialer.commercial.piggybanks.contract.PiggyBankContract
import com.daltedex.smartdialer.commercial.piggybanks.service.PiggyBankService
import com.tool.account.AccountUtil
import rx.android.schedulers.AndroidSchedulers

class PiggyBankModel : BaseModel (), PiggyBankContract.IModel {

    override fun getBankData(callback: IResponse<PiggyBankBean>) {
        val service = NetHandler.createService(PiggyBankService::class.java)
        val oauthToken = AccountUtil.getAuthToken()
        // The request subscribes on BackgroundExecutor.postui() and is observed on the Android
        // main thread, so callbacks run on the main thread.
        val request = service.fetchBankData(oauthToken)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.result != null) {
                        // A non-null result is the only check made for success.
                        callback.onSuccess(response.result)
                    } else {
                        // Code 1001 means an empty result. Code 1002 wraps any emitted error as
                        // its toString text.
                        callback.onFail(1001, "response is null")
                    }
                }, { throwable ->
                    callback.onFail(1002, throwable.toString())
                })
        // The subscription is passed to addSubscribe from BaseModel rather than kept here.
        addSubscribe(request)
    }

    override fun receiveAward(body: PiggyBankAwardBody, callback: IResponse<PiggyBankAwardBean>) {
        val service = NetHandler.createService(PiggyBankService::class.java)
        val oauthToken = AccountUtil.getAuthToken()
        val request = service.receiveAward(oauthToken, body)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.result != null) {
                        callback.onSuccess(response.result)
                    } else {
                        callback.onFail(1001, "response is null")
                    }

                }, { throwable ->
                    callback.onFail(1002, throwable.toString())
                })
        addSubscribe(request)
    }

}
