/*
 * Fetches the task list and submits finished tasks through TaskService, returning results through
 * IResponse callbacks. Both calls attach the current auth token from AccountUtil, subscribe on
 * BackgroundExecutor.postui() and deliver on the Android main thread, so callbacks run there. A
 * null result is mapped to failure code 1001, and a stream error is mapped to 1002 with the
 * throwable's text. Each subscription is passed to addSubscribe from BaseModel.
 */
package com.daltedex.smartdialer.commercial.task.model

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.matrixbase.mvp.model.BaseModel
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.task.contract.TaskContract
import com.daltedex.smartdialer.commercial.task.service.TaskService
import com.tool.account.AccountUtil
import rx.android.schedulers.AndroidSchedulers

class TaskModel : BaseModel(), TaskContract.IModel {

    /**
     * 获取任务列表
     */
    override fun getTaskList(callback: IResponse<TaskListBean>) {
        NetHandler.createService(TaskService::class.java)
                .fetchTaskList(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a non-null result reaches onSuccess, so a response that arrives without
                    // a result is reported as failure 1001.
                    if (it.result != null) {
                        callback.onSuccess(it.result)
                    } else {
                        callback.onFail(1001, "response is null")
                    }
                }, {
                    callback.onFail(1002, it.toString())
                }).also {
                    addSubscribe(it)
                }
    }

    /**
     * 完成任务请求
     */
    override fun finishTask(req: FinishTaskReq, callback: IResponse<FinishTaskResp>) {
        // This uses the same pipeline and error codes as getTaskList, but passes req along with
        // the token.
        NetHandler.createService(TaskService::class.java)
                .finishTask(AccountUtil.getAuthToken(),req)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.result != null) {
                        callback.onSuccess(it.result)
                    } else {
                        callback.onFail(1001, "response is null")
                    }
                }, {
                    callback.onFail(1002, it.toString())
                }).also {
                    addSubscribe(it)
                }
    }
}
