/*
 * Connects the coupon task screen to its model: each method sends a request through the model from
 * createModel and passes the asynchronous IResponse result on to the view. Every finish attempt,
 * whether it succeeds or fails, is followed by getTaskData, so the view's list is reloaded after
 * each one.
 */
package com.daltedex.smartdialer.commercial.coupon.presenter

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.smartdialer.commercial.coupon.contract.CouponCenterContract
import com.daltedex.smartdialer.commercial.coupon.model.CouponCenterModel
import com.daltedex.smartdialer.commercial.coupon.model.CouponTask
import com.daltedex.smartdialer.commercial.coupon.model.CouponTaskList
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.model.GetTaskAwardReq
import com.daltedex.smartdialer.commercial.coupon.model.TaskAwardResp

class CouponCenterPresenter : BasePresenter<CouponCenterContract.IView, CouponCenterContract.IModel>(),
        CouponCenterContract.IPresenter {
    override fun createModel(): CouponCenterContract.IModel = CouponCenterModel()

    /**
     * The view gets either the task list or the failure code and message. If mModel is null,
     * nothing is requested and the view is never called.
     */
    override fun getTaskData() {
        mModel?.getTaskList(object : IResponse<CouponTaskList> {
            override fun onSuccess(response: CouponTaskList) {
                view?.refreshTaskList(response)
            }

            override fun onFail(code: Int, msg: String) {
                view?.getTaskInfoFailed(code, msg)
            }
        })
    }

    override fun finishTask(taskId: String, isDouble: Boolean, tu: Int?, en_params: Int?, tag: String) {
        // isDouble is sent as 1 when true and 0 when false. taskId fills both the first and the
        // third request fields. tu and en_params may be null and are passed on unchanged.
        mModel?.finishTask(FinishTaskReq(taskId, if (isDouble) 1 else 0, taskId, tu, en_params, tag),
                object : IResponse<FinishTaskResp> {
                    override fun onSuccess(response: FinishTaskResp) {
                        view?.onTaskSuccess(response)
                        // The reload here, and the one on failure below, keeps the shown list in
                        // step with the server's task state after the attempt.
                        getTaskData()
                    }

                    override fun onFail(code: Int, msg: String) {
                        view?.onTaskFailed(msg)
                        getTaskData()
                    }
                })
    }

    /**
     * The obtain dialog opens only after the award request succeeds. It receives the server's
     * award response along with the caller's item and ecpm. On failure, no view method is called.
     */
    override fun tryShowObtainDialog(itemData: CouponTask, ecpm: Int?, getAward: GetTaskAwardReq) {
        mModel?.getTaskAward(getAward, object : IResponse<TaskAwardResp> {
            override fun onSuccess(response: TaskAwardResp) {
                view?.showVideoTaskObtainDialog(itemData, ecpm, response)
            }

            override fun onFail(code: Int, msg: String) {
            }
        })
    }
}
