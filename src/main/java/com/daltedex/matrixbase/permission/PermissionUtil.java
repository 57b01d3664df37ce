package com.daltedex.matrixbase.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.TPApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests that need no Activity from the caller. Permissions already held
 * are reported at once; the rest are asked through PermissionActivity, a transparent activity
 * started from the application context, which hands the user's answers back here.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    private static final AtomicInteger sNextRequestId = new AtomicInteger();
    private static final Map<Integer, PendingRequest> sPendingRequests = new HashMap<>();

    public static void requestPermission(String[] permissions, PermissionListener listener) {
        Context context = TPApplication.getAppContext();
        List<String> granted = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission == null || granted.contains(permission) || toAsk.contains(permission)) {
                    continue;
                }
                if (context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    toAsk.add(permission);
                }
            }
        }

        // Before M nothing can be asked at run time: what is not held now stays denied.
        if (toAsk.isEmpty() || context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(listener, granted, new ArrayList<String>(), toAsk);
            return;
        }

        PendingRequest request = new PendingRequest(listener, granted, toAsk);
        int requestId = sNextRequestId.incrementAndGet();
        synchronized (sPendingRequests) {
            sPendingRequests.put(requestId, request);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, requestId);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, toAsk.toArray(new String[0]));
        // Started from the application context, so it needs a task flag; it joins the app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TLog.e(TAG, "cannot ask permissions: %s", e.getMessage());
            onRequestResult(requestId, null, null);
        }
    }

    /**
     * Called by PermissionActivity with the system's answer, or with nulls when it closed without
     * one; every permission without a "granted" answer counts as denied. A request is answered
     * only once.
     */
    static void onRequestResult(int requestId, String[] permissions, int[] grantResults) {
        PendingRequest request;
        synchronized (sPendingRequests) {
            request = sPendingRequests.remove(requestId);
        }
        if (request == null) {
            return;
        }
        List<String> newlyGranted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : request.toAsk) {
            if (isGranted(permission, permissions, grantResults)) {
                newlyGranted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        deliver(request.listener, request.granted, newlyGranted, denied);
    }

    private static boolean isGranted(String permission, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * alreadyGranted are reported before newlyGranted; the complete list holds both.
     */
    private static void deliver(PermissionListener listener, List<String> alreadyGranted,
                                List<String> newlyGranted, List<String> denied) {
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>(alreadyGranted);
        granted.addAll(newlyGranted);
        for (String permission : granted) {
            listener.onPermissionGranted(permission);
        }
        for (String permission : denied) {
            listener.onPermissionDenied(permission);
        }
        listener.onRequestComplete(granted, denied);
    }

    private static class PendingRequest {
        final PermissionListener listener;
        final List<String> granted;
        final List<String> toAsk;

        PendingRequest(PermissionListener listener, List<String> granted, List<String> toAsk) {
            this.listener = listener;
            this.granted = granted;
            this.toAsk = toAsk;
        }
    }
}
