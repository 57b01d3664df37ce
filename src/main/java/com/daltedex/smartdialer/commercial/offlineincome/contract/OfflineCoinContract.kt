/*
 * Defines the MVP contract for finishing an offline coin task. The presenter takes the task
 * parameters, the model sends a FinishTaskReq and reports back through IResponse, and the view
 * receives one of three outcomes.
 */
package com.daltedex.smartdialer.commercial.offlineincome.contract

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.model.IBaseModel
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter
import com.daltedex.matrixbase.mvp.view.IBaseView
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp

interface OfflineCoinContract {
    interface IView : IBaseView<IPresenter> {
        /**
         * Success is split across two methods so that the view can tell a normal reward from a
         * doubled one.
         */
        fun onTaskSuccess(response: FinishTaskResp)
        fun onDoubleTaskSuccess(response: FinishTaskResp)
        /**
         * Both single and double requests end here on failure, with only the message passed on.
         */
        fun onTaskFail(msg: String)
    }

    interface IPresenter : IBasePresenter<IView, IModel> {
        /**
         * 完成任务接口
         */
        fun finishTask(taskId: String, isDouble: Boolean, tu: Int?, en_params: Int?, tag: String?, awardNum: Int?)
    }

    interface IModel : IBaseModel {
        /**
         * 完成任务接口
         * @param req 完成任务接口参数
         * @param callback 请求回调
         */
        fun finishTask(req: FinishTaskReq, callback: IResponse<FinishTaskResp>)
    }

}
