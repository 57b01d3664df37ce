/*
 * Title bar that inflates a stroked title, a back icon and a background image, and passes back
 * taps to a callback from the caller. The constructors inflate the layout and attach the back
 * listener. initData later sets the title and the callback, so taps before initData do nothing.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.game.matrix_moneyball.R;

public class HeadView extends ConstraintLayout {

    private StrokeDoubleTextView mTvTitle;
    private ImageView mImgBack;

    /**
     * Package-private so HeadViewBackClickListener can read it on each tap. It stays null until
     * initData runs.
     */
    IActionCallback mCallBack;
    private ImageView mImgBackground;


    public HeadView(Context context) {
        super(context);

        initView();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Using this as the root attaches the layout's children directly to the bar, which is
        // where the findViewById calls below look.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.super_layout_settings_title_bar, this);
        mTvTitle = view.findViewById(R.id.tv_settings_title);
        mImgBack = view.findViewById(R.id.img_settings_finish);
        mImgBackground = view.findViewById(R.id.img_background);

        mImgBack.setOnClickListener(new HeadViewBackClickListener(this));
    }

    public void initData(String title, final IActionCallback iActionCallback) {
        if (mTvTitle != null) {
            mTvTitle.setTitle(title);
        }


        this.mCallBack = iActionCallback;
    }

    public interface IActionCallback {
        void onBackClick();
    }
}
