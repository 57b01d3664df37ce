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

/**
 * This activity shows nothing. It passes the SDK intent to the helper, turns the response into a
 * callback or a broadcast, and closes.
 */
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
        mWXhelpler = new WXApiHelpler(this);
        mWXhelpler.handleIntent(getIntent(), this);
        // The activity closes as soon as the intent has been handed over. onNewIntent covers
        // intents that reach an instance that still exists.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mWXhelpler is set in onCreate, so it is already there when a new intent arrives.
        mWXhelpler.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq arg0) {
        Log.i(TAG, String.format("onReq arg0=[%s]", arg0));
        return;
    }

    @Override
    public void onResp(BaseResp arg0) {
        TLog.i(TAG, "onResp arg0=[%s]", arg0);
        Log.i(TAG, String.format("onResp arg0=[%s]", arg0));
        if (arg0 == null)
            return;

        TLog.i(TAG, "onResp arg0.transaction=[%s]", arg0.transaction);
        Log.i(TAG, String.format("onResp arg0.transaction=[%s], arg0.errCode=[%s]", arg0.transaction, arg0.errCode));
        // A response whose transaction contains the share-contact tag stops here, before auth or
        // share handling, so no callback and no broadcast follow.
        if (!TextUtils.isEmpty(arg0.transaction) && arg0.transaction.contains(WXApiHelpler.SHARE_CONTACT_TAG)) {
            return;
        }

        // The registered auth callback gets authResp.code only when WeChat answered OK, and null
        // otherwise (the user cancelled or denied, say).
        if (arg0 instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) arg0;
            TLog.i(TAG, "onResp arg0.transaction=[%s] arg0.code received", arg0.transaction);
            Log.i(TAG, String.format("onResp arg0.transaction=[%s] arg0.code received", arg0.transaction));
            WXShareCallbackManager.getInst().onAuthSucceed(authResp.errCode == BaseResp.ErrCode.ERR_OK ? authResp.code : null);
            return;
        } else {
            Intent intent = new Intent();
            TLog.i(TAG, "onResp arg0.errCode=[%s]", arg0.errCode);
            // A failure is broadcast even when the transaction is empty, while a success needs a
            // non-empty transaction.
            if (arg0.errCode != BaseResp.ErrCode.ERR_OK) {// if not share success
                intent.setAction(ACTION_WEIXIN_SHARE);
                intent.putExtra(EXTRA_WEIXIN_SHARE_SUCCESS, false);
                intent.putExtra(EXTRA_WEIXIN_SHARE_TAG, arg0.transaction);
                sendBroadcast(intent);
            } else {
                // A successful response with no transaction cannot be matched to a share tag, so
                // nothing is broadcast and the final log line is skipped.
                if (TextUtils.isEmpty(arg0.transaction))
                    return;

                intent.setAction(ACTION_WEIXIN_SHARE);
                intent.putExtra(EXTRA_WEIXIN_SHARE_SUCCESS, true);
                intent.putExtra(EXTRA_WEIXIN_SHARE_TAG, arg0.transaction);
                sendBroadcast(intent);
            }
        }
        // Only non-auth responses that were broadcast reach this line.
        TLog.i(TAG, "WEIXIN response %s", String.valueOf(arg0.errCode));
    }
}
