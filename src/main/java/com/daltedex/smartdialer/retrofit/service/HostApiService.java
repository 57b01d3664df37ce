package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.AdPlanBean;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The user agreement and privacy policy version: whether the user has read the current one, and
 * the confirmation that they have; the ad plan of the app's channel.
 */
public interface HostApiService {
    String PATH_UPDATE_POLICY = "/yellowpage_v3/matrix_general/update_policy";

    @GET(PATH_UPDATE_POLICY)
    Observable<BaseResponse<UpdatePolicyBean>> checkUpdateProtocol(@Query("_token") String token);

    @POST(PATH_UPDATE_POLICY + "/read")
    Observable<BaseResponse> postProtocolRead(@Query("_token") String token, @Body UpdatePolicyBean bean);

    @GET("/yellowpage_v3/matrix_general/ad_plan")
    Observable<BaseResponse<AdPlanBean>> getAdPlan(@Query("_token") String token, @Query("channel_code") String channelCode);
}
