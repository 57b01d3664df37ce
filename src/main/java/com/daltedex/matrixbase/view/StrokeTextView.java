/*
 * Text view that draws outlined text. onDraw first strokes the text in strokeColor, then lets the
 * normal fill draw on top, so the fill sits inside an outline. Both passes use the TypefaceManager
 * typeface. A second TextView, outlineTextView, is kept in step with this view's text, typeface,
 * layout params, measure specs and layout bounds.
 */
package com.daltedex.matrixbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.matrixbase.utils.TypefaceManager;

public class StrokeTextView extends AppCompatTextView {
    private TextView outlineTextView = null;
    /**
     * Stroke width in pixels; the stroke is centred on the glyph edges, so half of it falls
     * outside them.
     */
    private float strokeWidth = 12;
    private int strokeColor;
    private Context context;
    private TextPaint strokePaint;

    public StrokeTextView(Context context) {
        super(context);
        this.context = context;
        outlineTextView = new TextView(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextView(attrs);
        outlineTextView = new TextView(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTextView(attrs);
        outlineTextView = new TextView(context, attrs, defStyle);
    }

    private void initTextView(AttributeSet attrs) {
        // The outline colour comes from the styled attribute and defaults to #06308F when it is
        // unset.
        TypedArray strokeColora = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeColor = strokeColora.getColor(R.styleable.StrokeTextView_stroke_view_color,
                Color.parseColor("#06308F"));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Typeface typefaceBold = TypefaceManager.getInstance().getTypeface();
        CharSequence outlineText = outlineTextView.getText();
        // Text is copied only when it differs, so re-measuring with unchanged text skips the
        // typeface reset and the redraw.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineTextView.setText(getText());
            outlineTextView.setTypeface(typefaceBold);
            setTypeface(typefaceBold);
            postInvalidate();
        }
        // The inner view receives exactly the same measure specs as this view.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Typeface typefaceBold = TypefaceManager.getInstance().getTypeface();
        if (null == strokePaint) {
            strokePaint = new TextPaint();
        }
        TextPaint textPaint = this.getPaint();
        // Size, flags and alpha are copied from the fill paint on every frame, so the outline
        // follows setTextSize and alpha changes.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(typefaceBold);
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setAlpha(textPaint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        String text = this.getText().toString();
        // x centres the stroked string by its own measured width, and y reuses this view's
        // baseline so the outline sits on the fill's line.
        canvas.drawText(text, (this.getWidth() - strokePaint.measureText(text)) / 2, this.getBaseline(), strokePaint);
        // The fill is drawn after the outline and covers the inner half of the stroke.
        super.onDraw(canvas);
    }

    public void setStrokeTextColor(@ColorInt int color) {
        if (null == strokePaint) {
            // The paint is created lazily, as in onDraw; onDraw also reapplies strokeColor on
            // every frame, so the new colour takes effect on the next draw.
            strokePaint = new TextPaint();
        }
        strokeColor = color;
        strokePaint.setColor(strokeColor);
    }

    public void setStrokeWidth(float mStrokeWidth) {
        // The new width is applied to the stroke paint on the next onDraw.
        this.strokeWidth = mStrokeWidth;
    }
}
