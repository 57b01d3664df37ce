/*
 * Retrofit declaration of three coupon task endpoints. Each takes the session token as the _token
 * query parameter and returns an RxJava Observable of the server's BaseResponse wrapper.
 */
package com.daltedex.smartdialer.commercial.coupon.service

import com.daltedex.smartdialer.commercial.coupon.model.CouponTaskList
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.coupon.model.GetTaskAwardReq
import com.daltedex.smartdialer.commercial.coupon.model.TaskAwardResp
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface CouponService {
    /**
     * The task_type=coupon_tasks filter is fixed in the path, so this call only ever lists coupon
     * tasks.
     */
    @GET("/yellowpage_v3/money_ball/task/list?task_type=coupon_tasks")
    fun fetchTaskList(@Query("_token") token: String): Observable<BaseResponse<CouponTaskList>>

    /**
     * Both POST calls send their request object as the body, so its serialized fields form the
     * payload.
     */
    @POST("/yellowpage_v3/money_ball/task/finish")
    fun finishTask(@Query("_token") token: String, @Body req: FinishTaskReq): Observable<BaseResponse<FinishTaskResp>>

    @POST("/yellowpage_v3/money_ball/task/award")
    fun getTaskAward(@Query("_token") token: String, @Body req: GetTaskAwardReq): Observable<BaseResponse<TaskAwardResp>>

}
