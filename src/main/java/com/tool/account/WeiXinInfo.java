package com.tool.account;

import android.text.TextUtils;

/**
 * The WeChat profile in the login response's weixin_ext JSON.
 */
public class WeiXinInfo {
    public String openid;
    public String nickname;
    public String headimgurl;

    public String getDisplayName() {
        return nickname;
    }

    /**
     * Valid when there is an info with an openid. Accepts null.
     */
    public static boolean isValid(WeiXinInfo info) {
        return info != null && !TextUtils.isEmpty(info.openid);
    }
}
