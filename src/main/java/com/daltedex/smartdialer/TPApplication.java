package com.daltedex.smartdialer;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BasePackageInfo;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.listener.AccountListener;
import com.daltedex.smartdialer.listener.BootReceiver;
import com.daltedex.smartdialer.net.EncryptInterceptor;
import com.daltedex.smartdialer.net.OkHttpRequestInterceptor;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.tool.account.AccountUtil;
import com.tool.account.Activator;
import com.tool.controller.Controller;
import com.tool.componentbase.utils.ManifestMetaInfoUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * The application: keeps the application context, hands BaseUtil the host adapter, registers the
 * app's account listener and its package receiver and, once the terms are accepted, starts Ezalter.
 */
public class TPApplication extends Application {
    private static final String TAG = "TPApplication";
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * The versionCode of the installed package, 0 when it cannot be read.
     */
    public static int getCurVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.printStackTrace(e);
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        BaseUtil.init(new HostAdapter());
        AccountUtil.registerListener(new AccountListener());
        // From target 26 the system delivers package installs and removals only to receivers
        // registered at run time.
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new BootReceiver(), packages);
        // The first run initialises Ezalter on the landing page once the terms are accepted; later
        // runs do it here.
        if (UserPrivacyManager.getInstance().isHasAccepted()) {
            EzalterClient.getInstance().initialize(this, "YOUR_EZALTER_APP_ID", Activator.generateIdentifier(),
                    "ezalter-server.example", EzalterUtil.getTriggerDivs());
        }
    }

    /**
     * A receiver registered on the app's context with no export flag, such as the package receiver
     * above, the event bus's or the battery trigger's, is not exported: from target 34 Android 14
     * refuses one that hears more than system broadcasts, and one that is not exported still hears
     * the system and this app.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    /**
     * The host side of BaseUtil: what the base layer asks of the app.
     */
    static class HostAdapter implements BaseUtil.IAdapter {
        @Override
        public Context getAppContext() {
            return sContext;
        }

        @Override
        public boolean isDebugMode() {
            return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        @Override
        public boolean isStrictDebugMode() {
            return false;
        }

        @Override
        public boolean isDebugServer() {
            return false;
        }

        @Override
        public boolean isEzInitFinish() {
            return PrefUtil.getKeyBoolean("KEY_EZALTER_INITIALIZED", false);
        }

        @Override
        public LooopRequestConfig getLooopConfig() {
            return new LooopRequestConfig();
        }

        @Override
        public RequestConfig.RequestConfigBuilder getRequestConfigBuilder() {
            return new RequestConfig.RequestConfigBuilder();
        }

        @Override
        public BasePackageInfo.BasePackageInfoBuilder getBasePackageInfoBuilder() {
            return new BasePackageInfo.BasePackageInfoBuilder()
                    .packageName(sContext.getPackageName())
                    .versionCode(getCurVersionCode())
                    .channelCode(ChannelCodeUtils.getChannelCode(sContext))
                    .buildType(isDebugMode() ? "debug" : "release")
                    .isLogEnable(isDebugMode())
                    .appName(sContext.getString(sContext.getApplicationInfo().labelRes))
                    .sdDirName(sContext.getPackageName())
                    .weixinAppId(sContext.getString(com.game.matrix_moneyball.R.string.weixin_app_id))
                    .adGateVersion(ManifestMetaInfoUtil.getAdGateVersion(sContext));
        }

        @Override
        public String getSimPhoneNumber() {
            return "";
        }

        @Override
        public ArrayList<String> getWS2ProxyAddress() {
            return new ArrayList<>();
        }

        @Override
        public List<Interceptor> getSelfInterceptors() {
            // Signing first, then encryption: the server decrypts, then checks the sign.
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new OkHttpRequestInterceptor());
            interceptors.add(new EncryptInterceptor());
            return interceptors;
        }

        @Override
        public Object getExtraInfo(Object name) {
            return null;
        }

        @Override
        public Object getExtraInfo(String name) {
            return null;
        }

        @Override
        public String getVersionStr() {
            PackageInfo info = getPackageInfo();
            return info == null ? "" : info.versionName;
        }

        @Override
        public void goToH5Page(String url, String param, boolean cache) {
        }

        @Override
        public String getControllerResult(String id) {
            return Controller.getInst().getResult(id);
        }

        @Override
        public String getControlResult(String id) {
            return Controller.getInst().getResult(id);
        }

        @Override
        public String getEzValue(String key, String defaultValue) {
            return EzalterClient.getInstance().getParamValue(key, defaultValue);
        }

        @Override
        public void activate() {
            ThreadExecutor.execute(() -> Activator.activate(false));
        }
    }
}
