/*
 * Gson model for the server reply, holding one string mapped from the JSON field param.
 */
package com.tool.riskcontrol;

import com.google.gson.annotations.SerializedName;

public class CouponParamModel {
    @SerializedName("param")
    public String param;
}
