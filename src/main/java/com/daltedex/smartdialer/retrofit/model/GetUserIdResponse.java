package com.daltedex.smartdialer.retrofit.model;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

/**
 * The envelope whose result is the user's id on the server.
 */
public class GetUserIdResponse extends BaseResponse<String> {

    public String getResult() {
        return result;
    }
}
