package com.daltedex.matrixbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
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
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(array.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics())));
        paint.setColor(array.getColor(1, 0xFF222222));
        array.recycle();
        return paint;
    }

    static void drawWord(View view, Canvas canvas, Paint paint) {
        if (view.getContentDescription() != null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(view.getContentDescription().toString(), view.getWidth() / 2f,
                    (view.getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
        }
    }
}
