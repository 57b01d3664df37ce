/*
 * Frame holding one centered TextView used as a spinning refresh icon. A tap calls click(), which
 * only notifies the listener. The spin is driven separately through startAnimate and stopAnimate,
 * which also turn clickability off and on.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.SkinManager;

public class RefreshButton extends FrameLayout {
    private TextView mIcon = null;
    private IOnRefreshStartListener mOnRefreshStartListener = null;

    public RefreshButton(Context context) {
        super(context);
        init();
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The icon fills the frame with centered gravity, so rotating it about its own center spins
     * the glyph in place.
     */
    private void init() {
        mIcon = new TextView(getContext());
        mIcon.setGravity(Gravity.CENTER);
        addView(mIcon, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                click();
            }
        });
    }

    public void setOnRefreshStartListener(IOnRefreshStartListener listener){
        mOnRefreshStartListener = listener;
    }

    /**
     * Does nothing when no listener is set, and starts no animation itself.
     */
    public void click(){
        if(mOnRefreshStartListener!=null){
            mOnRefreshStartListener.onRereshStart();
        }
    }

    public void startAnimate(){
        // Turning clicks off first keeps repeated taps from firing the listener while the icon
        // spins.
        setClickable(false);
        // A pivot of 0.5 of the icon's own size is its center. It makes one full turn every 500
        // ms, restarting forever at a linear rate.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mIcon.startAnimation(animation);
    }
    public void stopAnimate(){
        // Cancels only when an animation is attached, so calling this without startAnimate just
        // turns clicks back on.
        Animation animation = mIcon.getAnimation();
        if(animation != null) animation.cancel();
        setClickable(true);
    }
    public void setIcon(Typeface typeface, String text, float textSize){
        mIcon.setTypeface(typeface);
        mIcon.setText(text);
        mIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Takes a color value, while setIconColorRes resolves a resource id through the skin.
     */
    public void setIconColor(int colorID){
        mIcon.setTextColor(colorID);
    }
    public void setIconColorRes(int colorRes){
        mIcon.setTextColor(SkinManager.getInst().getColor(colorRes));
    }

    public interface IOnRefreshStartListener{
        public void onRereshStart();
    }
}
