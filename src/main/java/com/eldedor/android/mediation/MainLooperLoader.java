/*
 * A BaseLoader variant that wraps materials in MainLooperCoreAd, takes its pool capacity from
 * config.maxCount when constructed and returns the main looper from getLooper. The valid count is
 * taken before removeExpired prunes the pool.
 */
package com.eldedor.android.mediation;

import android.os.Looper;

import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.core.MainLooperCoreAd;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

public final class MainLooperLoader extends BaseLoader {

	
	/**
	 * Captured once in the constructor, so later edits to config.maxCount do not affect this
	 * loader.
	 */
	private int maxCount;

	public MainLooperLoader(LoaderConfig config, LoadImpl load,
			String id, int priority, String alias) {
		super(config, load, id, priority, alias);
		maxCount = config.maxCount;
	}

	@Override
	AdBase createAd(MaterialImpl material) {
		return new MainLooperCoreAd(config, material, placement, alias);
	}

	@Override
	public int getMaxCount() {
		return maxCount;
	}

	@Override
	public int countValid() {
		int count = 0;
		for (AdBase ad : ads) {
			if (!ad.isExpired()) {
				count ++;
			}
		}
        removeExpired();
        return count;
    }
	
	@Override
	Looper getLooper() {
		return Looper.getMainLooper();
	}
}
