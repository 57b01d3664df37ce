/*
 * Shows a Baidu interstitial inside its own activity. start stores the ad in a static slot and
 * launches the activity. onCreate takes the ad from that slot and shows it if it is ready, or
 * finishes at once otherwise. A broadcast carrying the matching ad hash closes the activity, and
 * onDestroy destroys the ad and unregisters the receiver.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.baidu.mobads.InterstitialAd;
import com.game.matrix_moneyball.StringDecoder;

public class BaiduRelayPopupActivity extends Activity {
    public static final String ACTION_FINISH = StringDecoder.decode("");
    public static final String EXTRA_AD_HASH = StringDecoder.decode("");
    private InterstitialAd ad;
    private BroadcastReceiver closeReceiver;
    /**
     * Hands the ad from start to onCreate; it holds one ad, so a second start before the first
     * activity is created replaces it, and it is not cleared after use.
     */
    private static InterstitialAd pendingAd;

    public BaiduRelayPopupActivity() {
        this.closeReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (!StringDecoder.decode("").equals(action)) {
                        return;
                    }
                    // The hash extra must equal ad.hashCode(), so a close broadcast meant for
                    // another ad is ignored; a missing extra reads as 0.
                    if (BaiduRelayPopupActivity.this.ad == null || (intent.getIntExtra(StringDecoder.decode(""), 0) != BaiduRelayPopupActivity.this.ad.hashCode())) {
                        return;
                    }
                    BaiduRelayPopupActivity.this.finish();
                }
            }
        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        IntentFilter intentFilter = new IntentFilter(ACTION_FINISH);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.closeReceiver, intentFilter);
        }
        // If pendingAd is null, isAdReady throws NullPointerException, which is caught below, and
        // the activity finishes.
        this.ad = pendingAd;
        try {
            if (ad.isAdReady()) {
                this.ad.showAd(this);
                return;
            }
            finish();
        } catch (Exception ec) {
            ec.printStackTrace();
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.ad != null) {
            this.ad.destroy();
            this.ad = null;
        }
        // The receiver is registered at the start of every onCreate, so it is always present to
        // unregister here.
        unregisterReceiver(this.closeReceiver);
    }

    public static void start(Context context, InterstitialAd interstitialAd) {
        pendingAd = interstitialAd;
        Intent intent = new Intent(context, BaiduRelayPopupActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
