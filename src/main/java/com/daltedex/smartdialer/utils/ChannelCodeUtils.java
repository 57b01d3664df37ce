package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.TPApplication;

/**
 * The distribution channel this build was packed for. The packer writes it into the manifest as
 * &lt;meta-data android:name="channel_code" android:value="..."/&gt;.
 */
public class ChannelCodeUtils {

    private static final String TAG = "ChannelCodeUtils";

    static final String META_CHANNEL_CODE = "channel_code";
    /**
     * Channel codes of Google Play builds start with this, ignoring case.
     */
    static final String GOOGLE_CHANNEL_PREFIX = "google";

    private static volatile String sChannelCode;

    /**
     * The manifest's channel code, or "" when the manifest has none or cannot be read. The
     * manifest is read once; only a failed read is tried again on the next call.
     */
    public static String getChannelCode(Context context) {
        String channelCode = sChannelCode;
        if (channelCode != null) {
            return channelCode;
        }
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(META_CHANNEL_CODE);
            // aapt stores a numeric-looking value as a number, so any type is turned into text.
            channelCode = value == null ? "" : String.valueOf(value).trim();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            TLog.e(TAG, "read channel code failed: %s", e.getMessage());
            return "";
        }
        sChannelCode = channelCode;
        return channelCode;
    }

    public static boolean isGoogleChannel() {
        String channelCode = getChannelCode(TPApplication.getAppContext());
        return channelCode.regionMatches(true, 0, GOOGLE_CHANNEL_PREFIX, 0, GOOGLE_CHANNEL_PREFIX.length());
    }
}
