/*
 * Both public calls fetch the same ad plan for the user's token and the app's channel code. They
 * differ only in which field they store, and each makes its own request.
 */
package com.daltedex.smartdialer.retrofit;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.retrofit.model.AdPlanBean;
import com.daltedex.smartdialer.retrofit.service.HostApiService;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.tool.account.AccountUtil;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The ad plan the server gives the app's channel, kept in the prefs the ad code reads: the ad
 * switch (matrix_ad_show_status) and the ROI strategy group (KEY_CURRENT_AD_ROI_PLAN).
 */
public class AdPlanManager {

    public static void checkChannel() {
        fetch(plan -> {
            // A null field keeps the value stored earlier, so a plan without it leaves the switch
            // unchanged.
            if (plan.ad_show_status != null) {
                PrefUtil.setKey("matrix_ad_show_status", plan.ad_show_status);
            }
        });
    }

    public static void updateAdPlan() {
        fetch(plan -> {
            if (plan.roi_plan != null) {
                PrefUtil.setKey("KEY_CURRENT_AD_ROI_PLAN", plan.roi_plan);
            }
        });
    }

    /**
     * The request runs on the io scheduler with no observeOn, so apply also runs there. Errors are
     * only printed.
     */
    private static void fetch(Action1<AdPlanBean> apply) {
        NetHandler.createService(HostApiService.class)
                .getAdPlan(AccountUtil.getAuthToken(), ChannelCodeUtils.getChannelCode(TPApplication.getAppContext()))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Only a response with result code 2000 and a non-null result reaches apply.
                    // Anything else leaves the stored prefs unchanged.
                    if (response != null && response.resultCode == 2000 && response.result != null) {
                        apply.call(response.result);
                    }
                }, Throwable::printStackTrace);
    }
}
