/*
 * Process-wide singleton that launches StartupCommercialActivity for splash slot 0 when ads are
 * enabled. It keeps two preference-backed records: the last exposure time per slot, and a one-shot
 * flag to skip the next splash.
 */
package com.daltedex.smartdialer.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.tool.componentbase.ad.AdUtils;

public class StartupCommercialManager {
    public static final String STARTUP_URL = "https://interaction.bayimob.com/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY&1=1";
    private static final String KEY_TIME = "ads_exposed_time_";
    private static final String KEY_SKIP_NEXT_SPLASH_AD = "KEY_SKIP_NEXT_SPLASH_AD";

    private static final int SPLASH_TU = 0;

    private static StartupCommercialManager sInst = null;

    private StartupCommercialManager() {
    }

    public static StartupCommercialManager getInstance() {
        if (sInst == null) {
            synchronized (StartupCommercialManager.class) {
                if (sInst == null) {
                    sInst = new StartupCommercialManager();
                }
            }
        }
        return sInst;
    }

    /**
     * Logs and returns without launching anything when AdUtils reports that ads are closed.
     */
    public void decideShowCommercialAdAndCacheInfo(final Context context, final boolean isSwitchApp) {
        if (!AdUtils.isAdOpen()) {
            TLog.e(StartupCommercialManager.class, "AdUtils.isAdOpen() = [%s]", AdUtils.isAdOpen());
            return;
        }

        show(context, isSwitchApp);
    }

    public void onExposed(int tu) {
        PrefUtil.setKey(KEY_TIME + tu, System.currentTimeMillis());
    }

    /**
     * Checks only slot 0. Returns true when the stored time is not in the past or when maxTime has
     * elapsed. With maxTime 1000 and a stored time of 5000, now = 5500 gives false and now = 6000
     * gives true. A time that was never stored reads as 0, which gives true once now reaches
     * maxTime.
     */
    public boolean isTimeoutFromExposed(long maxTime) {
        long tm = PrefUtil.getKeyLong(KEY_TIME + SPLASH_TU, 0);
        long now = System.currentTimeMillis();
        return tm >= now || (now >= tm + maxTime);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the splash. Any exception from the
     * launch is printed and dropped.
     */
    private static void show(Context context, boolean isSwitchApp) {
        try {
            final Bundle data = new Bundle();
            data.putInt(StartupCommercialActivity.EXTRA_TU, SPLASH_TU);
            data.putBoolean(StartupCommercialActivity.EXTRA_IS_SWITCH_APP, isSwitchApp);
            final Intent intent = new Intent(context, StartupCommercialActivity.class);
            intent.putExtras(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void skipNextSplashAD() {
        PrefUtil.setKey(KEY_SKIP_NEXT_SPLASH_AD, true);
    }

    /**
     * Reading a set flag also clears it, so one skipNextSplashAD call suppresses exactly one
     * check.
     */
    public static boolean canShowSplashAD() {
        if (PrefUtil.getKeyBoolean(KEY_SKIP_NEXT_SPLASH_AD, false)) {
            PrefUtil.setKey(KEY_SKIP_NEXT_SPLASH_AD, false);
            return false;
        } else {
            return true;
        }
    }
}
