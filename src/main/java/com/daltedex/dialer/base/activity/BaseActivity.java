/*
 * Base activity that times how long each page stays in front, from onResume to onPause. It reports
 * that span as an "app_keep_page_active" stat, keyed by the concrete class name, and brackets the
 * same span with EdenActive.activeIn and activeOut. On destroy it runs the input-method leak
 * helper and clears subscriptions that subclasses registered. A back press that throws
 * IllegalStateException falls back to finish().
 */
package com.daltedex.dialer.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.AppUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.eden.EdenActive;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

@Deprecated
public abstract class BaseActivity extends Activity
{

	private int mStartSeconds;
	/**
	 * Subclasses add their subscriptions here; they are unsubscribed in onDestroy.
	 */
	protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	@Override
	protected void onDestroy()
	{
		AppUtils.fixInputMethodManagerLeak(this);
		// clear() unsubscribes everything added so far and runs before super.onDestroy.
		mCompositeSubscription.clear();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Dividing the long milliseconds before the int cast keeps the seconds in range; onPause
		// subtracts this, e.g. resumed at 5000 s and paused at 5042 s records 42.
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
