/*
 * Registers the TT SDK as a mediation platform. checkInitConfig must run first to read the app id.
 * initialize then posts SDK setup to the main thread, waits up to five seconds, and applies the
 * stored download policy; the setup fills static fields (context, uniform helper, preferences)
 * that other classes in this package read. The get...Type methods list the loader types for each
 * ad format, built by TTLoaderTypes.
 */
package com.eldedor.android.mediation.impl.tt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.MediationPlatformSettings;
import com.eldedor.android.mediation.impl.Utility;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTPlatform implements IPlatform
{
	/**
	 * Read only when initSdk builds the SDK config, so it must be set before initialize to take
	 * effect.
	 */
	public static boolean debugMode = false;


	private String appId;
	/**
	 * Shared with TTAdmUtils and the material and loader classes; null until initSdk has run.
	 */
	static IPlatformUniform uniform;
	static Context appContext;
	static SharedPreferences prefs;
	static final String prefsName = StringDecoder.decode("");
	/**
	 * Stored here so that a policy set before initialize is applied again when initialize
	 * finishes.
	 */
	static AppDownloadConfirmPolicy downloadPolicy = AppDownloadConfirmPolicy.NoConfirm;

	/**
	 * Runs on the main looper. The latch is counted down only after every static field is set, so
	 * if initialize has already timed out these fields may still be null for a while.
	 */
	private void initSdk(final Context context, IPlatformUniform platformUniform, CountDownLatch latch)
	{
		String app_name_default = Utility.getAppName(context);
		TTAdSdk.init(context,
				new TTAdConfig.Builder()
						.appId(this.appId)
						.useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView
						.appName(app_name_default == null ? StringDecoder.decode("") : app_name_default)
						.titleBarTheme(1)
						.allowShowNotify(true) //是否允许sdk展示通知栏提示
						.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
						.debug(debugMode)
						.directDownloadNetworkType(4, 1, 2, 3, 5) //允许直接下载的网络状态集合
						.supportMultiProcess(MediationPlatformSettings.getInstance().getTTSettings().supportMultiProcess) //是否支持多进程
						.build());
		appContext = context;
		uniform = platformUniform;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		try {
			latch.countDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Keep
	public static void updateDownloadStrategy(AppDownloadConfirmPolicy policy)
	{
		// A null policy is treated as NoConfirm.
		if (policy == null)
		{
			policy = AppDownloadConfirmPolicy.NoConfirm;
		}
		downloadPolicy = policy;

		// Default calls setDirectDownloadNetworkType with no arguments; NoConfirm restores the
		// same network list used at init; any other value is stored but leaves the SDK setting
		// unchanged.
		switch (policy)
		{
			case Default:
				TTAdSdk.getAdManager().setDirectDownloadNetworkType();
				break;
			case NoConfirm:
				TTAdSdk.getAdManager().setDirectDownloadNetworkType(4, 1, 2, 3, 5);
				break;
		}
	}

	@Override
	public boolean checkInitConfig(Context context, JSONObject config, JSONArray allPlatformConfig)
	{
		// optString yields an empty string for a missing key, so a missing app id throws instead
		// of returning false.
		this.appId = config.optString(StringDecoder.decode(""));
		if (TextUtils.isEmpty(this.appId))
		{
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}
		return true;
	}

	@Override
	public IAdmUtils getAdmUtils()
	{
		return new TTAdmUtils();
	}

	@Override
	public List<IMaterialLoaderType> getDrawType()
	{
		ArrayList<IMaterialLoaderType> ret = new ArrayList<>();
		ret.add(TTLoaderTypes.drawFeedType(this));
		return ret;
	}

	@Override
	public List<IMaterialLoaderType> getEmbeddedType()
	{
		ArrayList<IMaterialLoaderType> ret = new ArrayList<>();
		ret.add(TTLoaderTypes.embeddedFeedType(this));
		ret.add(TTLoaderTypes.embeddedExpressType(this));
		return ret;
	}

	@Override
	public List<IMaterialLoaderType> getIncentiveType()
	{
		ArrayList<IMaterialLoaderType> ret = new ArrayList<>();
		ret.add(TTLoaderTypes.incentiveVideoType(this));
		return ret;
	}

	@Override
	public List<IMaterialLoaderType> getPopupType()
	{
		ArrayList<IMaterialLoaderType> ret = new ArrayList<>();
		ret.add(TTLoaderTypes.popupInteractionType(this));
		ret.add(TTLoaderTypes.popupFullScreenType(this));
		return ret;
	}

	@Override
	public List<IMaterialLoaderType> getSplashType()
	{
		ArrayList<IMaterialLoaderType> ret = new ArrayList<>();
		ret.add(TTLoaderTypes.splashType(this));
		return ret;
	}

	@Override
	public List<IMaterialLoaderType> getStripType()
	{
		ArrayList<IMaterialLoaderType> ret = new ArrayList<>();
		ret.add(TTLoaderTypes.stripBannerType(this));
		ret.add(TTLoaderTypes.stripExpressType(this));
		ret.add(TTLoaderTypes.stripFeedType(this));
		return ret;
	}

	/**
	 * Returns null rather than an empty list, so callers must handle null.
	 */
	@Override
	public List<IMaterialLoaderType> getNotificationType()
	{
		return null;
	}

	@Override
	public String getVersion()
	{
		return TTAdSdk.getAdManager().getSDKVersion();
	}

	@Override
	public boolean initialize(Context context, IPlatformUniform platformUniform)
	{
		CountDownLatch latch = new CountDownLatch(1);
		Handler handler = new Handler(Looper.getMainLooper());
		// SDK setup is posted to the main thread whatever thread calls initialize.
		handler.post(() -> initSdk(context, platformUniform, latch));
		try {
			// A timeout is not detected and the method still returns true. On the main thread the
			// posted task can run only after this method returns, so the wait always lasts the
			// full five seconds.
			latch.await(5000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the wait, so a policy chosen earlier through updateDownloadStrategy reaches
		// the SDK.
		updateDownloadStrategy(downloadPolicy);
		return true;
	}

	@Override
	public IInstallToastHelper getInstallToastHelper()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return StringDecoder.decode("");
	}
}
