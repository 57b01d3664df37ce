/*
 * Shows the feedback page: start() puts the screenshot path into the intent, and onCreate reads it
 * back and hands it, with the image view, to showScreenshot, which FeedbackEntranceDialog also
 * uses for its preview.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.widget.HeadView;
import com.game.matrix_moneyball.R;

/**
 * Feedback: the page with its title and the screenshot it was given (none for an empty path).
 */
public class FeedBackActivity extends TPBaseActivity {
    public static final String EXTRA_SCREENSHOT_PATH = "screenshot_path";

    public static void start(Context context, String path) {
        // A null context starts nothing, so callers need no null check of their own.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(EXTRA_SCREENSHOT_PATH, path);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_feedback);
        ((HeadView) findViewById(R.id.feedback_head_view)).initData("意见反馈", this::finish);
        // A missing extra reads as null, which showScreenshot treats like an empty path: the view
        // is hidden.
        showScreenshot((ImageView) findViewById(R.id.iv_screenshot),
                getIntent().getStringExtra(EXTRA_SCREENSHOT_PATH));
    }

    /**
     * Shows the image file at path in view, or hides view when there is none.
     */
    static void showScreenshot(ImageView view, String path) {
        if (TextUtils.isEmpty(path)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
