/*
 * Empty view whose height matches the system status bar, so it can reserve that space in a layout;
 * its width follows the normal measure spec. The height comes from the platform status_bar_height
 * dimension when that resolves, and otherwise from a 25 dp default.
 */
package com.daltedex.matrixbase.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.daltedex.base.tplog.TLog;
import com.game.baseutil.DensityUtil;

public class StatusBarReplacer extends View {

    /**
     * Shared by all instances: each resolved height overwrites it, and the 25 dp default remains
     * only while the resource id is never found.
     */
    private static int statusBarHeight = DensityUtil.dp2px(25);

    public StatusBarReplacer(Context context) {
        super(context);
    }

    public StatusBarReplacer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarReplacer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getStatusBarHeight();
        TLog.w("StatusBarReplacer", "statusBarHeight:" + height);
        // The super call is overridden here: the width comes from the spec with no minimum, and
        // the height ignores the height spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }


    private int getStatusBarHeight() {

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
