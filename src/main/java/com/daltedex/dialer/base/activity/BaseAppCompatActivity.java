/*
 * AppCompat base activity with the same foreground timing: onResume stores the start second and
 * calls EdenActive.activeIn, and onPause reports the elapsed seconds under "app_keep_page_active"
 * and calls activeOut. Before the framework's onDestroy it releases this activity's Glide
 * requests, applies the input-method leak helper and clears subclass subscriptions. A back press
 * that throws IllegalStateException is logged and turned into finish().
 */
package com.daltedex.dialer.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.AppUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.eden.EdenActive;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

@Deprecated
public class BaseAppCompatActivity extends AppCompatActivity
{
	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	private int mStartSeconds;
	protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mStartSeconds = (int) (System.currentTimeMillis() / 1000);
		EdenActive.activeIn(getClass().getName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		HashMap<String, Object> params = new HashMap<>();
		params.put("page_name", this.getClass().getName());
		params.put("second", (int) (System.currentTimeMillis() / 1000) - mStartSeconds);
		StatRecorder.record("app_keep_page_active", params);
		EdenActive.activeOut(getClass().getName());
	}

	@Override
	protected void onDestroy()
	{
		// release Glide resources held for this activity
		if (Util.isOnMainThread()) {
			// isDestroyed() is set once the final onDestroy call has run, so at this point it is
			// normally false; Glide.with refuses an activity that is already destroyed, and this
			// check keeps that call away from one.
			if (!isDestroyed()) {
				TLog.d(TAG, this.getClass().getSimpleName() + " ---> release glide catch res");
				Glide.with(this).onDestroy();
			}
		}

		AppUtils.fixInputMethodManagerLeak(this);
		mCompositeSubscription.clear();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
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
}
