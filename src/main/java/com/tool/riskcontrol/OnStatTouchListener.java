/*
 * Turns a press on a view into a logged gesture. onTouch dims and shrinks the view on DOWN,
 * restores it on UP or CANCEL, and collects the DOWN and UP samples as JSON objects. On UP the
 * samples are posted through GameCenterService, and the returned param string is turned into an
 * int that reaches CouponStatCallback.onSuc on the main thread, together with the saved view and
 * click tag. An empty reply or a network error goes to onFailed, which may show a toast; with
 * upload disabled, UP calls onSuc at once with -1.
 */
package com.tool.riskcontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.crazyso.CrazyUtil;
import com.tool.account.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Consumes every touch event and reports the press through CouponStatCallback instead of a click
 * listener. It records the DOWN and UP samples of a gesture and uploads them before calling back.
 */
public class OnStatTouchListener implements View.OnTouchListener{
    private CouponStatCallback callback;

    /**
     * Owned by the caller; each request's Subscription is added here so the caller can unsubscribe
     * pending requests.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Samples of the current gesture; the list is created lazily, reused, and cleared on each
     * accepted DOWN.
     */
    private List<JSONObject> motionEvents;
    /**
     * Class name written into every sample under apn; it is null when no activity could be found.
     */
    private String activityName;
    private String source;
    private boolean needUploadEventData = true;
    /**
     * Last view touched. The reply handler reads it when the reply arrives, so it holds the view
     * of the latest touch, not necessarily the one that sent the request.
     */
    private View view;
    private String mClickTag = "";

    public OnStatTouchListener(String clickTag, String source, String activityName, CompositeSubscription compositeSubscription, CouponStatCallback callback) {
        this.source = source;
        this.activityName = activityName;
        this.callback = callback;
        this.compositeSubscription = compositeSubscription;
        this.mClickTag = clickTag;
    }

    public static OnStatTouchListener newInstance(String source, Context context, CouponStatCallback callback, CompositeSubscription compositeSubscription){
        String activityName = null;

        // An Activity context names itself; otherwise the top activity of the first running task
        // is used, and a null context falls back to the application context.
        if(context instanceof Activity){
            activityName = context.getClass().getName();
        }else {

            ActivityManager am = null;

            if(context != null){
                am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }else {
                am = (ActivityManager) BaseUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            }

            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(3);
            if(runningTaskInfos != null && runningTaskInfos.size() > 0) {
                // Only the first entry is read; an empty or null list leaves activityName null.
                activityName = runningTaskInfos.get(0).topActivity.getClassName();
            }
        }

        // This overload passes an empty click tag; the one below keeps the caller's tag for onSuc.
        return newInstance("", source, activityName, callback, compositeSubscription);
    }

    public static OnStatTouchListener newInstance(String clickTag, String source, Context context, CouponStatCallback callback, CompositeSubscription compositeSubscription){
        String activityName = null;

        if(context instanceof Activity){
            activityName = context.getClass().getName();
        }else {

            ActivityManager am = null;

            if(context != null){
                am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }else {
                am = (ActivityManager) BaseUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            }

            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(3);

            if(runningTaskInfos != null && runningTaskInfos.size() > 0) {
                activityName = runningTaskInfos.get(0).topActivity.getClassName();
            }
        }

        return newInstance(clickTag, source, activityName, callback, compositeSubscription);
    }

    private static OnStatTouchListener newInstance(String clickTag, String source, String activityName, CouponStatCallback callback, CompositeSubscription compositeSubscription){
        return new OnStatTouchListener(clickTag, source, activityName, compositeSubscription, callback);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getAction is compared unmasked, so MOVE and multi-pointer actions match no case and only
        // update the saved view.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.7f);
                view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                recordDown(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture (a parent took it over) is no press: nothing is uploaded.
                view.setAlpha(1.0f);
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                recordFinish(event);
                break;
        }
        // Assigned after the switch, so during UP recordFinish still sees the view saved at DOWN.
        // Returning true also means the view's own click handling never runs.
        this.view = view;
        return true;
    }

    public void setSource(String source){
        this.source = source;
    }

    /**
     * 是否需要统计打点数据，默认值为true。
     */
    public void setNeedUploadEventData(boolean needUploadEventData){
        // Read at each DOWN and UP, so a change between them affects only the later step: turning
        // it off after DOWN makes UP skip the upload and report -1.
        this.needUploadEventData = needUploadEventData;
    }

    private void recordDown(MotionEvent event) {
        if(!needUploadEventData){
            return;
        }
        // On a fast click, the last gesture's samples are dropped and the DOWN is not added; the
        // following UP still appends and uploads, alone.
        if (DuplicateClickUtil.isFastClick()) {
            if (this.motionEvents != null) {
                this.motionEvents.clear();
            }
            return;
        }

        // Each accepted DOWN starts the list empty, so one request carries one gesture's samples.
        if(this.motionEvents == null){
            this.motionEvents = new ArrayList<JSONObject>();
        }else {
            this.motionEvents.clear();
        }
        appendData(event);
    }

    private void recordFinish(MotionEvent event) {
        if(!needUploadEventData){
            if(this.callback != null){
                // With upload off, no network call is made and the result is the fixed value -1.
                this.callback.onSuc(this.view, -1, mClickTag);
            }
            return;
        }

        // Still null here when this listener's first DOWN was a fast click or came while upload
        // was off, since those paths return before the list is made.
        if(this.motionEvents == null){
            this.motionEvents = new ArrayList<JSONObject>();
        }

        appendData(event);
        // A request is sent on every UP with upload on, even when the list holds only the UP
        // sample.
        send(generateBody());
    }

    private void send(CouponParamReqParam param){
        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // callback may touch views.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .sendBtnLog(AccountUtil.getAuthToken(), param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CouponParamModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        OnStatTouchListener.this.onFailed();
                    }

                    @Override
                    public void onNext(BaseResponse<CouponParamModel> response) {
                       // Success needs a non-null response, a non-null result and a non-empty
                       // param; anything else counts as a failure.
                       if(response != null && response.result != null && !TextUtils.isEmpty(response.result.param)){
                           if(callback != null){
                               int result = parseParam(response.result.param);
                               callback.onSuc(view, result, mClickTag);
                           }
                       }else {
                           OnStatTouchListener.this.onFailed();
                       }
                    }

                });

        // Without a composite, the subscription is not tracked and runs until it ends.
        if(compositeSubscription != null){
            compositeSubscription.add(subscription);
        }
    }

    private void onFailed() {
        if(this.callback != null){
            // A false return, which is CouponStatCallback's default, shows a centered network
            // error toast; true suppresses it, and a null callback shows nothing.
            if(!this.callback.onFailed()){
                ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
            }
        }
    }

    private int parseParam(String data){
        return CrazyUtil.a(data);
    }

    private CouponParamReqParam generateBody() {
        JSONArray jsonArray = new JSONArray();
        // Samples go out in the order they were added, normally DOWN then UP, as one JSON array
        // string.
        for (int i = 0; i < this.motionEvents.size(); i++){
            jsonArray.put(this.motionEvents.get(i));
        }
        return CouponParamReqParam.newInstance(jsonArray.toString());
    }

    private void appendData(MotionEvent motionEvent) {
        JSONObject jsonObject = new JSONObject();
        try {
            // ann is 0 for DOWN, 2 for UP and 1 for anything else.
            jsonObject.put("ann",
                    (motionEvent.getAction() == MotionEvent.ACTION_DOWN) ? 0 : ((motionEvent.getAction() == MotionEvent.ACTION_UP) ? 2 : 1));
            // Coordinates are relative to the view, as MotionEvent.getX and getY return them; the
            // two times are the event's uptime-based down and event times in milliseconds.
            jsonObject.put("ana", motionEvent.getX());
            jsonObject.put("anb", motionEvent.getY());
            jsonObject.put("anp", motionEvent.getPressure());
            jsonObject.put("andt", motionEvent.getDownTime());
            jsonObject.put("anet", motionEvent.getEventTime());
            // activityName and source are read at append time, so setSource changes only later
            // samples.
            jsonObject.put("apn", this.activityName);
            jsonObject.put("aps", this.source);
            this.motionEvents.add(jsonObject);
        } catch (JSONException e) {
            // A JSONException drops only that sample; the gesture is still sent.
            e.printStackTrace();
        }
    }

    /**
     * Its state is static and shared by all listeners, so a press on any view throttles presses on
     * every other.
     */
    private static class DuplicateClickUtil {

        /**
         * 默认的点击间隔
         */
        private static final int DEFAULT_INTERVAL = 900;
        /**
         * 上次点击的时间
         */
        private static long sLastClickTime;

        /**
         * 是否是快速点击，按照默认间隔来检测
         *
         * @return true：是，false：否
         */
        static boolean isFastClick() {
            final long curClickTime = System.currentTimeMillis();
            // A press at most 900 ms after the last accepted one is a fast click and does not move
            // the mark: after a press accepted at 1000, a press at 1500 is fast, and one at 2000
            // is accepted. A clock that moves backwards counts as accepted and resets the mark.
            final boolean isSpamClick = curClickTime > sLastClickTime && curClickTime - sLastClickTime <= DEFAULT_INTERVAL;
            if (!isSpamClick) {
                sLastClickTime = curClickTime;
            }
            return isSpamClick;
        }

    }
}
