/*
 * A BaseLoader variant with a fixed capacity of one that wraps each material in a SimpleCoreAd.
 * Its valid count is taken over unexpired ads before removeExpired prunes the pool.
 */
package com.eldedor.android.mediation;

import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.core.SimpleCoreAd;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

public final class SimpleLoader extends BaseLoader {

	public SimpleLoader(LoaderConfig config, LoadImpl load, String id, int priority, String alias) {
		super(config, load, id, priority, alias);
	}

	@Override
	public int getMaxCount() {
		return 1;
	}

	@Override
	AdBase createAd(MaterialImpl material) {
		return new SimpleCoreAd(config, material, placement, alias);
	}

	@Override
	public int countValid() {
		int count = 0;
		for (AdBase ad : ads) {
			if (!ad.isExpired()) {
				count++;
			}
		}
        removeExpired();
		return count;
	}
}
