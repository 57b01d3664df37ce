package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.tool.componentbase.ad.AdUtils;
import com.tool.account.AccountUtil;

/**
 * The launcher; shows nothing. The first run opens the landing page. Later runs go through the
 * splash ad when ads are open, which then leads on; with ads shut, to the main screen when logged
 * in, else to login.
 */
public class TPDStartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceMonitor.recordTimestamp("launch", System.currentTimeMillis());
        if (PrefEssentialUtil.getKeyBoolean("need_show_landing_page", true)) {
            startActivity(new Intent(this, LandingPageActivity.class));
        } else if (AdUtils.isAdOpen()) {
            StartupCommercialManager.getInstance().decideShowCommercialAdAndCacheInfo(this, false);
        } else if (AccountUtil.isLogged()) {
            startActivity(new Intent(this, TPDTabActivity.class));
        } else {
            AccountUtil.login(this, TPDStartupActivity.class.getSimpleName());
        }
        finish();
    }
}
