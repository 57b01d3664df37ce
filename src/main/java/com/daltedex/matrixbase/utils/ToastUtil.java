/*
 * Shows short toasts, either plain text or a centred layout with an icon and text. Every toast
 * built here passes through tryHookToast before show. On Android 7.1 and below, tryHookToast uses
 * reflection to replace the toast's internal handler with a HandlerProxy. The proxy swallows
 * BadTokenException, so a toast whose window token is stale does not crash the app. showAlertToast
 * shows nothing unless the given context is a live activity.
 */
package com.daltedex.matrixbase.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.R;

import java.lang.reflect.Field;

public class ToastUtil {


    public static void showToast(Context context, String toast) {
        showToast(context, toast, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String toast, int duration) {
        if (context == null) {
            // A null context falls back to the application context; if that is also null, nothing
            // is shown.
            context = BaseUtil.getAppContext();
        }
        if (context == null) {
            return;
        }
        Toast t = Toast.makeText(context, toast, duration);
        tryHookToast(t);
        t.show();
    }

    /**
     * Hook Toast，兼容7.x及以下的BadTokenException异常
     */
    private static void tryHookToast(Toast toast) {
        // android 8.0及以上版本不处理
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // Any reflection failure is ignored, and the toast is then shown without the hook.
            try {
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object target = field.get(toast);
                Field tnField = target.getClass().getDeclaredField("mHandler");
                tnField.setAccessible(true);
                Handler handler = (Handler) tnField.get(target);
                // The proxy wraps the original handler, so every message still reaches the toast's
                // own handling.
                tnField.set(target, new HandlerProxy(handler));
            } catch (Throwable ignore) {
            }
        }
    }

    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        public HandlerProxy(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Delegates to the wrapped handler's handleMessage and drops only
                // BadTokenException; any other exception still propagates.
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // ignore
            }
        }
    }

    public static void showAlertToast(Context ctx, String text, int drawableId) {
        if (!ContextUtil.activityIsAlive(ctx)) {
            return;
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.base_toast_customization_ui, null);
        TextView textView = view.findViewById(R.id.toast_text);
        textView.setText(text);
        ImageView imageView = view.findViewById(R.id.img_hint);
        imageView.setImageResource(drawableId);
        // The empty text only serves to obtain a Toast instance; setView then replaces its content
        // with the inflated layout.
        Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        tryHookToast(toast);
        toast.show();
    }

}
