package com.tool.account;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * The login server's calls. All but isNetworkAvailable and isChineseMobile block on the network,
 * so callers run them off the main thread.
 */
class LoginHelper {
    private static final String TAG = "##LOGIN";

    private static final String VERIFY_CODE_URL = "https://login.example/auth/send_verify_code";
    private static final String LOGOUT_URL = "https://login.example/auth/logout";

    /**
     * 11 digits: 1, then 3 to 9, then 9 more digits.
     */
    private static final Pattern CHINESE_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final int UPLOAD_THIRD_INFO_CODE_SUC = 0;
    private static final int UPLOAD_THIRD_INFO_CODE_VALUE_EMPTY = 1;
    private static final int UPLOAD_THIRD_INFO_CODE_VALUE_ENCODE_ERROR = 2;
    private static final int UPLOAD_THIRD_INFO_CODE_UPLOAD_FAILED = 3;

    static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    static boolean isChineseMobile(String phone) {
        return !TextUtils.isEmpty(phone) && CHINESE_MOBILE.matcher(phone).matches();
    }

    /**
     * Asks the server to send a code by "sms" or "call". Returns the server's result_code, or
     * 10000 when there is no answer.
     */
    static int requestVerifyCode(String phone, String type) {
        try {
            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("type", type);
            String response = NetHandler.postRequest(VERIFY_CODE_URL, body.toString());
            if (response == null) {
                return LoginConst.RESULT_CODE_NETWORK_ERROR;
            }
            return new JSONObject(response).optInt("result_code", LoginConst.RESULT_CODE_NETWORK_ERROR);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return LoginConst.RESULT_CODE_NETWORK_ERROR;
        }
    }

    /**
     * Logs in with the phone number and the code sent to it. Never null: without an answer it is
     * LoginResponse.generateErrorLoginResponse().
     */
    static LoginResponse authLogin(String phone, String code) {
        LoginResponse response = login(new ThirdLoginParam(null, phone, code));
        return response != null ? response : LoginResponse.generateErrorLoginResponse();
    }

    /**
     * Posts the login body with the current cookie and token. Returns the server's answer, or null
     * when there is none.
     */
    static LoginResponse login(ThirdLoginParam param) {
        try {
            Call<LoginResponse> call = NetHandler.createService(LoginService.class)
                    .thirdAuthLogin(AccountUtil.getCookie(), AccountUtil.getAuthToken(), param);
            return call.execute().body();
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Uploads {key: base64(value)} as the third-party user info, with one retry after 500 ms.
     * Returns 0 on success, 1 for an empty value, 2 when encoding fails, 3 when both uploads fail.
     */
    static int uploadThirdInfo(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return UPLOAD_THIRD_INFO_CODE_VALUE_EMPTY;
        }

        String strBase64 = Base64.getEncoder().encodeToString(value.getBytes());
        if (TextUtils.isEmpty(strBase64)) {
            return UPLOAD_THIRD_INFO_CODE_VALUE_ENCODE_ERROR;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(key, strBase64);

        boolean suc = uploadThirdInfoImpl(params);
        if (!suc) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            suc = uploadThirdInfoImpl(params);
        }
        if (!suc) {
            return UPLOAD_THIRD_INFO_CODE_UPLOAD_FAILED;
        }

        return UPLOAD_THIRD_INFO_CODE_SUC;
    }

    private static boolean uploadThirdInfoImpl(Map<String, Object> params) {
        Call<BaseResponse> call = NetHandler.createService(LoginService.class).uploadThirdUserInfo(AccountUtil.getAuthToken(), params);
        boolean isSuc = false;
        try {
            BaseResponse response = call.execute().body();
            isSuc = response != null && response.resultCode == 2000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuc;
    }

    /**
     * Logs the current token out. Returns the server's answer, or null when there is none.
     */
    static LogoutResult authLogout() {
        String response = NetHandler.postRequest(LOGOUT_URL + "?_token=" + AccountUtil.getAuthToken(), "{}");
        if (response == null) {
            return null;
        }
        try {
            return new Gson().fromJson(response, LogoutResult.class);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return null;
        }
    }
}
