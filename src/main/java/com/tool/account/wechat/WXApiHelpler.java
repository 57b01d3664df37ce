/*
 * Wraps the WeChat open SDK for one Context. The constructor creates an IWXAPI and registers it
 * with the WeChat app id from the base package info. login() stores the caller's callback in
 * WXShareCallbackManager and then sends an OAuth request. The reply comes back later through
 * handleIntent(), which passes an incoming intent to the SDK so that the given event handler
 * receives the response.
 */
package com.tool.account.wechat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiHelpler {

    public static final String SHARE_CONTACT_TAG = "share_contact";

    private static final String TAG = "WXApiHelpler";

    private Context mContext;
    private IWXAPI mApi;

    public WXApiHelpler(Context context) {
        mApi = WXAPIFactory.createWXAPI(context, BaseUtil.getBasePackageInfo().weixinAppId);
        mApi.registerApp(BaseUtil.getBasePackageInfo().weixinAppId);
        mContext = context;
    }

    public void login(WXAuthCallback cb) {
        TLog.i("##LOGIN", "weixin login in");
        Log.i("##LOGIN", "weixin login in");
        // The callback is stored before the request is sent, because WeChat answers asynchronously
        // through the entry activity, which hands the code to whatever callback is registered at
        // that time.
        WXShareCallbackManager.getInst().registerAuthCallback(cb);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state carries the app's package name, so it reads "wx_login_" followed by that
        // package name.
        req.state = String.format("wx_login_%s", BaseUtil.getBasePackageInfo().packageName);
        mApi.sendReq(req);
    }

    /**
     * Returns the tag with the current millisecond time appended and also records that pairing in
     * the manager's map.
     */
    private static String getTransaction(String tag) {
        return WXShareCallbackManager.getInst().generateTransaction(tag);

    }

    public void handleIntent(Intent intent, IWXAPIEventHandler mWXEntryActivity) {
        mApi.handleIntent(intent, mWXEntryActivity);
    }

}
