/*
 * Keeps ad placements (TUs) pre-loaded from a remote "cache_tu_config" JSON. startCacheAll parses
 * the list once, registers each TU with the mediation manager under its type, then starts the TUs
 * in batches on a timer. startCacheTu gives each TU its own repeating timer that calls
 * requestCacheAd. requestCacheAd asks for material only when ads are open, the network is up and
 * the mediation layer allows it. All state is static and shared, the entry methods synchronize on
 * the class, and timer callbacks are observed on the Android main thread.
 */
package com.tool.componentbase.ad.videoad.adcache;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.tool.componentbase.ad.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CacheTuUtil {
    public static final String TAG = "CacheTuUtil" ;

    /**
     * Holds every per-TU timer, so one TU's timer can be swapped out when that TU is started
     * again.
     */
    private static CompositeSubscription sCompositeSubscription ;
    /**
     * The batching timer from startCacheAll, which unsubscribes itself once every listed TU has
     * been started.
     */
    private static Subscription sRequstSubscription ;

    public static final int AD_INCENTIVE = 0 ;
    public static final int AD_EMBEDED = 1 ;
    public static final int AD_FULLSCREEN = 2 ;

    public static HashSet<Integer> sRewardTuList = new HashSet<>() ;
    public static HashSet<Integer> sPopupTuList = new HashSet<>() ;
    public static HashSet<Integer> sFullScreenTuList = new HashSet<>() ;
    public static HashSet<Integer> sEmbededTuList = new HashSet<>() ;
    /**
     * Configured TUs in config order. Unlike the sets, this list keeps duplicates, so a TU listed
     * twice is started twice and its second timer replaces the first.
     */
    public static ArrayList<Integer> sCacheTuList = new ArrayList<>() ;
    private static Map<Integer,Subscription> sRunningSubscription = new HashMap<>() ;

    private static boolean sIsInited = false ;
    /**
     * Defaults in minutes, used when the config omits a key. The two request-count values set the
     * batch size and the minutes between batches.
     */
    private static int sRewardInterval = 25 ;
    private static int sEmbededInterval = 15 ;
    private static int sFullscreenInterval = 15 ;
    private static int sMaxRequestCount = 4 ;
    private static int sRequestCountInterval = 5 ;

    /**
     * Position in sCacheTuList of the next TU to start; it only moves forward.
     */
    private static int sCurIndex = 0 ;

    public static synchronized void startCacheAll(){
        // Once a non-empty list has loaded, further calls return here. An empty list leaves this
        // false so that the retry below can run.
        if (sIsInited){
            TLog.i(TAG,"has inited");
            return;
        }

        try{
            JSONObject jsonObject = BaseUtil.getEzJSONParam("cache_tu_config");
            TLog.i(TAG,"cache_config:" + jsonObject) ;
            if (jsonObject != null ){
                if (jsonObject.has("tu_cache_list")){
                    JSONArray tuArray = jsonObject.getJSONArray("tu_cache_list");
                    int len = tuArray.length() ;
                    for (int i = 0 ;i < len ;i++){
                        JSONObject tuObject = tuArray.getJSONObject(i);
                        int tu = tuObject.getInt("tu") ;
                        int ad_type = tuObject.getInt("ad_type") ;

                        // Each known ad_type creates its mediation source and records the TU in
                        // its type set and in sCacheTuList; other types are skipped.
                        switch (ad_type){
                            case AD_INCENTIVE:
                                bbase.carrack().getMediationManager().createIncentiveSource(tu);
                                sRewardTuList.add(tu) ;
                                sCacheTuList.add(tu) ;
                                break;
                            case AD_EMBEDED:
                                bbase.carrack().getMediationManager().createEmbeddedSource(tu,1);
                                sEmbededTuList.add(tu) ;
                                sCacheTuList.add(tu) ;
                                break;
                            case AD_FULLSCREEN:
                                bbase.carrack().getMediationManager().createPopupSource(tu);
                                sFullScreenTuList.add(tu) ;
                                sCacheTuList.add(tu) ;
                                break;
                            default:
                                break;
                        }
                    }

                    // The interval keys are read only when tu_cache_list is present, and a missing
                    // key keeps its default.
                    if (jsonObject.has("reward_interval")){
                        sRewardInterval = jsonObject.getInt("reward_interval") ;
                    }
                    if (jsonObject.has("embeded_interval")){
                        sEmbededInterval = jsonObject.getInt("embeded_interval") ;
                    }
                    if (jsonObject.has("fullscreen_interval")){
                        sFullscreenInterval = jsonObject.getInt("fullscreen_interval") ;
                    }
                    if (jsonObject.has("max_request_count")){
                        sMaxRequestCount = jsonObject.getInt("max_request_count") ;
                    }
                    if (jsonObject.has("request_count_interval")) {
                        sRequestCountInterval = jsonObject.getInt("request_count_interval");
                    }
                }
            }

        }catch (Exception e){
            // A parse error keeps whatever TUs were added before it, so a partly read list still
            // starts caching.
            TLog.e(TAG,"json_error:" + e.getMessage()) ;
            e.printStackTrace();
        }

        // With at least one TU, a timer fires at once and then every sRequestCountInterval
        // minutes, starting up to sMaxRequestCount TUs per tick.
        if (sCacheTuList.size() > 0 ){
            sIsInited = true ;
            sCurIndex = 0 ;
            sRequstSubscription = Observable.interval(0, sRequestCountInterval, TimeUnit.MINUTES)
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

                            TLog.i(TAG,"start cacheTu") ;
                            for (int i = 0 ; i < sMaxRequestCount ;i++){
                                TLog.i(TAG,"start_cacheTu:" + sCurIndex) ;
                                // Example with 10 TUs and a batch of 4: the first tick starts
                                // indexes 0 to 3 and stops when the index reaches 4, and the
                                // second starts 4 to 7. The third starts 8 and 9 and, because the
                                // index reaches the list size, unsubscribes the batching timer.
                                if (sCurIndex < sCacheTuList.size()){
                                    startCacheTu(sCacheTuList.get(sCurIndex));
                                    sCurIndex ++ ;
                                    if ((sCurIndex % sMaxRequestCount == 0) || (sCurIndex >= sCacheTuList.size())){
                                        if (sCurIndex >= sCacheTuList.size()){
                                            sRequstSubscription.unsubscribe();
                                        }
                                        break;
                                    }
                                }
                            }

                            TLog.i(TAG,"end cacheTu") ;
                        }
                    });
        } else {
            // An empty list (no config, no known types, or an early parse error) schedules
            // startCacheAll again after a 5000 delay, and this repeats until a TU loads.
            TLog.i(TAG,"config param error request again") ;
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    startCacheAll();
                }
            },5000) ;
        }
    }

    public static synchronized void startCacheTu(final int targetTu){

        TLog.w(TAG,"startCacheTu target tu = [%s]", targetTu);
        // Starting a TU that already has a timer removes the old one from the composite, which in
        // RxJava 1 also unsubscribes it, so a TU never runs two timers.
        if (sCompositeSubscription != null ){
            if (sRunningSubscription.containsKey(targetTu)){
                Subscription subscription = sRunningSubscription.get(targetTu) ;
                if (subscription != null ){
                    sCompositeSubscription.remove(subscription);
                }
            }
        }else {
            sCompositeSubscription = new CompositeSubscription() ;
        }

        int interval = getInterval(targetTu) ;
        TLog.i(TAG,"startCacheTu - "+targetTu +", interval :" + interval);
        // A zero or negative interval leaves the TU without a timer. Otherwise the first request
        // fires immediately and repeats every interval minutes.
        if (interval > 0 ){
           Subscription subscription =  Observable.interval(0, interval, TimeUnit.MINUTES)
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
                            TLog.i(TAG,"request cache tu - " + targetTu);
                            requestCacheAd(targetTu);
                        }
                    });
           sCompositeSubscription.add(subscription);
           sRunningSubscription.put(targetTu,subscription) ;
        }
    }


    /**
     * The reward set is checked first, so a TU configured under two types uses the earlier match;
     * a TU in no set falls back to the reward interval.
     */
    private static int getInterval(int tu){
        if (sRewardTuList.contains(tu)){
            return sRewardInterval;
        }else if (sEmbededTuList.contains(tu)){
            return sEmbededInterval;
        }else if (sFullScreenTuList.contains(tu)){
            return sFullscreenInterval;
        }
        return sRewardInterval;
    }

    private static void requestCacheAd(final int tu) {
        TLog.i(TAG, String.format("requestAd tu: %s", tu));
        // A TU of 0 is never requested.
        if( tu == 0 ) {
            return;
        }

        //假如广告没有打开
        if (!AdUtils.isAdOpen()) {
            return;
        }

        //网络判断
        if (!NetworkUtil.isNetworkAvailable()) {
            TLog.i(TAG, String.format("tu: %s，isConnected no,return", tu));
            return;
        }

        // Mediation may refuse the request, and the callbacks only log, so a failed load simply
        // waits for the next tick of this TU's timer.
        if (bbase.carrack().allowRequestMaterial()) {
            bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    TLog.i(TAG, String.format("request ad onFinished, tu: %s", tu));
                }

                @Override
                public void onFailed() {
                    TLog.i(TAG, String.format("request ad onFailed, tu: %s", tu));
                }
            }, null);
        } else {
            TLog.i(TAG, String.format("not allow request, tu: %s", tu));
        }
    }
}
