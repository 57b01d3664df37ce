/*
 * FragmentActivity base that measures each foreground span from onResume to onPause and reports it
 * as an "app_keep_page_active" stat with the page's class name and elapsed seconds. Exceptions
 * from EdenActive.activeIn and activeOut are caught and logged, so an Exception there does not
 * abort resume or pause. onPause also suppresses the transition animation. onDestroy runs the
 * input-method leak helper and clears registered subscriptions before the framework teardown.
 */
package com.daltedex.dialer.base.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.AppUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.eden.EdenActive;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragmentActivity extends FragmentActivity
{

	private int mStartSeconds;
	protected final String TAG = this.getClass().getSimpleName();
	public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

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

		try {
			EdenActive.activeIn(getClass().getName());
		}
		catch (Exception ex) {
			TLog.e("EdenActive", "activeIn error:" + ex.getMessage());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Passing 0 for both the enter and exit animation resources turns off the pending
		// transition animation.
		this.overridePendingTransition(0, 0);

		HashMap<String, Object> params = new HashMap<>();
		params.put("page_name", this.getClass().getName());
		params.put("second", (int) (System.currentTimeMillis() / 1000) - mStartSeconds);
		StatRecorder.record("app_keep_page_active", params);

		// The stat is already recorded above, so a failure here only loses the activeOut call, and
		// that failure is logged.
		try {
			EdenActive.activeOut(getClass().getName());
		}
		catch (Exception ex) {
			TLog.e("EdenActive", "activeOut error:" + ex.getMessage());
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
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

	@Override
	protected void onDestroy()
	{
		AppUtils.fixInputMethodManagerLeak(this);
		mCompositeSubscription.clear();
		super.onDestroy();
	}
}
