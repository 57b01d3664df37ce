package com.daltedex.base.tplog;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Thin wrapper over android.util.Log. The message is passed through String.format only when
 * arguments are given, so a message without arguments may contain a bare '%'. The Class overloads
 * use the class's simple name as the tag.
 */
public class TLog {

    private static final String TAG = "TLog";

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void d(Class<?> cls, String fmt, Object... args) {
        d(tagOf(cls), fmt, args);
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void i(Class<?> cls, String fmt, Object... args) {
        i(tagOf(cls), fmt, args);
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void w(Class<?> cls, String fmt, Object... args) {
        w(tagOf(cls), fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void e(Class<?> cls, String fmt, Object... args) {
        e(tagOf(cls), fmt, args);
    }

    /**
     * Logs the throwable with its stack trace at error level. A null throwable is ignored.
     */
    public static void printStackTrace(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, Log.getStackTraceString(t));
    }

    private static String tagOf(Class<?> cls) {
        return cls != null ? cls.getSimpleName() : TAG;
    }

    /**
     * A format string that does not match its arguments is logged as is, followed by the
     * arguments, instead of throwing.
     */
    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            fmt = "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt + " " + Arrays.toString(args);
        }
    }
}
