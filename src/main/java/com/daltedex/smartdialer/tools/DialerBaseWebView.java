/*
 * A WebView that clips its drawing to a rounded rectangle whose four corner radii come from XML
 * attributes, and ties its own lifecycle to window visibility. onMeasure caches the size that
 * onDraw uses to build the clip, offset by the current scroll. Going GONE pauses it and becoming
 * VISIBLE resumes it. Detaching while the last seen visibility was GONE destroys it.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.daltedex.base.tplog.TLog;
import com.game.matrix_moneyball.R;

public class DialerBaseWebView extends WebView{
    private int leftTopCorner;
    private int rightTopCorner;
    private int leftBotCorner;
    private int rightBotCorner;

    private int scrollX;
    private int scrollY = 0;
    private int vWidth;
    private int vHeight;
    private boolean isGone = false;
    private final String TAG = "DialerBaseWebView";
    /**
     * Eight radii in the order Path.addRoundRect expects: an x,y pair for each corner, clockwise
     * from top-left.
     */
    private float[] radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * This constructor reads no attributes, so every corner keeps radius 0 and no rounding shows.
     */
    public DialerBaseWebView(Context context) {
        super(context);
    }

    public DialerBaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialerBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each corner falls back to the shared default dimension when its attribute is absent;
        // getDimension yields a float in pixels that the int cast truncates, so 12.75 becomes 12.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialerBaseWebView);
        // styleable indices of the four corner radius attributes
        leftTopCorner = (int) a.getDimension(R.styleable.DialerBaseWebView_corner_left_top,
                getResources().getDimensionPixelSize(R.dimen.dialer_base_webview_corner_default));
        rightTopCorner = (int)  a.getDimension(R.styleable.DialerBaseWebView_corner_right_top,
                getResources().getDimensionPixelSize(R.dimen.dialer_base_webview_corner_default));
        leftBotCorner = (int)  a.getDimension(R.styleable.DialerBaseWebView_corner_left_bottom,
                getResources().getDimensionPixelSize(R.dimen.dialer_base_webview_corner_default));
        rightBotCorner = (int)  a.getDimension(R.styleable.DialerBaseWebView_corner_right_bottom,
                getResources().getDimensionPixelSize(R.dimen.dialer_base_webview_corner_default));

        // Top-right goes in slots 2-3 and bottom-right in 4-5 because the path runs clockwise
        // rather than row by row.
        radiusArray[0] = radiusArray[1] = leftTopCorner;
        radiusArray[2] = radiusArray[3] = rightTopCorner;
        radiusArray[4] = radiusArray[5] = rightBotCorner;
        radiusArray[6] = radiusArray[7] = leftBotCorner;
        // recycle must come after the last read from the TypedArray.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw; until the first measure both values are 0, which gives an empty clip.
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();

        // The rect is shifted by the scroll offsets because the canvas is translated by the scroll
        // during drawing. For example, scrollY 500 and height 800 give top 500 and bottom 1300,
        // which lands on the visible area.
        RectF rectF = new RectF(scrollX, scrollY, scrollX + vWidth, scrollY + vHeight);
        Path path = new Path();
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        // Clipping before super.onDraw keeps the page content inside the rounded shape.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Other states such as INVISIBLE change nothing, so isGone keeps its previous value.
        if (visibility == View.GONE) {
            TLog.d(TAG, "paused on invisible " + this);
            onPause();
            isGone = true;
        } else if (visibility == View.VISIBLE) {
            TLog.d(TAG, "resumed on visible " + this);
            onResume();
            isGone = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroys only when the view was last hidden with GONE; a view detached while visible is
        // left undestroyed.
        if (isGone) {
            TLog.d(TAG, "resetData when detached " + this);
            destroy();
        }
    }
}
