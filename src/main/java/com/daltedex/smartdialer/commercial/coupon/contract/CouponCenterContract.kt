/*
 * Defines the coupon center's MVP contract, in which a presenter sits between a view and a model.
 * The presenter asks the model for task lists, task completion and task awards. The model answers
 * through IResponse callbacks, and the presenter then passes the results or failures on to the
 * view.
 */
package com.daltedex.smartdialer.commercial.coupon.contract

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.model.IBaseModel
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.IBaseView
import com.daltedex.smartdialer.commercial.coupon.model.CouponTask
import com.daltedex.smartdialer.commercial.coupon.model.CouponTaskList
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.model.GetTaskAwardReq
import com.daltedex.smartdialer.commercial.coupon.model.TaskAwardResp

interface CouponCenterContract {

    interface IView : IBaseView<IPresenter> {

        /**
         * The list is nullable, so view implementations must handle a null response.
         */
        fun refreshTaskList(response: CouponTaskList?)
        /**
         * Failures from a task-list load arrive with a numeric code, while task failures carry
         * only a message.
         */
        fun getTaskInfoFailed(code: Int, msg: String)
        fun onTaskSuccess(response: FinishTaskResp)
        fun onTaskFailed(msg: String)
        fun showVideoTaskObtainDialog(itemData: CouponTask, ecpm: Int?, resp: TaskAwardResp)
    }

    interface IModel : IBaseModel {

        /**
         * Each model method returns nothing and reports its outcome later through the callback.
         */
        fun getTaskList(callback: IResponse<CouponTaskList>)

        fun finishTask(req: FinishTaskReq, callback: IResponse<FinishTaskResp>)

        fun getTaskAward(req: GetTaskAwardReq, callback: IResponse<TaskAwardResp>)
    }

    interface IPresenter : IBasePresenter<IView, IModel> {

        fun getTaskData()

        fun finishTask(taskId: String, isDouble: Boolean, tu: Int?, en_params: Int?, tag: String)

        /**
         * itemData and ecpm match the parameters of IView.showVideoTaskObtainDialog, and
         * GetTaskAwardReq is the request type that IModel.getTaskAward takes.
         */
        fun tryShowObtainDialog(itemData: CouponTask, ecpm: Int?, getAward: GetTaskAwardReq)
    }
}
