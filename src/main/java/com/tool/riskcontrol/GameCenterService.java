/*
 * Retrofit service with one POST call. It sends the touch log body, with the auth token as the
 * _token query parameter, and returns an Rx Observable of the wrapped response.
 */
package com.tool.riskcontrol;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface GameCenterService {
    String PARAM_TOKEN = "_token";
    String PARAM_TS = "_ts";

    @POST("/yellowpage_v3/money_ball/risk_control/btn_log")
    Observable<BaseResponse<CouponParamModel>> sendBtnLog(@Query(PARAM_TOKEN) String token, @Body CouponParamReqParam body);
}
