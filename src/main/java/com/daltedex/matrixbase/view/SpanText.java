package com.daltedex.matrixbase.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text for one part of a string, e.g.
 * {@code SpanText.of("Watch(2/5)").range("2").color("#EE3F57").build()} draws the "2" red.
 * Styles apply to the range picked last; without range() they apply to the whole text.
 */
public class SpanText {

    private final SpannableString mText;
    private int mStart;
    private int mEnd;

    private SpanText(CharSequence text) {
        mText = new SpannableString(text == null ? "" : text);
        mStart = 0;
        mEnd = mText.length();
    }

    public static SpanText of(CharSequence text) {
        return new SpanText(text);
    }

    /**
     * Picks the first occurrence of part. If part is null, empty or not found, the range is empty
     * and the styles that follow change nothing.
     */
    public SpanText range(String part) {
        int index = part == null || part.isEmpty() ? -1 : mText.toString().indexOf(part);
        if (index < 0) {
            mStart = 0;
            mEnd = 0;
        } else {
            mStart = index;
            mEnd = index + part.length();
        }
        return this;
    }

    /**
     * A color string as Color.parseColor reads it, e.g. "#EE3F57". An unparsable color throws
     * IllegalArgumentException.
     */
    public SpanText color(String color) {
        return setSpan(new ForegroundColorSpan(Color.parseColor(color)));
    }

    /**
     * Text size in dp.
     */
    public SpanText size(int sizeDp) {
        return setSpan(new AbsoluteSizeSpan(sizeDp, true));
    }

    public CharSequence build() {
        return mText;
    }

    private SpanText setSpan(Object span) {
        if (mEnd > mStart) {
            mText.setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
