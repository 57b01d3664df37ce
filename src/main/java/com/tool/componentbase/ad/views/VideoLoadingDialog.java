/*
 * Shows a small centered dialog that plays a looping Lottie animation while a video ad loads.
 * onCreate inflates the layout, makes the window a transparent wrap-content box at screen center,
 * and only then calls loadAnimation, which needs setContentView to have run so that findViewById
 * can find the animation view.
 */
package com.tool.componentbase.ad.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.baseutil.LottieAnimUtils;
import com.tool.commercial.ads.view.AbsLoadingDialog;
import com.tool.componentbase.R;

public class VideoLoadingDialog extends AbsLoadingDialog {

    public VideoLoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void loadAnimation() {
        final LottieAnimationView lottieView = findViewById(R.id.lottie_view);
        LottieAnimUtils.startLottieAnim(lottieView, "lottie_animations/adloading", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_video);
        WindowManager.LayoutParams WMparams = getWindow().getAttributes();
        // The transparent background removes the default dialog frame, so only the layout's own
        // content shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WMparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        WMparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        WMparams.gravity = Gravity.CENTER;
        getWindow().setAttributes(WMparams);
        loadAnimation();
    }
}
