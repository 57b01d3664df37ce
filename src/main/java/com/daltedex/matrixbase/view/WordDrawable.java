package com.daltedex.matrixbase.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Placeholder art that code sets as a button's background: a box in android:color, sized
 * android:width by android:height, with the button's word, android:text, in its middle, in
 * android:textColor (dark by default) at android:textSize (14sp by default). Drawable XML names it
 * as {@code <drawable class="com.daltedex.matrixbase.view.WordDrawable" .../>}, from API 24.
 */
public class WordDrawable extends android.graphics.drawable.Drawable {
    // obtainAttributes wants the attributes in the order of their ids; the first two are the word's paint.
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text,
            android.R.attr.height, android.R.attr.width, android.R.attr.color};
    private final Paint mBoxPaint = new Paint();
    private Paint mWordPaint = new Paint();
    private String mWord = "";
    private int mWidth = -1;
    private int mHeight = -1;

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(r, parser, attrs, theme);
        TypedArray array = theme != null ? theme.obtainStyledAttributes(attrs, ATTRS, 0, 0) : r.obtainAttributes(attrs, ATTRS);
        mWordPaint = WordImageView.wordPaint(array, r.getDisplayMetrics());
        mWord = array.getString(2);
        mHeight = array.getDimensionPixelSize(3, -1);
        mWidth = array.getDimensionPixelSize(4, -1);
        mBoxPaint.setColor(array.getColor(5, 0));
        array.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, mBoxPaint);
        WordImageView.drawWord(canvas, mWord, bounds.exactCenterX(), bounds.exactCenterY(), mWordPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mBoxPaint.setAlpha(alpha);
        mWordPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBoxPaint.setColorFilter(colorFilter);
        mWordPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
