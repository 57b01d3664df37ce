/*
 * Defines the MVP contract for the task center. The presenter drives the model's two
 * callback-based calls, one that loads the task list and one that finishes a task, and reports
 * their outcomes through the view's success and failure methods.
 */
package com.daltedex.smartdialer.commercial.task.contract

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.model.IBaseModel
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.IBaseView
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.task.model.TaskListBean

interface TaskContract {
    interface IView : IBaseView<IPresenter> {
        fun refreshTaskList(response: TaskListBean?)

        fun getTaskInfoFailed(code: Int, msg: String)

        fun onTaskSuccess(response: FinishTaskResp)

        fun onTaskFailed(msg: String)
    }

    interface IModel : IBaseModel {
        fun getTaskList(callback: IResponse<TaskListBean>)

        fun finishTask(req: FinishTaskReq, callback: IResponse<FinishTaskResp>)
    }

    interface IPresenter : IBasePresenter<IView, IModel> {
        fun getTaskData()

        /**
         * The ad-related arguments default to null, so a plain task can be finished with only its
         * id and the double flag.
         */
        fun finishTask(taskId: String, isDouble: Boolean, tu: Int? = null, eCPM: Int? = null, tag: String? = null)
    }
}
