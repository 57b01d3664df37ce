/*
 * Wraps a Pangle interaction express ad as a popup material. The constructor wires the ad's
 * interaction listener to the base class's click, shown and close hooks and to the uniform
 * tracker. showAsPopup shows the ad on the platform's current Activity. Otherwise it parks the ad
 * in TTRelayPopupActivity's static slot and starts that Activity. onClose then broadcasts the ad's
 * hash code, so a relay showing this ad can finish.
 */
package com.eldedor.android.mediation.impl.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

/**
 * A Pangle interaction popup. It shows over the Activity in front, else over
 * {@link TTRelayPopupActivity}, which its close finishes.
 */
public class TTInteractionPopupMaterial extends PopupMaterialImpl {
    private final TTNativeExpressAd ad;
    private final Context context;

    public TTInteractionPopupMaterial(final TTNativeExpressAd ad, Context context) {
        this.ad = ad;
        // Only the application context is kept, so the material holds no Activity. It still works
        // for starting the relay and sending broadcasts.
        this.context = context.getApplicationContext();
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onClick();
                TTPlatform.uniform.trackAdClick(TTInteractionPopupMaterial.this);
            }

            @Override
            public void onAdShow(View view, int type) {
                onSSPShown();
                TTPlatform.uniform.trackAdExpose(ad, TTInteractionPopupMaterial.this);
            }

            @Override
            public void onAdDismiss() {
                // This calls the overridden onClose below, so a dismiss also sends the close
                // broadcast.
                onClose();
            }
        });
    }

    @Override
    public boolean showAsPopup() {
        Activity activity = TTPlatform.uniform.getActivityContext();
        if (activity != null) {
            ad.showInteractionExpressAd(activity);
        } else {
            // The ad must be parked before startActivity, so the relay finds it in onCreate.
            TTRelayPopupActivity.setPendingAd(ad);
            Intent intent = new Intent(context, TTRelayPopupActivity.class);
            // NEW_TASK is required when starting an Activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Both paths return true, whether or not the ad is then shown.
        return true;
    }

    @Override
    public void onClose() {
        super.onClose();
        Intent intent = new Intent(TTRelayPopupActivity.closeAction);
        // The hash code lets a relay Activity tell this ad's close apart from another ad's.
        intent.putExtra(TTRelayPopupActivity.relayActionKey, ad.hashCode());
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * No Pangle format code is known for interaction popups.
     */
    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void destroy() {
    }
}
