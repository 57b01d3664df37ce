package com.daltedex.matrixbase.permission;

import java.util.List;

/**
 * Result of PermissionUtil.requestPermission. Each permission gets onPermissionGranted or
 * onPermissionDenied, then onRequestComplete runs once with both lists. Calls come on the main
 * thread, except when nothing had to be asked: then they run at once on the requesting thread.
 */
public interface PermissionListener {

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onRequestComplete(List<String> granted, List<String> deniedList);
}
