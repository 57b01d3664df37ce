/*
 * Decides per caller source whether to show a full-screen popup ad, and keeps the common popup
 * slot prefetched on a timer. startInitPopup must run first. It loads the source-to-state map and
 * the timing settings from remote config, then starts the repeating prefetch in startCachePopupAd.
 * showPopupAdBySource looks up the source's state and then does nothing, requests at once, or
 * requests after sShowDelay. startRequstPopupAd shows the ad from cache or fetches it first, and
 * showPopup wires the click, close, fetch and impression callbacks to the caller's listener and to
 * recordTu. All state is static and shared by every caller.
 */
package com.tool.commercial.ads.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.MD5Util;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;
import com.tool.commercial.ads.BaseAdConstants;
import com.tool.commercial.ads.listener.IRewardPopListener;
import com.tool.componentbase.ad.AdUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 插屏广告管理类
 */
public class PopupAdHelper {
    private static String TAG = "PopupAdHelper";
    private static boolean sIsInited = false;
    /**
     * Minutes between prefetch requests. It is replaced by popup_requst_interval from config.
     */
    private static int sInterval = 20;
    /**
     * Milliseconds to wait before requesting for sources in STATE_OPEN_DELAY. It is replaced by
     * show_delay from config.
     */
    private static long sShowDelay = 1500;
    /**
     * Last popup material returned by a successful fetch. recordTu reads its placement, so the
     * value of the previous ad stays until the next fetch succeeds.
     */
    private static IMaterial mMaterial;
    public static final int STATE_CLOSE = 0;//关闭状态
    public static final int STATE_OPEN = 1;//开启状态
    public static final int STATE_OPEN_DELAY = 2;//开启状态 为延时回调

    /**
     * Filled only by startInitPopup. A source missing from it is never shown, and a state other
     * than the three constants does nothing.
     */
    private static HashMap<String, Integer> sConfigMap = new HashMap<>(); //来源对应的开启状态
    /**
     * Handle of the running prefetch timer. It is kept so a restart can cancel the old timer and
     * only one runs.
     */
    private static Subscription sSubcription;

    /**
     * Convenience overload for callers that need no result callbacks.
     */
    public static void showPopupAdBySource(String source) {
        showPopupAdBySource(source, null);
    }

    /**
     * 开始请求弹窗广告
     */
    public static void showPopupAdBySource(String source, final IRewardPopListener listener) {
        TLog.i(TAG, "showPopupAdBySource number:" + source);
        // Unknown and closed sources return without touching the listener, so the caller gets no
        // failure callback in those cases.
        if (sConfigMap.containsKey(source)) {
            int state = sConfigMap.get(source);
            if (state == STATE_CLOSE) {
                TLog.i(TAG, "source close:" + source);
            } else if (state == STATE_OPEN) {
                TLog.i(TAG, "source open:" + source);
                startRequstPopupAd(BaseAdConstants.TU_POPUP_COMMON_TU, listener);
            } else if (state == STATE_OPEN_DELAY) {
                TLog.i(TAG, "source open delay:" + source);
                // The delayed request runs through UiThreadExecutor after sShowDelay ms, which is
                // 1500 ms unless config set another value.
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        startRequstPopupAd(BaseAdConstants.TU_POPUP_COMMON_TU, listener);
                    }
                }, sShowDelay); //延时请求
            }
        } else {
            TLog.i(TAG, "source number not exists");
        }
    }

    /**
     * 初始化弹窗广告数据
     */
    public synchronized static void startInitPopup() {
        // The method is synchronized, so overlapping calls, including the scheduled retry below,
        // fill the map and start the timer only once.
        if (sIsInited) {
            TLog.i(TAG, "has inited");
            return;
        }
        try {
            JSONObject config = BaseUtil.getEzJSONParam("popup_source_config");
            if (config != null && config.has("source_config")) {
                TLog.i(TAG, "popup_source_config:" + config.toString());
                JSONObject body = config.getJSONObject("source_config");
                Iterator<String> iterator = body.keys();
                while (iterator != null && iterator.hasNext()) {
                    String key = iterator.next();
                    // getInt throws on a non-numeric value, which aborts the loop, but entries
                    // read before it stay in the map.
                    int state = body.getInt(key);
                    sConfigMap.put(key, state);
                }
                // The interval and the delay are read only when source_config exists; otherwise
                // the defaults stay.
                if (config.has("popup_requst_interval")) {
                    sInterval = config.getInt("popup_requst_interval");
                }
                if (config.has("show_delay")) {
                    sShowDelay = config.getInt("show_delay");
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "json_error:" + e.getMessage());
            e.printStackTrace();
        }
        // Success is judged only by the map being non-empty, so a config that yields even one
        // entry counts as initialized, even if later parsing failed.
        if (sConfigMap.size() > 0) {
            sIsInited = true;
            startCachePopupAd();
        } else {
            TLog.i(TAG, "config param error request again");
            // Retries every 5 seconds until the remote config yields at least one source.
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    startInitPopup();
                }
            }, 5 * 1000);
        }
    }

    /**
     * 开启定时循环器
     */
    private synchronized static void startCachePopupAd() {
        TLog.w(TAG, "startCachePopupAd");
        // Cancels any previous timer first. This method also runs after each popup closes, which
        // restarts the cycle.
        if (sSubcription != null) {
            sSubcription.unsubscribe();
        }
        // An initial delay of 0 makes a prefetch fire right away and then every sInterval minutes.
        // With the default of 20, prefetches fire at 0, 20 and 40 minutes after each (re)start.
        sSubcription = Observable.interval(0, sInterval, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        requestPopupCache();
                    }
                });
    }

    /**
     * 请求广告
     */
    private static void requestPopupCache() {
        // Prefetch only: it loads the common popup slot through the ad manager and reports nothing
        // to any caller. hasCache in startRequstPopupAd can then find the slot ready.
        if (!AdUtils.isAdOpen()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            TLog.i(TAG, String.format("isConnected no,return"));
            return;
        }
        if (bbase.carrack().allowRequestMaterial()) { //可以请求广告
            bbase.carrack().requestMaterialBySourceName(BaseAdConstants.TU_POPUP_COMMON_TU,
                    new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            TLog.i(TAG, String.format("request ad onFinished, tu: %s", BaseAdConstants.TU_POPUP_COMMON_TU));
                        }
                        @Override
                        public void onFailed() {
                            TLog.i(TAG, String.format("request ad onFailed, tu: %s", BaseAdConstants.TU_POPUP_COMMON_TU));
                        }
                    }, null);
        } else {
            TLog.i(TAG, String.format("not allow request, tu: %s", BaseAdConstants.TU_POPUP_COMMON_TU));
        }
    }

    /**
     * Checks run in this order: tu 0, the ad switch, the network, then request permission. The
     * first failure is reported to the optional listener, and tu 0 counts as a fetch failure.
     */
    private static void startRequstPopupAd(final int tu, final IRewardPopListener listener) {
        TLog.i(TAG, String.format("showPopupAd tu: %s", tu));
        if (tu == 0) {
            if (listener != null) {
                listener.onFetchAdFailed();
            }
            return;
        }
        if (!AdUtils.isAdOpen()) {
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            if (listener != null) {
                listener.onFetchAdFailed();
            }
            return;
        }

        //生成key
        recordS = MD5Util.getMD5("" + (tu + System.currentTimeMillis()));


        // recordS, set just above, hashes the numeric sum of tu and the current millis turned to
        // text. For example, tu 5 at 1000 ms hashes "1005". Every event of this attempt shares
        // that key. A refusal here fails the listener but records no event.
        if (bbase.carrack().allowRequestMaterial()) {
            recordTu(tu, "reward_video_request");
            // A cached slot is shown directly. Otherwise the fetch callback shows it once it has
            // loaded, so the popup can appear after a network delay.
            if (bbase.carrack().hasCache(tu)) {
                showPopup(tu, listener);
            } else {
                bbase.carrack().requestMaterialBySourceName(tu,
                        new LoadMaterialCallBack() {
                            @Override
                            public void onFinished() {
                                showPopup(tu, listener);
                            }

                            @Override
                            public void onFailed() {
                                if (listener != null) {
                                    listener.onFetchAdFailed();
                                }
                                recordTu(tu, "reward_video_request_failed");
                            }
                        }, null);
            }
        } else {
            if (listener != null) {
                listener.onFetchAdFailed();
            }
        }
    }

    /**
     * Fetch success or failure comes through the third callback. listener.onAdShow and the
     * impression event come only later, when the returned material reports that it was actually
     * shown.
     */
    private static void showPopup(final int tu, final IRewardPopListener listener) {
        bbase.carrack().showMaterialByPopup(tu, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                android.util.Log.i(TAG, "onMaterialClick : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if (listener != null) {
                    listener.onAdClick();
                }
                recordTu(tu, "reward_video_click");
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                android.util.Log.i(TAG, "onMaterialClose : " + tu);
                bbase.usage().recordADClose(tu, null, null);
                // Closing restarts the prefetch timer, and its zero initial delay refills the
                // cache at once for the next show.
                startCachePopupAd();
                if (listener != null) {
                    listener.onAdClose();
                }
                recordTu(tu, "reward_video_close");
            }
        }, new CarrackManager.OnPopupMaterialFetchCallback() {

            @Override
            public void onFailed() {
                android.util.Log.i(TAG, "onFailed : " + tu);
                if (listener != null) {
                    listener.onFetchAdFailed();
                }
                recordTu(tu, "reward_video_request_failed");
            }

            @Override
            public void onSuccess(IPopupMaterial material) {
                android.util.Log.i(TAG, "onSuccess : " + tu);
                if (listener != null) {
                    // Success is passed on with a null argument, so callers get no material from
                    // it.
                    listener.onFetchAdSuccess(null);
                }

                // The material is stored before the null check, so a null material clears the pid
                // that recordTu would otherwise add.
                mMaterial = material;

                if (material != null) {
                    material.setOnMaterialShownListener(new OnMaterialShownListener() {
                        @Override
                        public void onMaterialShown() {
                            android.util.Log.i(TAG, "onMaterialShown : " + tu);
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            recordTu(tu, "reward_video_impression");
                        }
                    });
                }
            }
        });
    }


    private static String recordS = "";
    /**
     * Sends one statistics event with the attempt key, the slot shown and the common popup slot.
     * pid is added only when some material has been fetched.
     */
    private static void recordTu(int tu, String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("recordS", recordS);
        map.put("tu", tu);
        map.put("original_tu", BaseAdConstants.TU_POPUP_COMMON_TU);
        if (mMaterial != null) {
            map.put("pid", mMaterial.getPlacement());
        }
        StatRecorder.record("path_pinball_ad_space", map);
    }
}
