/*
 * Tracks whether the user has accepted the privacy terms and notifies listeners when that happens.
 * Acceptance is persisted in PrefEssentialUtil and announced by a package-scoped broadcast sent
 * from onUserPrivacyAccept. The receiver sets the in-memory flag and calls every queued listener.
 * The broadcast action is set, and the receiver registered, only when acceptance was not yet
 * recorded at construction. Listeners registered after acceptance are called at once instead of
 * being queued.
 */
package com.daltedex.smartdialer.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.TPApplication;
import com.tool.componentbase.utils.ManifestMetaInfoUtil;
import com.tool.account.AccountUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserPrivacyManager {

    private static volatile UserPrivacyManager sInstance;

    public static final String TAG = "UserPrivacyManager";
    private static final String KEY_HAS_USER_PRIVACY_ACCEPTED = "KEY_HAS_USER_PRIVACY_ACCEPTED";
    /**
     * Stays false until the constructor finds acceptance recorded or the broadcast arrives;
     * nothing sets it back to false.
     */
    private boolean mHasAccepted;
    private String mFilter;

    /**
     * Listeners are queued only while not accepted. The HashSet keeps one entry per listener, and
     * entries are not removed after being notified.
     */
    private Set<UserPrivacyAcceptListener> mUserPrivacyAcceptListeners = new HashSet<>();

    private class UserPrivacyEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TLog.i(TAG, "UserPrivacyEventChanged receiver got");
            // Any exception while gathering the token, pid or version is printed and does not stop
            // the listener loop below.
            mHasAccepted = true;
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("token", AccountUtil.getAuthToken());
                params.put("ProcessId", android.os.Process.myPid());
                if (mUserPrivacyAcceptListeners != null) {
                    params.put("size", mUserPrivacyAcceptListeners.size());
                }
                params.put("ad_gate_version", ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext()));
                StatRecorder.record("path_ezsdk_trigger_token_update",
                        "user_accepted_receiver", params);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs on the main thread. A listener must not unregister itself from inside this
            // callback, because the set is being iterated.
            for (UserPrivacyAcceptListener listener : mUserPrivacyAcceptListeners) {
                listener.onUserPrivacyAccepted();
            }
        }
    }

    private UserPrivacyManager() {
        // A cleared need_show_landing_page flag, which LandingPageActivity.requestPermission
        // leaves behind, counts as acceptance and is persisted. Otherwise the stored flag decides.
        if(!PrefEssentialUtil.getKeyBoolean("need_show_landing_page", true)){
            PrefEssentialUtil.setKey(KEY_HAS_USER_PRIVACY_ACCEPTED, true);
            mHasAccepted = true;
        }else {
            mHasAccepted = PrefEssentialUtil.getKeyBoolean(KEY_HAS_USER_PRIVACY_ACCEPTED, false);
        }
        if (!mHasAccepted) {
            mFilter = TPApplication.getAppContext().getPackageName() + ".userPrivacyChanged";
            // From API 33, registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED limits the
            // receiver to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                TPApplication.getAppContext().registerReceiver(new UserPrivacyEventReceiver(),
                        new IntentFilter(mFilter), Context.RECEIVER_NOT_EXPORTED);
            } else {
                TPApplication.getAppContext().registerReceiver(new UserPrivacyEventReceiver(), new IntentFilter(mFilter));
            }
        }
    }

    public boolean isHasAccepted() {
        return mHasAccepted;
    }

    /**
     * When already accepted, the listener is called synchronously and not kept, so unregistering
     * it later has no effect.
     */
    public void registerUserPrivacyEvent(UserPrivacyAcceptListener listener) {
        if (mHasAccepted) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("token", AccountUtil.getAuthToken());
                params.put("ProcessId", android.os.Process.myPid());
                params.put("ad_gate_version", ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext()));
                StatRecorder.record("path_ezsdk_trigger_token_update",
                        "user_accepted_already", params);
            }catch (Exception e){
                e.printStackTrace();
            }
            listener.onUserPrivacyAccepted();
        } else {
            mUserPrivacyAcceptListeners.add(listener);
        }
    }

    public void unregisterUserPrivacyEvent(UserPrivacyAcceptListener listener) {
        mUserPrivacyAcceptListeners.remove(listener);
    }

    public void onUserPrivacyAccept() {
        PrefEssentialUtil.setKey(KEY_HAS_USER_PRIVACY_ACCEPTED, true);
        // setPackage limits delivery to this app's receivers. The in-memory flag changes only when
        // the receiver runs, not here.
        Intent intent = new Intent(mFilter);
        intent.setPackage(TPApplication.getAppContext().getPackageName());
        TPApplication.getAppContext().sendBroadcast(intent);
    }

    public interface UserPrivacyAcceptListener {
        void onUserPrivacyAccepted();
    }

    /**
     * The first call builds the instance, which may register the broadcast receiver on the
     * application context.
     */
    public static synchronized UserPrivacyManager getInstance() {
        if (sInstance == null) {
            synchronized (UserPrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new UserPrivacyManager();
                }
            }
        }
        return sInstance;
    }
}
