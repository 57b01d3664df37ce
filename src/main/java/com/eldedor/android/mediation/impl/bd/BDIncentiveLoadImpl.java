/*
 * Loads a Baidu reward video by handing a RewardVideoLoadTask to RelayActivityManager, so the load
 * runs with the relay Activity once it exists. The count argument is not used.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;

/**
 * Loads a Baidu reward video, through the relay Activity (RewardVideoLoadTask).
 */
public class BDIncentiveLoadImpl extends LoadImpl {
    public BDIncentiveLoadImpl(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(Context context, int count) {
        // Returns at once. The relay Activity is started from the main thread and runs the task
        // when it is created.
        RelayActivityManager.getInstance().runWithRelayActivity(context, new RewardVideoLoadTask(this, context));
    }

    @Override
    public int getSSPId() {
        return 100;
    }
}
