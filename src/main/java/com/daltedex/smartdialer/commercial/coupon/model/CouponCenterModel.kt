/*
 * Runs the coupon center's three CouponService requests and turns each reply into a success or
 * failure callback. Every method follows one path: it creates the service through NetHandler and
 * passes the account auth token. It then subscribes on BackgroundExecutor.postui() and observes on
 * the Android main thread, so callbacks run there. Finally it hands the subscription to
 * BaseModel's addSubscribe. A reply succeeds only when its result is non-null and resultCode is
 * 2000.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.matrixbase.mvp.model.BaseModel
import com.daltedex.smartdialer.commercial.coupon.contract.CouponCenterContract
import com.daltedex.smartdialer.commercial.coupon.service.CouponService
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.tool.account.AccountUtil
import rx.android.schedulers.AndroidSchedulers

class CouponCenterModel : BaseModel(), CouponCenterContract.IModel {

    override fun getTaskList(callback: IResponse<CouponTaskList>) {
        val subscription = NetHandler.createService(CouponService::class.java)
                .fetchTaskList(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse<CouponTaskList> ->
                    if (response.result != null && response.resultCode == 2000) {
                        // A reply with a result but resultCode 2001 also takes the else branch, so
                        // code 1001 covers both a missing result and any other result code. Thrown
                        // errors become code 1002 with the throwable's text.
                        callback.onSuccess(response.result)
                    } else {
                        callback.onFail(1001, "response is null")
                    }
                }, { e: Throwable ->
                    callback.onFail(1002, e.toString())
                    e.printStackTrace()
                })
        // subscribe has already started the request by this point; the returned subscription is
        // only handed to the base model afterwards.
        addSubscribe(subscription)
    }

    /**
     * Uses the same pipeline as getTaskList but sends req alongside the token, and its error
     * branch reports 1002 without printing the stack trace.
     */
    override fun finishTask(req: FinishTaskReq, callback: IResponse<FinishTaskResp>) {
        val subscription = NetHandler.createService(CouponService::class.java)
                .finishTask(AccountUtil.getAuthToken(), req)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse<FinishTaskResp> ->
                    if (response.result != null && response.resultCode == 2000) {
                        callback.onSuccess(response.result)
                    } else {
                        callback.onFail(1001, "response is null")
                    }
                }, { e: Throwable ->
                    callback.onFail(1002, e.toString())
                })
        addSubscribe(subscription)
    }

    /**
     * Applies the same success rule, and delivers a TaskAwardResp, the type that
     * IView.showVideoTaskObtainDialog receives.
     */
    override fun getTaskAward(req: GetTaskAwardReq, callback: IResponse<TaskAwardResp>) {
        val subscription = NetHandler.createService(CouponService::class.java)
                .getTaskAward(AccountUtil.getAuthToken(), req)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse<TaskAwardResp> ->
                    if (response.result != null && response.resultCode == 2000) {
                        callback.onSuccess(response.result)
                    } else {
                        callback.onFail(1001, "response is null")
                    }
                }, { e: Throwable ->
                    callback.onFail(1002, e.toString())
                })
        addSubscribe(subscription)
    }
}
