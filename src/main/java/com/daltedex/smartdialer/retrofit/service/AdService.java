/*
 * Retrofit declarations for two account calls. Each sends the auth token as the _token query
 * parameter and returns an rx Observable of the server's envelope.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.CancelAccountResponseModel;
import com.daltedex.smartdialer.retrofit.model.GetUserIdResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The user's account on the host server: its id, and cancelling it.
 */
public interface AdService {
    String PARAM_TOKEN = "_token";

    /**
     * The POST carries no body: the token in the query is all it sends.
     */
    @POST("/yellowpage_v3/matrix_general/cancel_account")
    Observable<BaseResponse<CancelAccountResponseModel>> cancelAccount(@Query(PARAM_TOKEN) String token);

    @GET("/yellowpage_v3/matrix_general/user_id")
    Observable<GetUserIdResponse> getUserId(@Query(PARAM_TOKEN) String token);
}
