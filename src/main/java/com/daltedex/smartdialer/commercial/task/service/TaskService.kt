/*
 * Declares the Retrofit endpoints for award tasks: listing tasks, finishing a task, querying
 * withdraw task status and fetching award info. Every call sends the _token query parameter and
 * returns an RxJava Observable of the payload wrapped in BaseResponse.
 */
package com.daltedex.smartdialer.commercial.task.service

import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp
import com.daltedex.smartdialer.commercial.task.model.TaskAwardInfoReq
import com.daltedex.smartdialer.commercial.task.model.TaskAwardInfoRes
import com.daltedex.smartdialer.commercial.task.model.TaskListBean
import com.daltedex.smartdialer.commercial.task.surprisepkg.model.WithdrawMsgResponse
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface TaskService {

    @GET("/yellowpage_v3/money_ball/award_task/list?")
    fun fetchTaskList(@Query("_token") token: String): Observable<BaseResponse<TaskListBean>>

    /**
     * Finishing a task is a POST. The FinishTaskReq built in TaskPresenter.finishTask travels in
     * the body, while the token stays in the query string.
     */
    @POST("/yellowpage_v3/money_ball/award_task/finish")
    fun finishTask(
        @Query("_token") token: String,
        @Body req: FinishTaskReq
    ): Observable<BaseResponse<FinishTaskResp>>

    //查询提现任务状态
    @GET("/yellowpage_v3/money_ball/withdraw/tasks?")
    fun queryWithdrawStatus(@Query("_token") token: String): Observable<BaseResponse<WithdrawMsgResponse>>

    /**
     * 获取任务奖励信息
     */
    @POST(" /yellowpage_v3/money_ball/award_task/info?")
    fun getAwardInfo(
        @Query("_token") token: String,
        @Body req: TaskAwardInfoReq
    ): Observable<BaseResponse<TaskAwardInfoRes>>
}
