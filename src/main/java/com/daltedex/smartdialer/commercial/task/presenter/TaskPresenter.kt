/*
 * Fetches the award task list and reports finished tasks through the model, then passes each
 * network result to the view. createModel returns a TaskModel. Each IResponse callback forwards
 * success or failure to the matching view method. If the model or the view is null, the call or
 * the callback is skipped.
 */
package com.daltedex.smartdialer.commercial.task.presenter

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.task.contract.TaskContract
import com.daltedex.smartdialer.commercial.task.model.TaskListBean
import com.daltedex.smartdialer.commercial.task.model.TaskModel

class TaskPresenter : BasePresenter<TaskContract.IView, TaskContract.IModel>(), TaskContract.IPresenter {

    override fun getTaskData() {
        mModel?.getTaskList(object : IResponse<TaskListBean> {
            override fun onSuccess(response: TaskListBean) {
                view?.refreshTaskList(response)
            }

            override fun onFail(code: Int, msg: String) {
                view?.getTaskInfoFailed(code, msg)
            }

        })
    }

    /**
     * isDouble is sent as 1 (true) or 0 (false). taskId fills two fields of the request. tu, eCPM
     * and tag pass through as given, including null.
     */
    override fun finishTask(taskId: String, isDouble: Boolean, tu: Int?, eCPM: Int?, tag: String?) {
        mModel?.finishTask(
            FinishTaskReq(taskId, if (isDouble) 1 else 0, taskId, tu, eCPM, tag),
            object : IResponse<FinishTaskResp> {
                override fun onSuccess(response: FinishTaskResp) {
                    view?.onTaskSuccess(response)
                }

                override fun onFail(code: Int, msg: String) {
                    // Only the message reaches the view; the failure code is dropped, unlike in
                    // getTaskData.
                    view?.onTaskFailed(msg)
                }

            }
        )
    }

    override fun createModel(): TaskContract.IModel {
        return TaskModel()
    }
}
