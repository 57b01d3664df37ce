/*
 * Declares the Retrofit endpoints for the piggy bank: a GET that reads the box info and a POST
 * that claims its award. Each takes a _token query parameter and returns an RxJava Observable that
 * emits the BaseResponse wrapper around its bean.
 */
package com.daltedex.smartdialer.commercial.piggybanks.service

import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBean
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankAwardBody
import com.daltedex.smartdialer.commercial.piggybanks.model.PiggyBankBean
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface PiggyBankService {
    @GET("/yellowpage_v3/money_ball/money_box/info")
    fun fetchBankData(
            @Query("_token") token: String
    ): Observable<BaseResponse<PiggyBankBean>>

    @POST("/yellowpage_v3/money_ball/money_box/award")
    fun receiveAward(
            @Query("_token") token: String,
            @Body body: PiggyBankAwardBody
    ): Observable<BaseResponse<PiggyBankAwardBean>>
}
