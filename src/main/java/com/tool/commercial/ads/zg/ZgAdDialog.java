/*
 * Full-screen dialog that shows an embedded ad material from ZgAdHolder with an egg Lottie intro,
 * a card that scales in, and a 10-second countdown that closes it. On first show, onCreate binds
 * the views and material and builds the timer. show then sizes the window, starts the intro, and
 * records the show event and impression. After 1800 ms the card scales in over 700 ms, and only
 * then does the countdown start. Every dismiss, whether from the timer, a missing material or
 * elsewhere, runs doAction, which notifies the callback and records the click event.
 */
package com.tool.commercial.ads.zg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.LottieAnimUtils;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.tool.componentbase.R;
import com.tool.componentbase.StatRec;
import com.tool.componentbase.ad.ZgAdHolder;

import java.util.HashMap;
import java.util.Map;

public class ZgAdDialog extends Dialog {
    private LottieAnimationView mLottie;
    private RelativeLayout mRoot;
    private TextView mTvTime;
    private TextView mTvAwardNum;
    private TextView mTvAppname;
    private TextView mTvAction;
    private TextView mTvType;
    private ImageView mImgAppIcon;
    private ImageView mImgClose;//close
    private CountDownTimer mCountDowmTimer;
    private IZgAdCallback mCallback;

    /**
     * callback may be null; doAction checks it before use.
     */
    public ZgAdDialog(Context context,IZgAdCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_zg_ad_dialog_layout);
        TLog.i("ZgAdHolder", "show ZgAdDialog");
        mLottie = findViewById(R.id.loottie_egg_animate);
        mRoot = findViewById(R.id.rl_root);
        mTvAwardNum = findViewById(R.id.tv_award_num);
        mImgAppIcon = findViewById(R.id.img_app_icon);
        mTvAppname = findViewById(R.id.tv_app_name);
        mTvAction = findViewById(R.id.tv_action);
        mTvTime = findViewById(R.id.tv_time);
        mImgClose = findViewById(R.id.img_close);
        mTvType = findViewById(R.id.tv_type);

        // Without material there is nothing to show, so the dialog closes at once; dismiss still
        // runs doAction. The window is not added yet, so show() takes it down once it is.
        IEmbeddedMaterial material = ZgAdHolder.getInstance().getMaterial(true);
        if (material == null) {
            dismiss();
            return;
        }
        // Media type 0 sets award text 5 with the first label; any other type sets 3 with the
        // second label.
        if (material.getMediaType() == 0) {
            mTvAwardNum.setText("5");
            mTvType.setText("安装即得");
        } else {
            mTvAwardNum.setText("3");
            mTvType.setText("打开即得");
        }
        Glide.with(getContext()).load(material.getIconUrl()).into(mImgAppIcon);

        mTvAppname.setText(material.getTitle());
        // Clicks on the outer frame go to FlRootClickListener, which is given this dialog.
        findViewById(R.id.fl_root_view).setOnClickListener(new FlRootClickListener(this));
        // Runs 10000 ms in total and ticks every 10 ms.
        mCountDowmTimer = new CountDownTimer(10000, 10) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 9345 ms left gives seconds 9 and ms 345/10 = 34, shown as "00:09:34";
                // values under 10 get a leading zero, and 10000 ms shows "10".
                long seconds = millisUntilFinished / 1000;
                long ms = millisUntilFinished % 1000 / 10;
                mTvTime.setText("领取倒计时 00:"
                        + (seconds >= 10 ? seconds : ("0" + seconds))
                        + ":"
                        + (ms >= 10 ? ms : ("0" + ms)));
            }

            @Override
            public void onFinish() {
                // Closing on timeout goes through the overridden dismiss, so doAction runs here
                // too.
                ZgAdDialog.this.dismiss();
            }
        };
    }

    /**
     * The Lottie plays at half scale; after 1800 ms the card becomes visible and scales from 0 to
     * 1. When the scale ends, the Lottie is hidden and the countdown starts, about 2.5 seconds
     * after show.
     */
    private void showStartAinimation() {
        mLottie.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        mLottie.setScale(0.5f);
        LottieAnimUtils.startLottieAnim(mLottie, "lottie_animations/zg_ad_egg_anim", false);

        mRoot.postDelayed(new Runnable() {

            @Override
            public void run() {
                mRoot.setVisibility(View.VISIBLE);
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                // The pivot is half the display width and height in pixels, in the card view's own
                // coordinates.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, widthPixels / 2, heightPixels / 2);
                scaleAnimation.setDuration(700);
                // Keeps the card at full scale after the animation ends.
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLottie.setVisibility(View.GONE);
                        mCountDowmTimer.start();
                    }
                });
                mRoot.startAnimation(scaleAnimation);
            }
        }, 1800);
    }
    /**
     * Runs from dismiss, so the callback and the click event fire on every close. The event
     * carries the material's type and description only when a material is still available.
     */
    private void doAction() {
        if (mCallback != null) {
            mCallback.onAdClickAction();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", "mainPage");
        IEmbeddedMaterial material = ZgAdHolder.getInstance().getMaterial(true);
        if (material != null) {
            params.put("zg_type", material.getMediaType());
            params.put("zg_package", material.getDescription());
        }
        StatRec.recordEvent("path_zhuitou", "click_zhuitou_pop", params);
    }

    @Override
    public void show() {
        try {
            super.show();
            // After super.show has run onCreate, a null timer means no material was found.
            // super.dismiss skips the override, so doAction, already run from onCreate, is not run
            // again.
            if (mCountDowmTimer == null) {
                super.dismiss();
                return;
            }
            // The window fills the screen, sits at the bottom, has no decor padding and a
            // transparent background, so only the layout is visible.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            showStartAinimation();
            Map<String, Object> params2 = new HashMap<>();
            params2.put("source", "mainPage");
            IEmbeddedMaterial material = ZgAdHolder.getInstance().getMaterial(true);
            if (material != null) {
                params2.put("zg_type", material.getMediaType());
                params2.put("zg_package", material.getDescription());
                // The impression is reported against the card root view.
                material.onImpressionForCallToAction(mRoot);
            }
            StatRec.recordEvent("path_zhuitou", "show_zhuitou_pop", params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // doAction runs first; if it throws, super.dismiss and the timer cancel are skipped.
            doAction();
            super.dismiss();
            // The timer is null if the dialog was never created or onCreate returned early;
            // otherwise it is cancelled whether or not it was started.
            if (mCountDowmTimer != null) {
                mCountDowmTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
