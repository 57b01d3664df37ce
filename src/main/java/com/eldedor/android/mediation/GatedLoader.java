/*
 * A BaseLoader that builds its own CoreAd on fill and copies the loader's settings onto it
 * (options, timing, network, priority, price floor, TTL, extras, tags, eCPM). After filling, the
 * ad either goes to the Dispatcher when its line item differs from the target line item, or joins
 * this loader's pool, which is sorted by eCPM under one rank code. Loading is deferred only when
 * network checking is switched on and the device is connected. With autoShow on, the show
 * callbacks fire right after the fill.
 */
package com.eldedor.android.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.core.CoreAd;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.Dispatcher;
import com.eldedor.android.mediation.sdk.LoaderConfig;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.utility.NetworkUtils;
import com.eldedor.android.mediation.utility.TimeUtils;

public class GatedLoader extends BaseLoader {

    /**
     * Copied once from config at construction, so later changes to config.maxCount are not seen.
     */
    private int maxCount;
	/**
	 * While false, isNetworkReady always returns false and fillAd never calls deferLoad.
	 */
	protected boolean shouldCheckNetwork = false;

	public GatedLoader(LoaderConfig config, LoadImpl load, String id, int priority, String alias) {
		super(config, load, id, priority, alias);
		maxCount = config.maxCount;
	}

	@Override
	AdBase createAd(MaterialImpl material) {
		return new CoreAd(config, material, placement, alias);
	}

	@Override
	boolean fillAd(MaterialImpl material) {
		// Builds the ad directly instead of through createAd, so both paths must be updated
		// together.
		final CoreAd ad = new CoreAd(config, material, placement, alias);
		ad.setOptions(options);
		if (material.getSearchId() != null) {
			ad.setSearchId(material.getSearchId());
		}
		ad.loadTime = TimeUtils.now();
		ad.category = getCategory();
		ad.network = getNetwork();
		ad.weight = priority;
		ad.floorPrice = floorPrice;
		ad.cacheTtl = cacheTtl;
		ad.setDispatchKey(dispatchKey);
		if (extras != null) { // 填充 extras
			ad.extras = extras;
		}

		if (isNetworkReady(MediationManager.sHostContext)) {
			ad.deferLoad();
		}

		if (MediationManager.getInstance().corpseCollector != null) {
			MediationManager.getInstance().corpseCollector.collect(config.slot, getCategory(), ad.getId(), corpseSession, ad.getRequestTime());
		}

		String[] tags = getTags();
		if (tags != null) { // 填充 tag
			ad.setTags(TextUtils.join(StringDecoder.decode(""), tags));
		}

		// The updated eCPM is used only when the load implementation supports updates and the
		// material's eCPM is non-zero. A material eCPM of 0 falls back to defaultEcpm.
		if (loadImpl.supportEcpmUpdate() && material.getEcpm() != 0) { // 填充 ecpm
			ad.ecpm = material.getUpdatedEcpm();
		} else {
			ad.ecpm = defaultEcpm;
		}

		// 查询目标 lineItemId
		final String lineItemId = material.getLineItemId();
		// Hands the ad to another owner only when both line item ids are non-empty and differ; in
		// that case it is not added to this pool. If either id is empty, the ad stays here.
		if (!TextUtils.isEmpty(getTargetLineItemId())
				&& !TextUtils.isEmpty(lineItemId)
				&& !TextUtils.equals(getTargetLineItemId(), lineItemId)) {
			Dispatcher.getInstance().dispatch(config.slot, getCategory(), lineItemId, ad, config.maxCount);
		} else {
			ads.add(ad);
			// Sorting happens only when eCPM sorting is enabled and the rank code is 118.
			if (shouldSortByEcpm() && getRankCode() == 118) {
				sortAds(ads);
			}
		}

		if (config.autoShow) {
			material.onFilledForCallToAction();
			ad.onShown();
		}

		// Always reports success, whichever path the ad took.
		return true;
	}

	public void setShouldCheckNetwork(boolean b) {
		this.shouldCheckNetwork = b;
	}

	@Override
	public int getMaxCount() {
		return maxCount;
	}

	@Override
	public int countValid() {
		int count = 0;
		String network = getNetwork().getName();
		// Valid ads are only counted for one specific network
		final boolean groupByName = StringDecoder.decode("").equals(network);
		// For any other network this returns 0 and skips removeExpired, so expired ads stay in the
		// pool.
		if (groupByName) {
        	for (AdBase ad : ads) {
        		if (!ad.isExpired()) {
        			count ++;
        		}
        	}
            removeExpired();
        }

		return count;
    }

	/**
	 * 当前网络是否 ready，可以请求广告
	 */
	public boolean isNetworkReady(Context context) {
		// Needs checking enabled and a Wi-Fi or online connection.
		if (shouldCheckNetwork) {
			return NetworkUtils.isWifi(context) || NetworkUtils.isOnline(context);
		}

		return false;
	}
}
