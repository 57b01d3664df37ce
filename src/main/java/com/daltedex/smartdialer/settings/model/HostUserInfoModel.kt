/*
 * Fetches the host user id from the ad service with the current auth token, on an IO thread, and
 * delivers the result on the main thread. A non-empty result is saved in preferences before the
 * response goes to the callback.
 */
package com.daltedex.smartdialer.settings.model

import android.text.TextUtils
import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.matrixbase.mvp.model.BaseModel
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.smartdialer.retrofit.model.GetUserIdResponse
import com.daltedex.smartdialer.retrofit.service.AdService
import com.daltedex.smartdialer.settings.contract.HostUserInfoContract
import com.tool.account.AccountUtil
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HostUserInfoModel : BaseModel(), HostUserInfoContract.IModel {
    override fun getHostUserInfo(callback: IResponse<GetUserIdResponse>?) {
        val subscription = NetHandler.createService(AdService::class.java).getUserId(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    TLog.i(HostUserInfoModel::class.java, "idBean = $it")
                    // A null response or an empty result stores nothing and calls neither
                    // onSuccess nor onFail, so the caller hears nothing.
                    if (it != null && !TextUtils.isEmpty(it.getResult())) {
                        PrefUtil.setKey("key_host_user_id", it.getResult())
                        callback?.onSuccess(it)
                    }
                }, {
                    // Every stream error reports code -1 with the throwable's message, or an empty
                    // string when it has none.
                    callback?.onFail(-1, it.message ?: "")
                })
        addSubscribe(subscription)
    }
}
