package com.daltedex.matrixbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Placeholder art for a button: an ImageView that draws its word, its contentDescription, in its
 * middle, in android:textColor (dark by default) at android:textSize (14sp by default).
 */
public class WordImageView extends AppCompatImageView {
    private final Paint mWordPaint;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordPaint = wordPaint(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, mWordPaint);
    }

    static Paint wordPaint(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        Paint paint = wordPaint(array, context.getResources().getDisplayMetrics());
        array.recycle();
        return paint;
    }

    /** The word's paint, from an array that holds android:textSize at 0 and android:textColor at 1. */
    static Paint wordPaint(TypedArray array, DisplayMetrics displayMetrics) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(array.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics)));
        paint.setColor(array.getColor(1, 0xFF222222));
        return paint;
    }

    static void drawWord(View view, Canvas canvas, Paint paint) {
        if (view.getContentDescription() != null) {
            drawWord(canvas, view.getContentDescription().toString(), view.getWidth() / 2f, view.getHeight() / 2f, paint);
        }
    }

    /** Draws the word centred on (x, y). */
    static void drawWord(Canvas canvas, String word, float x, float y, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(word, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
