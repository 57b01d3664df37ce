/*
 * Posts a video award request for the signed-in account and hands the outcome to an optional
 * callback on the main thread. Each pending request is held in one shared subscription set and
 * removes itself from that set when it succeeds or fails, so cancel() drops only requests still in
 * flight.
 */
package com.tool.componentbase.piggybank

import com.daltedex.dialer.base.baseutil.net.IResponse
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.tool.account.AccountUtil
import kotlin.jvm.JvmStatic
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

object PiggyBankHelper {

    private val compositeSubscription = CompositeSubscription()

    /**
     * videoAward fills both fields from ints, so tu 3 and eCPM 150 are sent as "3" and "150".
     */
    data class VideoRewardReqBody(val tu: String, val en_params: String)

    interface PiggyBankService {
        @POST("/yellowpage_v3/money_ball/video_award")
        fun videoAward(@Query("_token") token: String,
                       @Body body: VideoRewardReqBody): Observable<BaseResponse<Any>>
    }

    @JvmStatic
    fun videoAward(tu: Int,
                   eCPM: Int,
                   callback: IResponse<Any>?) {
        // Declared before assignment so both lambdas can capture it and remove this request from
        // the set.
        var subscribe: Subscription? = null
        subscribe = NetHandler.createService(PiggyBankService::class.java)
                .videoAward(AccountUtil.getAuthToken(), VideoRewardReqBody(tu.toString(), eCPM.toString()))
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    compositeSubscription.remove(subscribe)
                    if (it.result != null) {
                        callback?.onSuccess(it.result)
                    } else {
                        // A reply whose result is null is reported as failure code 1001, not as
                        // success.
                        callback?.onFail(1001, "response is null")
                    }
                }, {
                    compositeSubscription.remove(subscribe)
                    callback?.onFail(1002, it.toString())
                })
        // Kept here until it ends, so cancel() can unsubscribe it. After that, neither callback
        // fires.
        compositeSubscription.add(subscribe)
    }

    @JvmStatic
    fun cancel() {
        // clear() unsubscribes every pending request but leaves the set usable for later
        // videoAward calls.
        compositeSubscription.clear()
    }
}
