/*
 * Shows a full-screen page of build details: version code, channel code, fixed build time and
 * build type strings, the account's auth token and the ad gate version read from manifest meta
 * data.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.daltedex.dialer.base.AppUtils;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.tool.componentbase.utils.ManifestMetaInfoUtil;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

public class VersionInfoActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The system UI flags go on the decor view before super.onCreate. API levels up to and
        // including HONEYCOMB match neither branch and keep their bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode hides both the status bar and the navigation bar, and lets a
            // swipe show them only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
        super.onCreate(savedInstanceState);

        // The layout must be set first, because every findViewById below expects its id in this
        // layout.
        setContentView(R.layout.cg_version_back_layout);

        ((TextView) findViewById(R.id.tv_version_code)).setText("VersionCode: " + AppUtils.getVersionCode());
        ((TextView) findViewById(R.id.tv_channel)).setText("Channel: " + ChannelCodeUtils.getChannelCode(this));
        ((TextView) findViewById(R.id.tv_buidtime)).setText("BuildTime: 2021-08-19 22:30:21");
        ((TextView) findViewById(R.id.tv_buidtype)).setText("BuildType: release");
        ((TextView) findViewById(R.id.tv_token)).setText("token: " + AccountUtil.getAuthToken());
        ((TextView) findViewById(R.id.tv_ad_gate)).setText("adgateversion: " + ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext()));
    }
}
