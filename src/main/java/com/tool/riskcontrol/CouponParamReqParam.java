/*
 * Gson request body for the button log call. OnStatTouchListener fills its data field with the
 * recorded touch samples as one JSON array string, built through newInstance.
 */
package com.tool.riskcontrol;

import com.google.gson.annotations.SerializedName;

public class CouponParamReqParam {
    @SerializedName("data")
    public String data;

    public static CouponParamReqParam newInstance(String data){
        CouponParamReqParam param = new CouponParamReqParam();
        param.data = data;
        return param;
    }
}
