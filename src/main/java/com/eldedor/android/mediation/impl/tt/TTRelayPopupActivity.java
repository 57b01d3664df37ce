/*
 * Hosts an express interaction ad that needs an Activity to show. A caller stores the ad with
 * setPendingAd before starting the activity. onCreate takes and clears that ad, registers a
 * receiver for the close action, and shows the ad, finishing at once if none was pending. The
 * receiver finishes the activity when a close broadcast carries the hash code of this activity's
 * ad, and onDestroy unregisters it.
 */
package com.eldedor.android.mediation.impl.tt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.game.matrix_moneyball.StringDecoder;

public class TTRelayPopupActivity extends Activity
{
	/**
	 * A single static handoff slot; a second setPendingAd before onCreate replaces the first ad.
	 */
	private static TTNativeExpressAd pendingAd;
	public static final String closeAction = StringDecoder.decode("");
	public static final String relayActionKey = StringDecoder.decode("");

	public static void setPendingAd(TTNativeExpressAd ad)
	{
		pendingAd = ad;
	}

	private TTNativeExpressAd ad;
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				if (StringDecoder.decode("").equals(action))
				{
					// A missing extra reads as 0 and is compared like any other value.
					if (ad != null && intent.getIntExtra(StringDecoder.decode(""), 0) == ad.hashCode())
					{
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window ignores touch input.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		ad = pendingAd;
		// Cleared so that a later launch cannot pick up the same ad again.
		pendingAd = null;
		IntentFilter filter = new IntentFilter(closeAction);
		// From API 33 a runtime receiver must declare whether it is exported; this one is not.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeReceiver, filter);
		}
		if (ad != null) {
			ad.showInteractionExpressAd(this);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The receiver is registered on every onCreate path, including the immediate finish, so
		// this unregister always has a matching registration.
		unregisterReceiver(closeReceiver);
		ad = null;
	}
}
