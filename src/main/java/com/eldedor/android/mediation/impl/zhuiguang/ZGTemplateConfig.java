package com.eldedor.android.mediation.impl.zhuiguang;

import java.util.List;

/**
 * The values ZGLoader's records are filtered by: its TemplateConfig's, as they stand. The install
 * and activate days are not in the template: RecordsFilterCallback's defaults apply (5 days;
 * days 2 to 5).
 */
public final class ZGTemplateConfig {
    private final TemplateConfig config;

    ZGTemplateConfig(TemplateConfig config) {
        this.config = config;
    }

    public List<Integer> getPageIds() {
        return config.getPageIds();
    }

    public List<Integer> getSecondaryIds() {
        return config.getSecondaryIds();
    }

    public List<Integer> getFallbackIds() {
        return config.getFallbackIds();
    }

    public List<Integer> getBlockedIds() {
        return config.getBlockedIds();
    }

    public int getMaxSize() {
        return config.getMaxSize();
    }

    public int getLimit() {
        return config.getLimit();
    }

    public List<Integer> getTags() {
        return config.getTags();
    }

    public boolean isPreloadEnabled() {
        return config.isPreloadEnabled();
    }

    public int getInstallDays() {
        return 0;
    }

    public List<Integer> getActivateDays() {
        return null;
    }
}
