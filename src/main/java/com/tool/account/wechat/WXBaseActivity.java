/*
 * Receives WeChat SDK callbacks as a short-lived activity. onCreate() and onNewIntent() hand their
 * intent to a WXApiHelpler, which calls onResp() on this activity. The activity finishes as soon
 * as onCreate() has passed the intent on. onResp() ignores share-contact transactions, sends a
 * login result to the callback held in WXShareCallbackManager, and reports any other response by
 * sending an ACTION_WEIXIN_SHARE broadcast that carries a success flag and the transaction as its
 * tag.
 */
package com.tool.account.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXBaseActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";

    /**
     * The extra key for weixin share success or not, the type is boolean
     */
    public static final String EXTRA_WEIXIN_SHARE_SUCCESS = "extra_weixin_share_success";

    /**
     * The extra key for weixin share tag, the type is String
     */
    public static final String EXTRA_WEIXIN_SHARE_TAG = "extra_weixin_share_tag";

    /**
     * The weixin share action of weixin share callback
     */
    public static final String ACTION_WEIXIN_SHARE = "action_weixin_share";

    /**
     * The weixin syncing notification click. The type is boolean.
     */

    public static final String WEIXIN_SYNCING_NOTIFICATION_CLICK = "weixin_syncing_notification_click";

    private WXApiHelpler mWXhelpler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WXEntryActivity onCreate in");
        boolean isNotificationInvoke = getIntent().getBooleanExtra(WEIXIN_SYNCING_NOTIFICATION_CLICK, false);
        // A new helper is created here and kept for onNewIntent(), which depends on this field
        // having been set.
        mWXhelpler = new WXApiHelpler(this);
        mWXhelpler.handleIntent(getIntent(), this);
        // The activity closes straight away, so it shows no screen of its own while it relays the
        // response.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWXhelpler.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, String.format("onReq req=[%s]", req));
        // Incoming requests from WeChat are only logged and get no reply.
        return;
    }

    @Override
    public void onResp(BaseResp resp) {
        TLog.i(TAG, "onResp resp=[%s]", resp);
        Log.i(TAG, String.format("onResp resp=[%s]", resp));
        // A null response is logged and then dropped.
        if (resp == null)
            return;

        TLog.i(TAG, "onResp resp.transaction=[%s]", resp.transaction);
        Log.i(TAG, String.format("onResp resp.transaction=[%s], resp.errCode=[%s]", resp.transaction, resp.errCode));
        // Any transaction that contains "share_contact" ends handling here, so it gets neither a
        // callback nor a broadcast.
        if (!TextUtils.isEmpty(resp.transaction) && resp.transaction.contains(WXApiHelpler.SHARE_CONTACT_TAG)) {
            return;
        }

        // The registered auth callback gets authResp.code only when WeChat answered OK, and null
        // otherwise (the user cancelled or denied, say).
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            TLog.i(TAG, "onResp resp.transaction=[%s] resp.code received", resp.transaction);
            Log.i(TAG, String.format("onResp resp.transaction=[%s] resp.code received", resp.transaction));
            WXShareCallbackManager.getInst().onAuthSucceed(authResp.errCode == BaseResp.ErrCode.ERR_OK ? authResp.code : null);
            return;
        } else {
            Intent intent = new Intent();
            TLog.i(TAG, "onResp resp.errCode=[%s]", resp.errCode);
            // A failed or cancelled response is always broadcast with success=false, even when its
            // transaction is empty or null.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {// if not share success
                intent.setAction(ACTION_WEIXIN_SHARE);
                intent.putExtra(EXTRA_WEIXIN_SHARE_SUCCESS, false);
                intent.putExtra(EXTRA_WEIXIN_SHARE_TAG, resp.transaction);
                sendBroadcast(intent);
            } else {
                // A successful response without a transaction sends no broadcast and skips the
                // closing log line.
                if (TextUtils.isEmpty(resp.transaction))
                    return;

                intent.setAction(ACTION_WEIXIN_SHARE);
                intent.putExtra(EXTRA_WEIXIN_SHARE_SUCCESS, true);
                intent.putExtra(EXTRA_WEIXIN_SHARE_TAG, resp.transaction);
                sendBroadcast(intent);
            }
        }
        // Only non-auth responses reach this line, and only after a broadcast has been sent.
        TLog.i(TAG, "WEIXIN response %s", String.valueOf(resp.errCode));
    }
}
