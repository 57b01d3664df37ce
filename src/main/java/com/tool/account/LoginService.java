/*
 * Declares the Retrofit calls for third-party login, third-party user info upload and account
 * registration. Each call passes a token as the _token query parameter; the login call also sends
 * a Cookie header.
 */
package com.tool.account;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for the account login, registration and third-party user info requests
 *
 */
public interface LoginService {

    /**
     * An absolute URL here replaces the Retrofit base URL, while the other two paths are resolved
     * against it.
     */
    @POST("https://login.example/auth/login")
    Call<LoginResponse> thirdAuthLogin(@Header("Cookie") String cookie,
                                       @Query("_token") String gmToken,
                                       @Body ThirdLoginParam param);

    @POST("/yellowpage_v3/matrix_general/update_third_user_info")
    Call<BaseResponse> uploadThirdUserInfo(@Query("_token") String gmToken,
                                           @Body Map param);

    @POST("/yellowpage_v3/money_ball/user/register")
    Call<BaseResponse> registerAccount(@Query("_token") String gmToken,
                                               @Body Map<String, Object> param);
}
