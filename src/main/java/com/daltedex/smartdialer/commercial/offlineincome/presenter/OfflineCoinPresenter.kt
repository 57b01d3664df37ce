/*
 * Links the offline coin view to OfflineCoinModel. createModel supplies the model, and finishTask
 * builds a FinishTaskReq and routes the model's callback to the view. The callback captures the
 * isDouble flag, which decides which success method the view receives.
 */
package com.daltedex.smartdialer.commercial.offlineincome.presenter

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.offlineincome.contract.OfflineCoinContract
import com.daltedex.smartdialer.commercial.offlineincome.model.OfflineCoinModel

class OfflineCoinPresenter : BasePresenter<OfflineCoinContract.IView, OfflineCoinContract.IModel>(), OfflineCoinContract.IPresenter {

    override fun createModel(): OfflineCoinContract.IModel {
        return OfflineCoinModel()
    }

    /**
     * 请求完成任务接口
     * @param taskId 任务id
     * @param isDouble 是否需要双倍奖励
     * @param tu tu
     * @param en_params en_params
     * @param tag tag
     * @param rewardNum 奖金数量
     */
    override fun finishTask(taskId: String, isDouble: Boolean, tu: Int?, en_params: Int?, tag: String?, rewardNum: Int?) {
        // isDouble is sent as 1 or 0, and taskId fills two request fields. When mModel is null, no
        // request is sent and the view gets no callback.
        mModel?.finishTask(FinishTaskReq(taskId, if (isDouble) {1} else {0}, taskId, tu, en_params, tag, rewardNum), object : IResponse<FinishTaskResp> {
            override fun onSuccess(response: FinishTaskResp) {  // 请求成功
                TLog.i("offline", "服务onSuccess，"+response.toString())
                if (isDouble) {
                    // view?. skips delivery when no view is attached, so a reply that arrives
                    // after detach is dropped without an error.
                    view?.onDoubleTaskSuccess(response)
                }else{
                    view?.onTaskSuccess(response)
                }
            }

            override fun onFail(code: Int, msg: String) {
                TLog.i("offline", "服务onFail，"+msg)
                // The failure code from the model is dropped here, so the view gets only the
                // message.
                view?.onTaskFail(msg)
            }
        })
    }

}
