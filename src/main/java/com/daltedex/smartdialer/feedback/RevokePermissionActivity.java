/*
 * Opens a static page for withdrawing the app's permissions. start() builds the intent, and
 * onCreate only sets the layout and the header, whose back action finishes the page.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.widget.HeadView;
import com.game.matrix_moneyball.R;

/**
 * Withdrawing the permissions given to the app: a plain page with its title.
 */
public class RevokePermissionActivity extends TPBaseActivity {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RevokePermissionActivity.class);
        // When started from outside an activity, the new page needs FLAG_ACTIVITY_NEW_TASK to
        // start at all.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_revoke_permission);
        ((HeadView) findViewById(R.id.feedback_head_view)).initData("撤销授权", this::finish);
    }
}
