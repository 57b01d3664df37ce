/*
 * Gathers ad helpers: a channel-and-preference gate that decides whether ads may show, and an Rx
 * transformer that turns a slow or failing stream into a default value. It also fetches the
 * watch-video strategy from the server and applies it to MediationManager. Forbidden channels are
 * read once from manifest meta-data in the static initializer, and isAdOpen checks the current
 * channel against them. Both network calls subscribe on the network executor, deliver on the main
 * thread and ignore errors. They pass an accepted result to updateWatchVideoStrategy.
 */
package com.tool.componentbase.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.tool.account.AccountUtil;
import com.tool.componentbase.ad.model.AdService;
import com.tool.componentbase.ad.model.WatchVideoRecord;
import com.tool.componentbase.ad.model.WatchVideoStrategy;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class AdUtils {

    public static String TTFULLSCREEN_PREFIX = "ttfullscreen_prefix_";

    public static String TTDRAWFEED_PREFIX = "ttdraw_prefix_";

    public static String TTREWARD_PREFIX = "ttreward_prefix_";

    /**
     * Filled only by the static block; getAdForbiddenChannels returns this same set, not a copy.
     */
    private static Set<String> sAdForbiddenChannels = new HashSet<>();

    /**
     * Returns null when the package lookup throws NameNotFoundException, after printing the stack
     * trace.
     */
    private static Object getInfoFromManifest(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        // Runs when the class is first initialized, reading BaseUtil.getAppContext() at that
        // moment. A value such as "ch1,ch2" becomes the two entries "ch1" and "ch2", and no
        // trimming is done.
        Object channelData = getInfoFromManifest(BaseUtil.getAppContext(), "ad_close_channels");
        if (channelData != null) {
            String adCloseChannels = String.valueOf(channelData);
            Collections.addAll(sAdForbiddenChannels, adCloseChannels.split(","));
        }
    }

    public static Set<String> getAdForbiddenChannels() {
        return sAdForbiddenChannels;
    }

    public static boolean isAdOpen() {
        // A stored "matrix_ad_show_status" decides the result when present, and only the default
        // depends on the channel. A forbidden channel with nothing stored falls back to "0", so
        // false. Any other channel with nothing stored falls back to "1", so true. A stored "1"
        // opens ads on every channel.
        String channel = BaseUtil.getBasePackageInfo().channelCode;
        if (sAdForbiddenChannels.contains(channel)) {
            String local = PrefUtil.getKeyString("matrix_ad_show_status", "0");
            return TextUtils.equals(local, "1");
        } else {
            String local = PrefUtil.getKeyString("matrix_ad_show_status", "1");
            return TextUtils.equals(local, "1");
        }
    }

    /**
     * Applies a millisecond timeout and emits the first non-null item. If an error, completion or
     * timeout comes first, it emits defaultValue instead.
     */
    public static class TimeoutTransformer<T> implements Observable.Transformer<T, T> {

        private final int timeout;
        private final T defaultValue;

        /**
         * Defaults to 5000 ms with a null fallback, so a timeout then yields null.
         */
        public TimeoutTransformer() {
            this(5000, null);
        }

        public TimeoutTransformer(int timeout, T defaultvalue) {
            this.timeout = timeout;
            this.defaultValue = defaultvalue;
        }

        @Override
        public Observable<T> call(Observable<T> observable) {
            return observable
                    .timeout(timeout, TimeUnit.MILLISECONDS)
                    .materialize()
                    .map(new Func1<Notification<T>, T>() {
                        @Override
                        public T call(Notification<T> tNotification) {
                            // Error and completion notifications become null and are skipped by
                            // the filter below; a null onNext value is skipped the same way.
                            if (tNotification.isOnNext()) {
                                return tNotification.getValue();
                            } else {
                                return null;
                            }
                        }
                    })
                    .firstOrDefault(defaultValue, new Func1<T, Boolean>() {
                        @Override
                        public Boolean call(T t) {
                            return t != null;
                        }
                    });
        }
    }

    public static void fetchWatchVideoStrategy() {
        String token = AccountUtil.getAuthToken();
        // Without an auth token no request is sent and the current intercept states stay
        // unchanged.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AdService service = NetHandler.createService(AdService.class);
        Observable<BaseResponse<WatchVideoStrategy>> observable = service.getWatchVideoStrategy(token, "v1");
        // The request runs on the network executor and the response is handled on the main thread,
        // where MediationManager is updated.
        observable.subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WatchVideoStrategy>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<WatchVideoStrategy> baseResponse) {
                        // Only resultCode 2000 with a non-null result is applied; any other
                        // response is ignored.
                        if (baseResponse != null
                                && baseResponse.resultCode == 2000
                                && baseResponse.result != null) {
                            updateWatchVideoStrategy(baseResponse.result);
                        }
                    }
                });
    }

    /**
     * Uploads a record built from sspId and applies the returned strategy under the same 2000
     * rule. The token is not checked here.
     */
    public static void checkWatchVideoStrategy(int sspId) {
        WatchVideoRecord record = WatchVideoRecord.newInstance(sspId);
        AdService service = NetHandler.createService(AdService.class);
        Observable<BaseResponse<WatchVideoStrategy>> observable = service.uploadWatchVideoRecord(
                AccountUtil.getAuthToken(), "v1", record);
        // Like fetchWatchVideoStrategy, it uploads on the network executor, applies on the main
        // thread and drops errors.
        observable.subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WatchVideoStrategy>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<WatchVideoStrategy> baseResponse) {
                        if (baseResponse != null
                                && baseResponse.resultCode == 2000
                                && baseResponse.result != null) {
                            updateWatchVideoStrategy(baseResponse.result);
                        }
                    }
                });
    }

    /**
     * Sets the incentive-type intercept state for four fixed ids from forbiddenList: an id in the
     * list is set true and each other id is set false. For example, [101] gives 101 true and 107,
     * 118 and 109 false. A null strategy or list changes nothing.
     */
    public static void updateWatchVideoStrategy(WatchVideoStrategy strategy) {
        if (strategy == null || strategy.forbiddenList == null) {
            return;
        }

        MediationManager.getInstance().updatePlatformInterceptState(107, MediationManager.TYPE_INCENTIVE, strategy.forbiddenList.contains(107));
        MediationManager.getInstance().updatePlatformInterceptState(101, MediationManager.TYPE_INCENTIVE, strategy.forbiddenList.contains(101));
        MediationManager.getInstance().updatePlatformInterceptState(118, MediationManager.TYPE_INCENTIVE, strategy.forbiddenList.contains(118));
        MediationManager.getInstance().updatePlatformInterceptState(109, MediationManager.TYPE_INCENTIVE, strategy.forbiddenList.contains(109));
    }

}
