/*
 * Shows a long toast saying whether an SMS was sent, for broadcasts with the SMS_SENT_RESULT
 * action.
 */
package com.daltedex.smartdialer.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.matrix_moneyball.R;

public class SMSSentResultListener extends BroadcastReceiver
{

    public static final String SMS_SENT_RESULT = "com.daltedex.smartdialer.SMS_SENT_RESULT";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(SMS_SENT_RESULT))
        {
            int sucId = R.string.sms_been_sent;
            int failId = R.string.sms_send_fail;
            // Only Activity.RESULT_OK from the sender counts as success, and every other result
            // code shows the failure text.
            ToastUtil.showMessage(context, getResultCode() == Activity.RESULT_OK ? sucId : failId,
                Toast.LENGTH_LONG);
        }

    }
}
