/*
 * Handles callbacks from the account library for login, logout, token updates, login verification
 * and a login the user left. Login and logout both delete the stored host user id. Logout also
 * clears several tab and video preference keys and sets the manual_logout flag, which a verified
 * login later sets back to false. A token update sends the new token to bbase, the ad plan, push,
 * experiment and upgrade clients, and writes it to a private file. A pair of private helpers
 * uploads one Base64-encoded key/value with a single retry and reports the result as a numeric
 * code.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.ezdist.EzUpgradeClient;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.retrofit.AdPlanManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.AdLimitUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.tool.componentbase.utils.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.v6.utils.UnityUtil;
import com.tool.account.AccountUtil;
import com.tool.account.IAccountListener;
import com.tool.account.LoginConst;
import com.tool.account.LoginResponse;
import com.tool.account.LoginService;
import com.tool.commercial.ads.presenter.PopupAdHelper;
import com.tool.componentbase.ad.AdUtils;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;
import com.tool.controller.Controller;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class AccountListener extends IAccountListener
{

    public static final String TAG = "##LOGIN";

    @Override
    public void onLoginSuccess(String loginFrom)
    {
        TLog.i(TAG, "loginFrom: %s", loginFrom);
        // Drops the cached host user id before LoginUtil.login runs, so nothing downstream reads
        // the previous account's id.
        PrefUtil.deleteKey("key_host_user_id");
        StatRecorder.record("path_usage_sequence", "usage_id", "029");
        // The account has changed, so experiment results are fetched again instead of waiting for
        // the usual refresh.
        Controller.getInst().forceUpdateExperimentResult();
        LoginUtil.login();
    }

    @Override
    public void onLogoutSuccess(boolean isKickOff)
    {
        TLog.e(TAG, "isKickOff: %s", isKickOff);
        UnityUtil.onLogoutSuccess();
        // Posts event code 2 on the app-wide RxBus so subscribers can react to the logout.
        RxBus.getIns().post(new RxBusEvent(2));
        PrefUtil.deleteKey("key_host_user_id");
        PrefUtil.deleteKey("CLICK_TAB_COUNT");
        PrefUtil.deleteKey("KEY_SHORT_VIDEO_STAY_DURATION");
        PrefUtil.deleteKey("key_click_tab_task");
        PrefUtil.deleteKey("key_click_tab_withdraw");
        // Stays true until onLoginVerifySuccess sets it back to false.
        PrefUtil.setKey("manual_logout", true);
        LoginUtil.logoutClean(TPApplication.getAppContext());
    }

    @Override
    public void onLogoutFailed(boolean isKickOff)
    {

    }

    @Override
    public void onTokenUpdate(final String token)
    {
        TLog.i(TAG, "token: %s", token);
        String originToken = bbase.getToken();
        // bbase is updated only for a non-empty token that differs from the current one. A null or
        // empty token never clears the token bbase already holds.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, originToken)) {
            Log.i(TAG, String.format("login or logout suc, update token to bbase, originToken: [%s], latest token: [%s]", originToken, token));
            bbase.setToken(token);
        }

        // The flag persists, so the full ad plan update runs once while the preference exists. The
        // channel check below runs on every token update.
        if (!PrefUtil.getKeyBoolean("update_adplan_first", false)) {
            PrefUtil.setKey("update_adplan_first", true);
            AdPlanManager.updateAdPlan();
        }
        AdPlanManager.checkChannel();
        LamechPush.onActivateSuccess();
        try
        {
            // In the app's private storage: other apps are not to read the token.
            final File sequenceDirectory = TPApplication.getAppContext().getDir("sequence", Context.MODE_PRIVATE);
            // getDir creates the directory if it is missing. The file is opened without append, so
            // each update replaces the previous token.
            if (sequenceDirectory != null) {
                File uniFile = new File(sequenceDirectory, "uni.txt");
                FileOutputStream fos = new FileOutputStream(uniFile.getAbsolutePath(), false);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                try {
                    // A null token makes write throw. The empty catch below swallows that, and the
                    // rest of the update still runs.
                    writer.write(token);
                    writer.flush();
                } finally {
                    fos.close();
                    writer.close();
                }
            }
        } catch (Exception ignored)
        {

        }
        // Two more experiment refreshes run on the IO thread, 5 s (5*1000 ms) and 15 s after the
        // token update.
        BackgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Controller.getInst().forceUpdateExperimentResult();
            }
        }, 5*1000, BackgroundExecutor.ThreadType.IO);

        BackgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Controller.getInst().forceUpdateExperimentResult();
            }
        }, 15*1000, BackgroundExecutor.ThreadType.IO);

        AdLimitUtil.fetchAdDuration();
        addUsage();

        // The region is fixed, so valueOf receives "CN". An activate_type of "new", or a missing
        // one, maps to NEW. Any other stored value maps to UPGRADE.
        String mRegion = "cn";
        String mActivateType = PrefUtil.getKeyString("activate_type", "new");
        // Recording is wrapped so that a failure while building the stat cannot stop the Ezalter
        // and upgrade clients from getting the token.
        try
        {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("ProcessId", android.os.Process.myPid());
            params.put("ad_gate_version", ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext()));
            StatRecorder.record("path_ezsdk_trigger_token_update", "record_token_account", params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        EzalterClient.getInstance().triggerTokenUpdate(token,
                EzalterClient.ActivateRegion.valueOf(mRegion.toUpperCase()),
                TextUtils.equals(mActivateType, "new") ? EzalterClient.ActivateType.NEW : EzalterClient.ActivateType.UPGRADE);
        EzUpgradeClient.INSTANCE.setToken(token);
        // Ad caching, popup setup and the video strategy fetch start only when an auth token
        // already exists.
        if (!TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            CacheTuUtil.startCacheAll();
            PopupAdHelper.startInitPopup();
            AdUtils.fetchWatchVideoStrategy();
        }
    }

    @Override
    public void onLoginVerifySuccess(final LoginResponse response)
    {
        TLog.i(TAG, "onLoginVerifySuccess");
        PrefUtil.setKey("manual_logout", false);
    }

    @Override
    public void onLoginExitByUser(String loginFrom, int resultCode)
    {
        TLog.i(TAG, "loginFrom: %s, resultCode: %s", loginFrom, resultCode);
        StatRecorder.record("path_usage_sequence", "usage_id", "028");
        IntentUtil.getStartupIntentClearTop(TPApplication.getAppContext());
    }

    /**
     * Result codes returned by uploadThirdInfo, from 0 for success to 3 when both upload attempts
     * fail.
     */
    private static final int UPLOAD_THIRD_INFO_CODE_SUC = 0;
    private static final int UPLOAD_THIRD_INFO_CODE_VALUE_EMPTY = 1;
    private static final int UPLOAD_THIRD_INFO_CODE_VALUE_ENCODE_ERROR = 2;
    private static final int UPLOAD_THIRD_INFO_CODE_UPLOAD_FAILED = 3;
    /**
     * Records the app's target SDK with a fixed flag and sends stats at once instead of waiting
     * for a batch.
     */
    private static void addUsage()
    {
        Map<String, Object> da = new HashMap<>();
        da.put("key_target_api", String.valueOf(TPApplication.getAppContext().getApplicationInfo().targetSdkVersion));
        da.put("key_ots_control", "1");
        StatRecorder.record("path_matrix_callershow", da);
        StatRecorder.realTimeSend();
    }

    /**
     * Returns 1 for an empty value, 2 when encoding yields nothing, 3 when both attempts fail and
     * 0 otherwise. For example, "ab" encodes to "YWI=" plus the trailing newline that
     * Base64.DEFAULT adds, and that string is sent under the given key.
     */
    private int uploadThirdInfo(String key, String value)
    {
        if (TextUtils.isEmpty(value)) {
            return UPLOAD_THIRD_INFO_CODE_VALUE_EMPTY;
        }

        Map<String, Object> params = new HashMap<>();

        byte[] bytes = value.getBytes();
        bytes = Base64.encode(bytes, Base64.DEFAULT);
        String strBase64 = null;
        try {
            // UTF-8 is always supported, so this catch should not run. If it did, strBase64 would
            // stay null and the method would return 2.
            strBase64 = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            Log.i(TAG, String.format("uploadThirdInfo error, [%s] [%s]", key, value));
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(strBase64)) {
            return UPLOAD_THIRD_INFO_CODE_VALUE_ENCODE_ERROR;
        }

        params.put(key, strBase64);

        // The upload is synchronous and, on failure, sleeps 500 ms before one retry. Callers must
        // stay off the main thread, where Android rejects network calls.
        boolean suc = uploadThirdInfoImpl(params);
        if (!suc) {
            try
            {
                Thread.sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            suc = uploadThirdInfoImpl(params);
        }
        if (!suc) {
            return UPLOAD_THIRD_INFO_CODE_UPLOAD_FAILED;
        }

        return UPLOAD_THIRD_INFO_CODE_SUC;
    }

    private boolean uploadThirdInfoImpl(Map<String, Object> params)
    {

        Call<BaseResponse> call = NetHandler.createService(LoginService.class).registerAccount(AccountUtil.getAuthToken(), params);
        boolean isSuc = false;
        try
        {
            BaseResponse response = call.execute().body();
            // A null body throws inside the try and counts as a failure, the same as any non-OK
            // result code.
            isSuc = response.resultCode == LoginConst.RESULT_CODE_OK;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return isSuc;
    }
}
