package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldedor.android.mediation.sdk.MediationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lends an Activity to platform code that needs one when the app may have none in front: each
 * task starts the invisible {@link MediationRelayActivity}, which runs the waiting tasks with
 * itself and finishes.
 */
public final class RelayActivityManager {
    private static final RelayActivityManager INSTANCE = new RelayActivityManager();

    private final List<ARunnable> pending = new ArrayList<>();

    private RelayActivityManager() {
    }

    public static RelayActivityManager getInstance() {
        return INSTANCE;
    }

    public interface ARunnable {
        void run(Activity relayActivity);
    }

    public void runWithRelayActivity(final Context context, final ARunnable task) {
        MediationManager.runOnMain(() -> {
            pending.add(task);
            Intent intent = new Intent(context, MediationRelayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    void onRelayCreated(Activity relayActivity) {
        List<ARunnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (ARunnable task : tasks) {
            task.run(relayActivity);
        }
    }
}
