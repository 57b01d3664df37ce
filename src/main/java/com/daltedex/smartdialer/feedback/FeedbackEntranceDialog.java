/*
 * Shows a dialog with a preview of the screenshot. Its button opens FeedBackActivity with the same
 * path and closes the dialog.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import com.daltedex.matrixbase.utils.ContextUtil;
import com.game.matrix_moneyball.R;

/**
 * Offered after the user takes a screenshot: the screenshot, and the way to send it as feedback.
 */
public class FeedbackEntranceDialog extends Dialog {
    private final Activity mActivity;
    private final String mPath;

    public static void start(Activity activity, String path) {
        // A dialog cannot be shown on an activity that is finishing or gone, so in that case the
        // offer is dropped.
        if (!ContextUtil.activityIsAlive(activity)) {
            return;
        }
        new FeedbackEntranceDialog(activity, path).show();
    }

    private FeedbackEntranceDialog(Activity activity, String path) {
        super(activity);
        mActivity = activity;
        mPath = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback_entrance);
        // With a transparent window background, only the layout's own background shows around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedBackActivity.showScreenshot((ImageView) findViewById(R.id.iv_screenshot), mPath);
        findViewById(R.id.tv_feedback_go).setOnClickListener(v -> {
            // mActivity is an Activity, so start() adds no NEW_TASK flag and the feedback page
            // opens in this task.
            FeedBackActivity.start(mActivity, mPath);
            dismiss();
        });
    }
}
