/*
 * Presenter that builds a HostUserInfoModel and asks it for the host user info. A success goes on
 * to the attached view, and a failure is only logged.
 */
package com.daltedex.smartdialer.settings.presenter

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.matrixbase.mvp.presenter.BasePresenter
import com.daltedex.smartdialer.retrofit.model.GetUserIdResponse
import com.daltedex.smartdialer.settings.contract.HostUserInfoContract
import com.daltedex.smartdialer.settings.model.HostUserInfoModel

class HostUserInfoPresenter : BasePresenter<HostUserInfoContract.IView, HostUserInfoContract.IModel>(), HostUserInfoContract.IPresenter {

    override fun createModel(): HostUserInfoContract.IModel {
        return HostUserInfoModel()
    }

    override fun getHostUserInfo() {
        // With no model the request is skipped without any notice.
        mModel?.getHostUserInfo(object : IResponse<GetUserIdResponse> {
            override fun onSuccess(response: GetUserIdResponse) {
                // If no view is attached when the response arrives, the response is dropped.
                view?.onGetHostUserInfo(response)
            }

            override fun onFail(code: Int, msg: String) {
                TLog.e(HostUserInfoPresenter::class.java, "getHostUserInfo failed $msg")
            }
        })
    }
}
