/*
 * Opens the message-reminder settings screen, which shows only its layout and a header whose back
 * action finishes the activity. The static start method builds the launching intent from any kind
 * of context.
 */
package com.daltedex.smartdialer.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.widget.HeadView;
import com.game.matrix_moneyball.R;

/**
 * Message reminder settings: a plain page with its title.
 */
public class SettingsMessageReminderActivity extends TPBaseActivity {

    /**
     * A null context is ignored. A context that is not an Activity, such as the application, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingsMessageReminderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the header lookup below finds no view.
        setContentView(R.layout.scr_settings_message_reminder);
        ((HeadView) findViewById(R.id.settings_head_view)).initData("消息提醒", this::finish);
    }
}
