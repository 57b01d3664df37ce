/*
 * Logs out on a background thread and applies the outcome on the UI thread. doInBackground calls
 * LoginHelper.authLogout, retrying once after a 500 ms pause when it gets null. onPostExecute
 * turns the reply into one result code, then either clears the account state and broadcasts the
 * logout, or shows an error toast and reports failure to AccountManager. A kick-off logout shows
 * no loading view; onPreExecute and onPostExecute share mLoadingView.
 */
package com.tool.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.matrixbase.view.LoadingViewHelper;

import java.util.HashMap;

class LogoutTask extends AsyncTask<Void, Void, LogoutResult> {
    private static final String TAG = "NEW_LOGIN LogoutTask";
    private Activity mContext;
    private ProgressDialog dialog;
    private View mLoadingView;
    /**
     * True for a kick-off logout: no loading view is shown, and the flag is passed on to
     * AccountManager's success and failure hooks.
     */
    private boolean mIsKickOff;

    LogoutTask(Activity context, boolean isKickOff) {
        this.mContext = context;
        mIsKickOff = isKickOff;
    }

    @Override
    protected LogoutResult doInBackground(Void... voids) {
        TLog.e(TAG, "before logout, has cookie: %s", !TextUtils.isEmpty(AccountManager.getInst().getCookie()));
        LogoutResult result = LoginHelper.authLogout();
        // Retry once after a short pause if the first request failed
        if (result == null) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {

            }
            // If the retry also gets null, null is returned and onPostExecute maps it to the
            // network error.
            result = LoginHelper.authLogout();
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TLog.e(TAG, "onPreExecute in isKickOff: %s", mIsKickOff);


        // A BadTokenException from showing the view is only logged, so mLoadingView stays null and
        // the dismiss step below is skipped.
        if (!mIsKickOff) {
            try {
                mLoadingView = LoadingViewHelper.showLoadingInView(mContext);
            } catch (WindowManager.BadTokenException e) {
                TLog.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onPostExecute(@Nullable LogoutResult result) {
        Context context = mContext;
        int resultCode;
        if (result == null) {
            resultCode = LoginConst.RESULT_CODE_NETWORK_ERROR;
        } else {
            resultCode = result.getResultCode();
            // An OK code without a cookie is downgraded to a server error, so the OK branch below
            // always has a non-empty cookie and a non-null result.
            if (result.getResultCode() == LoginConst.RESULT_CODE_OK
                    && TextUtils.isEmpty(result.getCookie())) {
                resultCode = LoginConst.RESULT_CODE_SERVER_ERROR;
            }
        }

        TLog.e(TAG, "onPostExecute resultCode: %s", resultCode);
        switch (resultCode) {
            case LoginConst.RESULT_CODE_OK:
                TLog.e(TAG, "onPostExecute new cookie received: %s", !TextUtils.isEmpty(result.getCookie()));
                // AccountManager takes the new cookie before the success hook runs and before the
                // logout broadcast is sent.
                AccountManager.getInst().logout(context, result.getCookie());
                PrefEssentialUtil.setKey("account_user_id", "");
                AccountManager.getInst().onLogoutSuccess(mIsKickOff);

                Intent intent = new Intent(context, AccountChangeReceiver.class);
                intent.setAction("com.tool.account.logout");
                context.sendBroadcast(intent);

                // The stored secret and user id are cleared after the broadcast; the user id key
                // is cleared twice in this branch.
                PrefEssentialUtil.setKey("seattle_tp_secret", "");
                PrefEssentialUtil.setKey("account_user_id", "");

                break;
            case LoginConst.RESULT_CODE_TOKEN_INVALID:
                ToastUtil.showMessage(context, R.string.base_personal_center_logout_invalid_token);
                HashMap<String, Object> dataMap = new HashMap<>();
                // The stat records the stored cookie value along with the failing code.
                dataMap.put("logout_failure_token", PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
                dataMap.put("logout_failure_code", resultCode);
                StatRecorder.record("path_logout", dataMap);
                break;
            case LoginConst.RESULT_CODE_NETWORK_ERROR:
                ToastUtil.showMessage(context, R.string.base_personal_center_logout_network_error);
                break;
            default:
                ToastUtil.showMessage(context, R.string.base_personal_center_logout_default_error);
                break;
        }

        // Every non-OK code, including the server error made from a missing cookie, reaches the
        // failure hook after its toast.
        if (resultCode != LoginConst.RESULT_CODE_OK) {
            AccountManager.getInst().onLogoutFailed(mIsKickOff);
        }

        try {
            if (mLoadingView != null) {
                // The field is nulled after dismissal, so a second dismiss is never attempted.
                LoadingViewHelper.dismissLoadingView(mContext, mLoadingView);
                mLoadingView = null;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }
}
