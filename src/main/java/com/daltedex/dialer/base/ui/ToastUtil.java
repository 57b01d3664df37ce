package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;

/**
 * Shows plain Toasts from any thread: off the main thread the toast is posted to it. A null
 * context falls back to BaseUtil.getAppContext(). The default duration is Toast.LENGTH_SHORT.
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message, int duration) {
        show(context, message, duration, false);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId, int duration) {
        Context ctx = context != null ? context : BaseUtil.getAppContext();
        show(ctx, ctx.getString(resId), duration, false);
    }

    /**
     * Centres the toast on screen. From Android 11 on, the platform ignores the gravity of text
     * toasts for apps targeting API 30 or higher, so the toast then shows at the default place.
     */
    public static void showMessageInCenter(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, true);
    }

    private static void show(Context context, final String message, final int duration,
                             final boolean center) {
        final Context ctx = context != null ? context : BaseUtil.getAppContext();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, message, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UiThreadExecutor.execute(task);
        }
    }
}
