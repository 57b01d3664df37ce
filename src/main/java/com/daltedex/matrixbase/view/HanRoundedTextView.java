/*
 * Text view that applies the shared TypefaceManager typeface at construction whenever one is
 * available. The two shorter constructors chain to the three-argument one with the platform's
 * default text view style.
 */
package com.daltedex.matrixbase.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.daltedex.matrixbase.utils.TypefaceManager;

public class HanRoundedTextView extends AppCompatTextView {

    public HanRoundedTextView(Context context) {
        this(context, null);
    }

    public HanRoundedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HanRoundedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextView();
    }

    private void initTextView() {
        Typeface typefaceBold = TypefaceManager.getInstance().getTypeface();
        if (typefaceBold != null) {
            setTypeface(typefaceBold);
            // Font padding is removed only together with the custom typeface; the default font
            // keeps its normal spacing.
            setIncludeFontPadding(false);
        }
    }
}
