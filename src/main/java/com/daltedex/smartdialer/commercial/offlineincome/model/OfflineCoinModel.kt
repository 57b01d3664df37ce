/*
 * Sends the finish-task request through a TaskService built by NetHandler, along with the account
 * auth token, and maps the reply onto IResponse callbacks on the main thread. The subscription is
 * handed to addSubscribe, so its lifetime follows BaseModel's handling of subscriptions.
 */
package com.daltedex.smartdialer.commercial.offlineincome.model

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.matrixbase.mvp.model.BaseModel
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.offlineincome.contract.OfflineCoinContract
import com.daltedex.smartdialer.commercial.task.service.TaskService
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.tool.account.AccountUtil

import rx.android.schedulers.AndroidSchedulers

class OfflineCoinModel : BaseModel(), OfflineCoinContract.IModel {

    /**
     * 完成任务接口
     * @param req 完成任务接口参数
     * @param callback 请求回调
     */
    override fun finishTask(req: FinishTaskReq, callback: IResponse<FinishTaskResp>) {
        var baseApi: TaskService = NetHandler.createService(TaskService::class.java)
        addSubscribe(baseApi.finishTask(AccountUtil.getAuthToken(), req)
            .subscribeOn(BackgroundExecutor.postui())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<FinishTaskResp> ->
                if (response.result != null && response.resultCode == 2000) {  // 请求成功
                    callback.onSuccess(response.result)
                }else{  // 请求失败
                    callback.onFail(1001, "response is null")
                }
                // This log runs after the callback, so it fires on both success and failure, and a
                // null result prints as "null".
                TLog.i("offline", "isresult:"+response.result.toString() + ",resultcode:"+response.resultCode)
            }, { e: Throwable ->
                TLog.i("offline", "throw:"+e.toString())
                // An error in the stream calls onFail with code 1002 and the exception text, which
                // separates it from the 1001 bad-reply case.
                callback.onFail(1002, e.toString())
            })
        )
    }

}
