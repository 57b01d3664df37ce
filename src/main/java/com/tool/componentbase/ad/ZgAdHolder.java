/*
 * Holds loaded embedded ad material for two flows and notifies listeners about it. fetchAd tries
 * slot ZG_TU first and falls back to ZG_TU_INFO_FLOW when that fails or yields no material. It
 * calls disableZg when the gate is closed or both slots fail, and reports results to every
 * registered IZgAdCallback. requestRedeemTuZT loads a given slot into a separate field read by
 * getZTMaterial and reports only to the callback passed in. After each successful load the SDK's
 * available records are counted by install state and reported through StatRec.
 */
package com.tool.componentbase.ad;

import android.view.View;

import androidx.core.util.Pair;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.impl.zg.monitor.ZGRecord;
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK;
import com.tool.commercial.ads.zg.IZgAdCallback;
import com.tool.componentbase.StatRec;

import java.util.ArrayList;
import java.util.List;

/**
 * 追投广告控制类
 */
public class ZgAdHolder {
    private static final String TAG = "ZgAdHolder";

    /**
     * Slot ids for the fetchAd chain; ZG_TU is requested before ZG_TU_INFO_FLOW.
     */
    private static final int ZG_TU_INFO_FLOW = 118888;
    private static final int ZG_TU = 118889;

    public static final int ZG_TU_CHAT_REWARD = 117892;

    public static final int ZG_TU_118900 = 118900;

    private static ZgAdHolder sInstance = null;

    /**
     * Listeners for the fetchAd flow only; requestRedeemTuZT never notifies them. Duplicates are
     * kept, so a callback added twice is called twice, and remove drops one occurrence.
     */
    private List<IZgAdCallback> mCallbacks = new ArrayList<>();
    /**
     * Material from the latest fetchAd chain, cleared by disableZg and read by getMaterial and
     * action.
     */
    private IEmbeddedMaterial mMaterial;

    /**
     * Material from the latest requestRedeemTuZT, kept apart from mMaterial so the two flows do
     * not overwrite each other.
     */
    private IEmbeddedMaterial mZTMaterial;

    /**
     * Creating the holder initializes ZGSDK with the app context, so the first getInstance call
     * performs that setup.
     */
    private ZgAdHolder() {
        TLog.i(TAG, "init zgsdk");
        ZGSDK.initialize(BaseUtil.getAppContext());
    }

    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static ZgAdHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ZgAdHolder();
        }
        return sInstance;
    }

    public void addAdCallBack(IZgAdCallback callBack) {
        if (mCallbacks != null) {
            mCallbacks.add(callBack);
        }
    }

    public void removeCallback(IZgAdCallback callBack) {
        if (mCallbacks != null) {
            mCallbacks.remove(callBack);
        }
    }

    /**
     * @return 获取素材的引导
     */
    public IEmbeddedMaterial getMaterial(boolean isRet) {
        if (isRet) {
            return mMaterial;
        }
        return mMaterial;
    }

    /**
     * Does nothing when no material is loaded.
     */
    public void action(final View view) {
        if (mMaterial != null) {
            mMaterial.callToAction(view);
        }
    }

    /**
     * 拉取追投广告
     *  @param isCoinEntrance 是否是金币页入口
     */
    public void fetchAd(boolean isCoinEntrance) {
        fetchAd(isCoinEntrance, false);
    }

    public void fetchAd(boolean isCoinEntrance, boolean isLoadToast) {
        // With the gate closed, mMaterial is cleared and listeners get onDisable before any
        // request is made.
        if (!AdUtils.isAdOpen()) {
            TLog.i(TAG, "fetchAd fail: ad gate closed");
            disableZg();
            return;
        }

        // The request is asynchronous, and mMaterial keeps its previous value until one of these
        // callbacks fires.
        bbase.carrack().requestMaterialBySourceName(ZG_TU, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                TLog.i(TAG, "incentive requestMaterialBySourceName finish");
                // The result replaces mMaterial before the null check, so a null result also
                // clears the old material.
                mMaterial = bbase.carrack().fetchEmbeddedMaterial(ZG_TU);
                if (mMaterial != null) {
                    TLog.i(TAG, "incentive requestMaterialBySourceName new material :" + mMaterial.getMediaType() + ", package:" + mMaterial.getDescription());

                    // Listeners are told of success before the record count is reported.
                    if (mCallbacks != null && mCallbacks.size() > 0) {
                        for (IZgAdCallback callback : mCallbacks) {
                            callback.onFetchSuccess();
                        }
                    }

                    // Counts the records by install state for stats; for example, three records
                    // with two installed report count_type1 = 2 and count_type0 = 1. A null list
                    // reports nothing.
                    ZGSDK.queryAllAvailableRecord(records -> {
                        if (null != records) {
                            int installedCount = 0;
                            int noInstalledCount = 0;
                            for (ZGRecord record : records) {
                                if (record.isInstalled()) {
                                    installedCount++;
                                } else {
                                    noInstalledCount++;
                                }
                            }

                            StatRec.record("path_zhuitou", "zhuitou_resource_total",
                                    new Pair<>("count_type1", installedCount),
                                    new Pair<>("count_type0", noInstalledCount)
                            );
                        }

                        return null;
                    });
                } else {
                    TLog.i(TAG, "incentive requestMaterialBySourceName fail, material is null");
                    // Getting no material from ZG_TU falls back to the info-flow slot rather than
                    // disabling.
                    fetchInfoFlowAd(isCoinEntrance);
                }
            }
            @Override
            public void onFailed() {
                TLog.i(TAG, "incentive requestMaterialBySourceName fail");
                fetchInfoFlowAd(isCoinEntrance);
            }
        });
    }

    /**
     * Second and last attempt in the fetchAd chain; any failure here ends in disableZg.
     */
    private void fetchInfoFlowAd(boolean isCoinEntrance) {
        bbase.carrack().requestMaterialBySourceName(ZG_TU_INFO_FLOW, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                TLog.i(TAG, "infoflow requestMaterialBySourceName finish");
                mMaterial = bbase.carrack().fetchEmbeddedMaterial(ZG_TU_INFO_FLOW);
                if (mMaterial != null) {
                    TLog.i(TAG, "infoflow requestMaterialBySourceName new material :" + mMaterial.getMediaType() + ", package:" + mMaterial.getDescription());
                    if (mCallbacks != null && mCallbacks.size() > 0) {
                        for (IZgAdCallback callback : mCallbacks) {
                            callback.onFetchSuccess();
                        }
                    }

                    ZGSDK.queryAllAvailableRecord(records -> {
                        if (null != records) {
                            int installedCount = 0;
                            int noInstalledCount = 0;
                            for (ZGRecord record : records) {
                                if (record.isInstalled()) {
                                    installedCount++;
                                } else {
                                    noInstalledCount++;
                                }
                            }

                            StatRec.record("path_zhuitou", "zhuitou_resource_total",
                                    new Pair<>("count_type1", installedCount),
                                    new Pair<>("count_type0", noInstalledCount)
                            );
                        }

                        return null;
                    });

                } else {
                    TLog.i(TAG, "infoflow requestMaterialBySourceName fail, material is null");
                    disableZg();
                }
            }
            @Override
            public void onFailed() {
                disableZg();
                TLog.i(TAG, "infoflow requestMaterialBySourceName fail");
            }
        });
    }

    /**
     * Clears mMaterial and calls onDisable on each listener; this is the only failure signal the
     * fetchAd flow sends.
     */
    private void disableZg() {
        TLog.e(TAG, "zg disabled");
        mMaterial = null;
        if (mCallbacks != null) {
            for (IZgAdCallback callback : mCallbacks) {
                callback.onDisable();
            }
        }
    }

    public IEmbeddedMaterial getZTMaterial() {
        TLog.i(TAG, "getZTMaterial =[ %s - %s - %s]", mZTMaterial,
                mZTMaterial != null ? mZTMaterial.getTitle() : "",
                mZTMaterial != null ? Integer.valueOf(mZTMaterial.getMediaType()) : "-11");
        return mZTMaterial;
    }

    /**
     * Clears mZTMaterial only when the argument is the same object as the held material or is
     * null. A material from an earlier request therefore cannot clear a newer one.
     */
    public void resetZTMaterial(IEmbeddedMaterial material) {
        TLog.e(TAG, "resetZTMaterial = [ %s - %s]", mZTMaterial, mZTMaterial != null ? mZTMaterial.getTitle() : "");
        if (mZTMaterial == material || material == null)
            mZTMaterial = null;
    }

    /**
     * Loads material for slot tu into mZTMaterial and reports only to richCallBack, which may be
     * null.
     */
    public void requestRedeemTuZT(int tu, IZgAdCallback richCallBack) {
        TLog.i(TAG, "requestRedeemTuZT tu = [%s]", tu);

        // A closed gate returns without calling richCallBack and leaves mZTMaterial unchanged.
        if (!AdUtils.isAdOpen()) {
            TLog.i(TAG, "requestRedeemTuZT fetchAd fail: ad gate closed");
            return;
        }

        bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                TLog.i(TAG, "requestRedeemTuZT requestMaterialBySourceName finish");
                // A null result overwrites any earlier mZTMaterial and leads to onFetchFailed.
                mZTMaterial = bbase.carrack().fetchEmbeddedMaterial(tu);
                if (mZTMaterial != null) {
                    TLog.i(TAG, "requestRedeemTuZT requestMaterialBySourceName new material :" + mZTMaterial.getMediaType() + ", package:" + mZTMaterial.getDescription());
                    TLog.i(TAG, "requestRedeemTuZT media = [%s] ", mZTMaterial.getTitle());

                    if (richCallBack != null) {
                        richCallBack.onFetchSuccess();
                    }

                    ZGSDK.queryAllAvailableRecord(records -> {
                        if (null != records) {
                            int installedCount = 0;
                            int noInstalledCount = 0;
                            for (ZGRecord record : records) {
                                if (record.isInstalled()) {
                                    installedCount++;
                                } else {
                                    noInstalledCount++;
                                }
                            }

                            StatRec.record("path_zhuitou", "zhuitou_resource_total",
                                    new Pair<>("count_type1", installedCount),
                                    new Pair<>("count_type0", noInstalledCount)
                            );
                        }

                        return null;
                    });

                } else {
                    if (richCallBack != null) {
                        richCallBack.onFetchFailed();
                    }
                }
            }
            @Override
            public void onFailed() {
                TLog.e(TAG, "requestRedeemTuZT requestMaterialBySourceName fail");
                if (richCallBack != null) {
                    richCallBack.onFetchFailed();
                }
            }
        });
    }

}
