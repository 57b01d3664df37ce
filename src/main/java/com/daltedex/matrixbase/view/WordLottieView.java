package com.daltedex.matrixbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** Placeholder art for a button that plays an animation: draws its word as WordImageView does. */
public class WordLottieView extends LottieAnimationView {
    private final Paint mWordPaint;

    public WordLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordPaint = WordImageView.wordPaint(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, mWordPaint);
    }
}
