/*
 * Manages rewarded video ads keyed by an int tu, along two paths. On the cached path,
 * requestNagaRewardAd fetches through one presenter per tu, and handleOnFetchAdListSuccess keeps
 * the first usable material in the tu maps and on that presenter. Callers then check canShowAd,
 * call showRewardAd, and resolve the outcome with checkAdStatus(tu). On the no-cache path,
 * showRewardAdNoCache fetches and shows at once, hands the chosen openData to the callback, and
 * resolves through checkAdStatus(openData). The reward flags and isVideoAdShowing are shared by
 * every tu, so each status check consumes a reward set by any earlier show or app launch.
 */
package com.tool.commercial.ads.taskvideo

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.SparseArray

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.BaseUtil
import com.daltedex.smartdialer.utils.NetworkUtil
import com.daltedex.matrixbase.utils.ContextUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldedor.android.mediation.api.IIncentiveMaterial
import com.eldedor.android.mediation.api.IMaterial
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils
import com.tool.commercial.ads.listener.INagaRewardListener
import com.tool.commercial.ads.nagareward.NagaMaterialOpenData
import com.tool.commercial.ads.presenter.NagaRewardAdPresenter
import com.tool.componentbase.ad.AdUtils
import com.tool.componentbase.ad.views.VideoLoadingDialog

/**
 * Naga 任务激励视频广告管理
 *
 */
object NagaRewardVideoAdManager {

    const val TAG = "NagaTaskVideo"

    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so only the first
     * showLoading after a dismiss builds a dialog for the activity it is given.
     */
    private var mLoadingDialog: VideoLoadingDialog? = null

    /**
     * Set true when an ad is shown or clicked, or the advertised app is launched. Only the two
     * checkAdStatus overloads set it back to false.
     */
    var isVideoAdShowing = false

    /**
     * A single flag, not kept per tu. It is set by the cached listener's onReward and by
     * openAdApp(tu), and the first checkAdStatus(tu) that gets past the shown check clears it.
     */
    private var needReward = false

    /**
     * Entries are added once per tu and never removed here, so each presenter outlives the
     * activity it was built with.
     */
    private val mRequestPresenterMap = SparseArray<NagaRewardAdPresenter>()
    /**
     * Besides per-tu lookup, this map is the cache that checkCacheExist scans for duplicate
     * packages across every tu, including during no-cache fetches. Entries leave it only through
     * checkAdStatus(tu) returning TOBE_REWARD and through resetMaterial.
     */
    private val mRequestMaterialOpenDataMap = SparseArray<NagaMaterialOpenData>()
    private val mRequestMaterialMap = SparseArray<IIncentiveMaterial>()

    @SuppressLint("UseSparseArrays")
    private val mTuPendingReward = SparseArray<Int>()

    /**
     * Set by the no-cache onReward and by openAdApp(openData); cleared when a no-cache request
     * starts and when checkAdStatus(openData) reports TOBE_REWARD.
     */
    private var rewardForNoCache = false//非缓存广告是否可以领取奖励
    private var mClickCount = 1

    /**
     * 加载视频广告素材
     *
     * @param activity
     * @param tu
     */
    fun requestNagaRewardAd(activity: Activity, tu: Int) {
        TLog.i(TAG, "requestNagaRewardAd tu = [%s]", tu)
        // When the activity is dead or the ad switch is off, nothing is fetched and no event is
        // posted.
        if (!ContextUtil.activityIsAlive(activity)) {
            TLog.w(TAG, "activity 已销毁")
            return
        }
        if (!AdUtils.isAdOpen()) {
            TLog.w(TAG, "广告开关关闭")
            return
        }
        // The presenter and its listener are built only on the first request for a tu, so both
        // keep the activity from that first call. Later calls, and the re-request in
        // handleOnAdClose, reuse it.
        var adPresenter = mRequestPresenterMap[tu]
        adPresenter?.resetMaterial()
        if (adPresenter == null) {
            val taskListener: INagaRewardListener = object : INagaRewardListener {
                override fun onReward(payloads: MutableList<Any>?) {
                    TLog.i(TAG, "[%s] onReward", tu)
                    needReward = true
                    LiveEventBus.get("EVENT_TASK_VIDEO_ONREWARD", Int::class.java).post(tu)
                }

                override fun onAdClose(payloads: MutableList<Any>?) {
                    TLog.i(TAG, "[%s] onAdClose", tu)
                    // handleOnAdClose may start a new fetch before the presenter reset and the
                    // close event run.
                    handleOnAdClose(activity, tu)
                    val presenter: NagaRewardAdPresenter? = mRequestPresenterMap[tu]
                    presenter?.resetMaterial()
                    LiveEventBus.get("EVENT_TASK_VIDEO_ONCLOSE", Int::class.java).post(tu)
                }

                override fun onAdShow() {
                    TLog.i(TAG, "[%s] onAdShow", tu)
                    // Marking the ad shown lets checkAdStatus(tu) and getEcpmByTu go past their
                    // shown checks.
                    if (mRequestMaterialOpenDataMap[tu] != null) {
                        mRequestMaterialOpenDataMap[tu].setShown(true)
                    }
                }

                override fun onVideoComplete() {
                    TLog.i(TAG, "[%s] onVideoComplete", tu)
                }

                override fun onFetchIncentiveAdsSuccess(materials: MutableList<out IIncentiveMaterial>?) {
                    TLog.i(TAG, "[%s] onFetchIncentiveAdsSuccess", tu)
                    handleOnFetchAdListSuccess(tu, materials)
                }

                override fun onAdClick() {
                    TLog.i(TAG, "[%s] onAdClick", tu)
                    isVideoAdShowing = true
                }

                override fun onAdDisable() {
                    TLog.i(TAG, "[%s] onAdDisable", tu)
                }

                override fun onFetchAdSuccess(material: IMaterial?) {
                    TLog.i(TAG, "[%s] onFetchAdSuccess", tu)
                }

                override fun onFetchAdFailed() {
                    TLog.i(TAG, "[%s] onFetchAdFailed", tu)
                    // A failed fetch posts no event, so screens waiting for
                    // EVENT_TASK_VIDEO_FETCH_SUCCESS hear nothing.
                    val presenter: NagaRewardAdPresenter? = mRequestPresenterMap[tu]
                    presenter?.resetMaterial()
                }
            }
            adPresenter = NagaRewardAdPresenter(activity, tu, taskListener)
            mRequestPresenterMap.put(tu, adPresenter)
        }
        // Starts the fetch. Results come back through onFetchIncentiveAdsSuccess or
        // onFetchAdFailed in the listener above.
        adPresenter.startRewardAD(null)
    }

    /**
     * Each material must pass these filters in order: not null, openData converts, market target
     * app, not an already installed new-install app, and package not held by any tu. The first
     * survivor is kept and the loop stops. For example, with [landing page ad, installed
     * new-install app, app C], C is chosen.
     */
    internal fun handleOnFetchAdListSuccess(tu: Int, materials: MutableList<out IIncentiveMaterial>?) {
        if (materials == null || materials.isEmpty()) {
            TLog.i(TAG, "materials isEmpty,return")
            return
        }
        TLog.i(TAG, "[%s] handleOnFetchAdListSuccess materials size = [%s]", tu, materials.size)
        for (i in 0 until materials.size) {
            val material = materials[i]
            if (material == null) {
                TLog.e(TAG, "遍历，material == null,continue")
                continue
            }
            val openData = NagaMaterialOpenData.convert(material.openData)
            TLog.i(TAG, "遍历，本条广告 = [%s]", openData)
            if (openData == null) {
                TLog.e(TAG, "遍历，openData == null,continue")
                continue
            }
            if (!openData.isMarketTargetAPP) {
                TLog.e(TAG, "遍历，落地页访问广告,continue")
                continue
            }
            if (openData.isPutTypeNew && ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), openData.appPkgName)) {
                TLog.e(TAG, "遍历，拉新广告已安装, continue")
                continue
            }
            if (checkCacheExist(openData)) {
                TLog.e(TAG, "遍历，" + openData.appPkgName + " 已经缓存, continue")
                continue
            }
            // Overwrites whatever this tu held before, so a tu never keeps more than one material.
            mRequestMaterialMap.put(tu, material)
            mRequestMaterialOpenDataMap.put(tu, openData)
            mRequestPresenterMap[tu]?.let {
                it.material = material
                TLog.i(TAG, "setMaterial")
            }
            break
        }
        val nagaMaterialOpenData = mRequestMaterialOpenDataMap[tu]
        // Ready means the presenter holds a material to show (canShowAd): a fetch that brings only
        // the app already kept (shown, not yet installed) leaves it empty and is not announced, or
        // the screens, which fetch again on the event while canShowAd is false, would never stop.
        if (mRequestPresenterMap[tu]?.material == null || nagaMaterialOpenData == null) {
            TLog.e(TAG, "[" + tu + "] 返回的广告没有可以展示的")
        } else {
            TLog.w(TAG, "[" + tu + "] 广告资源ready")
            LiveEventBus.get("EVENT_TASK_VIDEO_FETCH_SUCCESS", Int::class.java).post(tu)
        }
    }

    /**
     * 展示视频广告
     *
     * @param tu
     */
    fun showRewardAd(tu: Int) {
        TLog.i(TAG, "[%s] showRewardAd", tu)
        // All three checks return silently, leaving isVideoAdShowing unchanged, so callers should
        // have seen canShowAd return true first.
        if (!NetworkUtil.isNetworkAvailable()) {
            TLog.e(TAG, "[%s] 网络异常", tu)
            return
        }
        val adPresenter = mRequestPresenterMap[tu]
        if (adPresenter == null) {
            TLog.e(TAG, "[%s] adPresenter == null", tu)
            return
        }
        if (adPresenter.material == null) {
            TLog.e(TAG, "[%s], material == null", tu)
            return
        }
        adPresenter.showReward()
        isVideoAdShowing = true
    }

    /**
     * 是否可以显示广告，拉新广告已安装时不显示
     *
     * @param tu
     * @return
     */
    fun canShowAd(tu: Int): Boolean {
        // Repeats showRewardAd's checks. It also re-checks installation, because the app may have
        // been installed between the fetch and this call.
        TLog.i(TAG, "[%s] canShowAd", tu)
        if (!NetworkUtil.isNetworkAvailable()) {
            TLog.e(TAG, "canShowAd [%s] 网络异常", tu)
            return false
        }
        val adPresenter = mRequestPresenterMap[tu]
        if (adPresenter == null) {
            TLog.e(TAG, "canShowAd [%s] adPresenter == null", tu)
            return false
        }
        if (adPresenter.material == null) {
            TLog.e(TAG, "canShowAd [%s], material == null", tu)
            return false
        }
        val material = adPresenter.material
        val openData = NagaMaterialOpenData.convert(material.openData)
        if (openData.isPutTypeNew && ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), openData.appPkgName)) {
            TLog.e(TAG, "canShowAd，拉新广告已安装")
            return false
        }
        TLog.w(TAG, "[" + tu + "] canShowAd ret = true")
        return true
    }

    fun checkAdStatus(tu: Int): NagaTaskStatus {
        // Cleared first, so even an ERROR result ends the showing state.
        isVideoAdShowing = false
        TLog.w(TAG, "[%s] checkReward", tu)
        // Resolves in this order: ERROR when nothing is stored or the ad was not shown; then
        // TOBE_REWARD if needReward is set; then, for a new-install app, TOBE_INSTALL while the
        // package is missing and TOBE_OPEN once it is present; otherwise ERROR. For example, a
        // shown new-install ad with no reward and no package gives TOBE_INSTALL.
        val openData = mRequestMaterialOpenDataMap[tu]
        TLog.i(TAG, "[%s] needReward = [%s] openData = [%s] ", tu, needReward, openData)
        if (openData == null) {
            TLog.w(TAG, "openData == null")
            return NagaTaskStatus.ERROR
        }
        if (!openData.hasShown()) {
            TLog.w(TAG, "[" + tu + "] ad not shown")
            return NagaTaskStatus.ERROR
        }
        if (needReward) {
            needReward = false
            TLog.w(TAG, "checkAdStatus [" + tu + "] TOBE_REWARD ")
            // Dropping the entries frees the package for checkCacheExist, so a later fetch may
            // pick the same app again. The presenter and its material are kept.
            mRequestMaterialOpenDataMap.remove(tu)
            mRequestMaterialMap.remove(tu)
            return NagaTaskStatus.TOBE_REWARD
        }
        if (openData.isPutTypeNew) {
            if (!ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), openData.appPkgName)) {
                TLog.w(TAG, "checkAdStatus " + tu + " TOBE_INSTALL ")
                return NagaTaskStatus.TOBE_INSTALL
            } else {
                TLog.w(TAG, "checkAdStatus " + tu + " TOBE_OPEN ")
                return NagaTaskStatus.TOBE_OPEN
            }
        }
        return NagaTaskStatus.ERROR
    }

    /**
     * Runs from the cached listener's close callback with the activity that listener captured.
     * Only a market target new-install app that is still not installed triggers a new fetch for
     * the same tu.
     */
    internal fun handleOnAdClose(activity: Activity, tu: Int) {
        TLog.i(TAG, "[%s] handleOnAdClose", tu)
        val openData = mRequestMaterialOpenDataMap[tu]
        if (openData == null) {
            TLog.e(TAG, "handleOnAdClose，NagaMaterialOpenData == null")
            return
        }
        if (!openData.isMarketTargetAPP) {
            TLog.e(TAG, "onAdClose 落地页访问广告")
            return
        }
        // 拉新广告仍未安装时重新拉取广告
        if (openData.isPutTypeNew && !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), openData.appPkgName)) {
            requestNagaRewardAd(activity, tu)
        }
    }

    fun getMaterialOpenDataByTu(tu: Int): NagaMaterialOpenData {
        TLog.i(TAG, "[%s] getMaterialOpenDataByTu", tu)
        // Only reads the map. The value is whatever the last successful fetch for tu stored, and
        // nothing is stored once checkAdStatus or resetMaterial has removed it.
        val openData = mRequestMaterialOpenDataMap[tu]
        TLog.i(TAG, "return openData = [%s]", openData)
        return openData
    }

    /**
     * 检查广告是否已经缓存
     *
     * @return
     */
    internal fun checkCacheExist(openData: NagaMaterialOpenData?): Boolean {
        // A linear scan over every tu. TextUtils.equals treats two null package names as equal, so
        // an openData with no package matches any stored entry that also has none.
        for (i in 0 until mRequestMaterialOpenDataMap.size()) {
            val item = mRequestMaterialOpenDataMap.valueAt(i)
            if (TextUtils.equals(item?.appPkgName, openData?.appPkgName)) {
                TLog.i(TAG, "${openData?.appPkgName} 已经缓存")
                return true
            }
        }
        return false
    }

    fun openAdApp(tu: Int) {
        TLog.i(TAG, "[%s] openApp", tu)
        // Launches the package stored for tu from the application context. Any exception, for
        // example from a missing entry or a package with no launch intent, is logged, and both
        // flags stay unchanged.
        try {
            val pm = BaseUtil.getAppContext().packageManager
            val launchIntent = pm.getLaunchIntentForPackage(mRequestMaterialOpenDataMap[tu].appPkgName)
            BaseUtil.getAppContext().startActivity(launchIntent)
            // The launch counts as the reward condition, so the next checkAdStatus(tu) returns
            // TOBE_REWARD.
            needReward = true
            isVideoAdShowing = true
            TLog.i(TAG, "[%s] reward", tu)
        } catch (e: Exception) {
            e.printStackTrace()
            TLog.e(TAG, "openAdApp e:$e")
        }
    }

    /**
     * 获得广告的ecpm
     *
     * @param tu
     * @return
     */
    fun getEcpmByTu(tu: Int): Int {
        TLog.i(TAG, "getEcpmByTu tu = [$tu]")
        val material = mRequestMaterialMap[tu]
        val openData = mRequestMaterialOpenDataMap[tu]
        TLog.i(TAG, "getEcpmByTu tu = [$tu] material = [$material] openData =[$openData]")
        // Reports 0 until the stored ad has actually been shown, and again once the entries are
        // removed.
        if (openData == null || material == null || !openData.hasShown()) {
            return 0
        }
        val ecpm = material.ecpm.toInt()
        TLog.i(TAG, "eCPM = [$ecpm]")
        return ecpm
    }

    fun installAdApp(tu: Int) {
        TLog.i(TAG, "[%s] installAdApp", tu)
        // Installing is done by showing the ad again, so every check in showRewardAd applies.
        showRewardAd(tu)
    }

    /**
     * 重置对应tu下的material和openData，tu为null时全部重置
     *
     * @param tu
     */
    fun resetMaterial(tu: Int?) {
        TLog.i(TAG, "resetMaterial tu =[%s]", tu)
        // A null tu clears every tu's entries and sets the click count back to 1. A given tu
        // clears only its own entries. Presenters and their materials are left as they are in both
        // cases.
        if (tu == null) {
            // 恢复点击次数
            mClickCount = 1
            mRequestMaterialOpenDataMap.clear()
            mRequestMaterialMap.clear()
        } else {
            mRequestMaterialOpenDataMap.remove(tu)
            mRequestMaterialMap.remove(tu)
        }
    }

    private fun showLoading(activity: Activity) {
        // An existing dialog is reused as is, even when a different activity is passed.
        if (mLoadingDialog == null) {
            mLoadingDialog = VideoLoadingDialog(activity)
        }
        mLoadingDialog?.showLoading()
    }

    internal fun dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog?.dismissLoading()
            mLoadingDialog = null
        }
    }

    /**
     * Holds the presenter of the latest no-cache request. onReward, onAdDisable and
     * onFetchAdFailed destroy it and set it to null.
     */
    private var mNagaAdPresenter: NagaRewardAdPresenter? = null


    /**
     * 没有缓存时重新加载并展示激励视频广告
     *
     * @param activity
     * @param tu
     * @param callback  加载成功失败及展示关闭回调
     */
    fun showRewardAdNoCache(activity: Activity, tu: Int, callback: AbsNagaTaskVideoCallback? = null) {
        // Same gates as requestNagaRewardAd. On early return no loading dialog is shown and no
        // callback is invoked.
        if (!ContextUtil.activityIsAlive(activity)) {
            TLog.e(TAG, " [" + tu + "] showRewardAdNoCache; activity 已经销毁")
            return
        }
        if (!AdUtils.isAdOpen()) {
            TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; 广告开关关闭")
            return
        }
        // The loading dialog stays up until the ad is disabled, shown, or the fetch ends in
        // success or failure.
        showLoading(activity)
        // Cleared so that a reward left from an earlier no-cache ad cannot carry over to this one.
        rewardForNoCache = false
        mNagaAdPresenter = NagaRewardAdPresenter(activity, tu, object : INagaRewardListener {
            override fun onReward(payloads: MutableList<Any>?) {
                TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; onReward")
                rewardForNoCache = true
                mNagaAdPresenter?.onDestroy()
                mNagaAdPresenter = null
            }

            override fun onVideoComplete() {
            }

            override fun onAdDisable() {
                mNagaAdPresenter?.onDestroy()
                mNagaAdPresenter = null
                dismissLoading()
            }

            override fun onFetchIncentiveAdsSuccess(materials: MutableList<out IIncentiveMaterial>?) {
                TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; onFetchIncentiveAdsSuccess")
                // An empty result goes through onFetchAdFailed, so the callback is told, loading
                // is dismissed and the presenter is destroyed.
                if (materials == null || materials.isEmpty()) {
                    TLog.i(TAG, "materials isEmpty,return")
                    onFetchAdFailed()
                    return
                }
                TLog.i(TAG, "[" + tu + "] showRewardAdNoCache; materials size = [" + materials.size + "]")
                var ret = false
                // Uses the same filters as the cached path, including checkCacheExist against the
                // cached map, so an app held for any cached tu is skipped. The chosen material is
                // never stored in the tu maps.
                for (i in 0 until materials.size) {
                    val material = materials[i]
                    if (material == null) {
                        TLog.e(TAG, "[" + tu + "] showRewardAdNoCache; 遍历，material == null,continue")
                        continue
                    }
                    val openData = NagaMaterialOpenData.convert(material.openData)
                    TLog.i(TAG, "[" + tu + "] showRewardAdNoCache; 遍历，本条广告 = [%s]", openData)
                    if (openData == null) {
                        TLog.e(TAG, "[" + tu + "] showRewardAdNoCache; 遍历，openData == null,continue")
                        continue
                    }
                    if (!openData.isMarketTargetAPP) {
                        TLog.e(TAG, "[" + tu + "] showRewardAdNoCache; 遍历，落地页访问广告,continue")
                        continue
                    }
                    if (openData.isPutTypeNew && ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), openData.appPkgName)) {
                        TLog.e(TAG, "[" + tu + "] showRewardAdNoCache; 遍历，拉新广告已安装, continue")
                        continue
                    }
                    if (checkCacheExist(openData)) {
                        TLog.e(TAG, "[" + tu + "] showRewardAdNoCache; 遍历，" + openData.appPkgName + " 已经缓存, continue")
                        continue
                    }
                    mNagaAdPresenter?.setMaterial(material)
                    // The callback receives the openData here. It is the caller's only copy for
                    // the later checkAdStatus(openData) and openAdApp(openData) calls.
                    callback?.onAdFetchSuccess(openData)
                    mNagaAdPresenter?.showReward()
                    isVideoAdShowing = true
                    ret = true
                    TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; show ad")
                    break
                }
                // An empty list has failed earlier through onFetchAdFailed. A non-empty list with no
                // usable material reports failure here.
                if (!ret) callback?.onFetchAdFailed(activity)
                dismissLoading()
            }

            override fun onFetchAdFailed() {
                TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; onFetchAdFailed")
                callback?.onFetchAdFailed(activity)
                dismissLoading()
                mNagaAdPresenter?.onDestroy()
                mNagaAdPresenter = null
            }

            override fun onFetchAdSuccess(material: IMaterial?) {
            }

            override fun onAdShow() {
                TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; onAdShow")
                // The loading dialog is also dismissed once the ad is on screen, in case the fetch
                // path has not dismissed it yet.
                callback?.onAdShown()
                dismissLoading()
            }

            override fun onAdClick() {
                TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; onAdClick")
                isVideoAdShowing = true
            }

            override fun onAdClose(payloads: MutableList<Any>?) {
                TLog.w(TAG, "[" + tu + "] showRewardAdNoCache; onAdClose")
                // Closing only forwards to the callback. The reward state is read later through
                // checkAdStatus(openData).
                callback?.onAdClosed()
            }
        })
        // Starts the fetch. The listener above shows the first usable material as soon as results
        // arrive.
        mNagaAdPresenter?.startRewardAD(null)
    }


    /**
     * 检查无缓存广告的状态，openData为空时返回ERROR
     */
    fun checkAdStatus(openData: NagaMaterialOpenData?): NagaTaskStatus {
        // Unlike checkAdStatus(tu), there is no shown check, so a pending no-cache reward is
        // reported even for an openData that was never shown. After that comes the install state
        // of a new-install app, and anything else is ERROR.
        isVideoAdShowing = false
        TLog.i(TAG, "checkAdStatus openData = [" + openData + "]")
        if (openData == null) {
            TLog.w(TAG, "openData == null")
            return NagaTaskStatus.ERROR
        }
        if (rewardForNoCache) {
            rewardForNoCache = false
            TLog.i(TAG, "checkAdStatus TOBE_REWARD ")
            return NagaTaskStatus.TOBE_REWARD
        }
        if (openData.isPutTypeNew) {
            if (!ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), openData.appPkgName)) {
                TLog.i(TAG, "checkAdStatus TOBE_INSTALL")
                return NagaTaskStatus.TOBE_INSTALL
            } else {
                TLog.i(TAG, "checkAdStatus TOBE_OPEN")
                return NagaTaskStatus.TOBE_OPEN
            }
        }
        return NagaTaskStatus.ERROR
    }

    /**
     * 打开广告对应的应用
     */
    fun openAdApp(openData: NagaMaterialOpenData) {
        TLog.i(TAG, "openApp open data = [" + openData + "]")
        // Both flags below are set only if startActivity returns without an exception. A failed
        // launch returns early and leaves any earlier reward state as it was.
        try {
            val pm = BaseUtil.getAppContext().packageManager
            val launchIntent = pm.getLaunchIntentForPackage(openData.appPkgName)
            BaseUtil.getAppContext().startActivity(launchIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            TLog.e(TAG, "openApp e:$e")
            return
        }
        // 打开应用后标记可领取奖励
        rewardForNoCache = true
        isVideoAdShowing = true
    }
}
