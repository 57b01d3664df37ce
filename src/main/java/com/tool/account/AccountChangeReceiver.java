/*
 * Rereads the cached account data from preferences when an activate, login or logout account
 * broadcast arrives, so this process sees state that was written elsewhere; any other action is
 * only logged.
 */
package com.tool.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;

public class AccountChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "##LOGIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.tool.account.activate".equals(action)) {
            TLog.i(TAG, "activate");
            // All three actions lead to the same full reload of cookie, token, secret, access
            // token and ticket.
            AccountManager.getInst().refreshAllInfo();
        } else if ("com.tool.account.login".equals(action)) {
            TLog.i(TAG, "login");
            AccountManager.getInst().refreshAllInfo();
        } else if ("com.tool.account.logout".equals(action)) {
            TLog.i(TAG, "logout");
            AccountManager.getInst().refreshAllInfo();
        } else {
            TLog.i(TAG, "other action: " + action);
        }
    }
}
