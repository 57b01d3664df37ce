package com.eldedor.android.mediation.sdk;

import com.eldedor.android.mediation.api.IFunctionConfig;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.policy.PolicyItem;
import com.eldedor.android.mediation.utility.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The frequency rules of the server: the policy (PolicyItems, for any tu) and the function
 * configs of tus (their rules keyed by the tu). Each source of a tu (platform and placement)
 * counts the shows and clicks of its materials; a source over a limit of its rules serves nothing.
 * The counts live as long as the process.
 */
public final class PolicyControl {
    private List<PolicyItem> policies = new ArrayList<>();
    private final Map<Integer, IFunctionConfig> functionConfigs = new HashMap<>();
    private final Map<String, List<Long>> shows = new HashMap<>();
    private final Map<String, List<Long>> clicks = new HashMap<>();

    public synchronized void updatePolicies(List<PolicyItem> items) {
        policies = new ArrayList<>(items);
    }

    public synchronized void updateFunctionConfig(int tu, IFunctionConfig config) {
        functionConfigs.put(tu, config);
    }

    public synchronized void onShown(MaterialImpl material) {
        times(shows, material.getMaterialSpace(), material.getSSPId(), material.getPlacement()).add(TimeUtils.now());
    }

    public synchronized void onClicked(MaterialImpl material) {
        times(clicks, material.getMaterialSpace(), material.getSSPId(), material.getPlacement()).add(TimeUtils.now());
    }

    /**
     * Whether the source of the tu with that SSP id and placement may serve now.
     */
    synchronized boolean allows(int tu, int sspId, String placement) {
        List<Long> shown = times(shows, tu, sspId, placement);
        List<Long> clicked = times(clicks, tu, sspId, placement);
        long now = TimeUtils.now();
        for (PolicyItem policy : policies) {
            if (policy.covers(tu, sspId) && !policy.allows(shown, clicked, now)) {
                return false;
            }
        }
        IFunctionConfig config = functionConfigs.get(tu);
        if (config == null) {
            return true;
        }
        String key = String.valueOf(tu);
        return underLimit(shown, config.getImpressionLimit(key)) && afterInterval(shown, config.getImpressionInterval(key), now)
                && underLimit(clicked, config.getClickLimit(key)) && afterInterval(clicked, config.getClickInterval(key), now);
    }

    private static boolean underLimit(List<Long> times, int limit) {
        return limit <= 0 || times.size() < limit;
    }

    private static boolean afterInterval(List<Long> times, int seconds, long now) {
        return seconds <= 0 || times.isEmpty() || now - times.get(times.size() - 1) >= TimeUnit.SECONDS.toMillis(seconds);
    }

    private static List<Long> times(Map<String, List<Long>> counts, int tu, int sspId, String placement) {
        String source = tu + "/" + sspId + "/" + placement;
        List<Long> list = counts.get(source);
        if (list == null) {
            list = new ArrayList<>();
            counts.put(source, list);
        }
        return list;
    }
}
