/*
 * Base activity built on RxLifecycle's RxFragmentActivity that also keeps an RxJava 1
 * CompositeSubscription for subclasses. That subscription is cleared in onDestroy after the
 * input-method leak helper and before super.onDestroy. onResume stores a start time and reports
 * entry with EdenActive.activeIn. onPause sends an "app_keep_page_active" stat with the page class
 * name and a "second" value computed against that start, then calls activeOut. Exceptions from
 * either EdenActive call are logged rather than thrown.
 */
package com.daltedex.dialer.base.activity;

import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.AppUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.eden.EdenActive;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseRxFragmentActivity extends RxFragmentActivity {

    private int mStartSeconds;
    /**
     * Taken from the runtime class, so logs carry the concrete subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Subscriptions added here are unsubscribed by the clear() in onDestroy, independent of
     * RxLifecycle's own lifecycle binding.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mStartSeconds = (int) System.currentTimeMillis() / 1000;

        try {
            EdenActive.activeIn(getClass().getName());
        } catch (Exception ex) {
            TLog.e("EdenActive", "activeIn error:" + ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        HashMap<String, Object> params = new HashMap<>();
        params.put("page_name", this.getClass().getName());
        params.put("second", (int) System.currentTimeMillis() / 1000 - mStartSeconds);
        StatRecorder.record("app_keep_page_active", params);

        try {
            EdenActive.activeOut(getClass().getName());
        } catch (Exception ex) {
            TLog.e("EdenActive", "activeOut error:" + ex.getMessage());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is logged and the activity is
        // finished instead; anything thrown by finish() itself is ignored, so these errors do not
        // propagate out of a back press.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            TLog.printStackTrace(e);
            try {
                finish();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        AppUtils.fixInputMethodManagerLeak(this);
        mCompositeSubscription.clear();
        super.onDestroy();
    }
}
