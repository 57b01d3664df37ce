/*
 * One frequency rule of the server's policy. PolicyControl calls covers to see whether the rule
 * applies to a tu and SSP id, and only then allows. allows checks the source's recorded show and
 * click times against the rule's limits in turn: total counts, the gap since the last click,
 * rolling hour windows, then daily windows. It stops at the first limit that is reached.
 */
package com.eldedor.android.mediation.sdk.policy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One frequency rule of the server's policy. Its key names the tus it covers (keyParts) and,
 * after a separator, the SSP ids (subKeyParts); an empty part stands for all. Times are in
 * seconds; 0 means no limit.
 */
public class PolicyItem {
    private String key;
    private List<String> keyParts = Collections.emptyList();
    private List<String> subKeyParts = Collections.emptyList();
    private long expireDuration;
    private int expireCount;
    private long clickInterval;
    private int showLimit;
    private int clickLimit;
    private final List<PeriodLimit> periodLimits = new ArrayList<>();
    private final List<DailyLimit> dailyLimits = new ArrayList<>();

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyParts(List<String> keyParts) {
        this.keyParts = keyParts;
    }

    public void setSubKeyParts(List<String> subKeyParts) {
        this.subKeyParts = subKeyParts;
    }

    public void setExpireDuration(long expireDuration) {
        this.expireDuration = expireDuration;
    }

    public void setExpireCount(int expireCount) {
        this.expireCount = expireCount;
    }

    public void setClickInterval(long clickInterval) {
        this.clickInterval = clickInterval;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public List<PeriodLimit> periodLimits() {
        return periodLimits;
    }

    public List<DailyLimit> dailyLimits() {
        return dailyLimits;
    }

    /**
     * Whether the rule covers the source of that tu and SSP.
     */
    public boolean covers(int tu, int sspId) {
        // An empty subKeyParts list matches every SSP id. An empty keyParts list, the default,
        // matches no tu, because matches then finds neither "" nor the tu.
        return matches(keyParts, tu) && (subKeyParts.isEmpty() || matches(subKeyParts, sspId));
    }

    private static boolean matches(List<String> parts, int value) {
        // Values are compared as decimal strings, so tu 7 matches the part "7" but not "07".
        return parts.contains("") || parts.contains(String.valueOf(value));
    }

    /**
     * Whether a source with these shows and clicks (times in ms, oldest first) may serve now.
     */
    public boolean allows(List<Long> shows, List<Long> clicks, long now) {
        // These totals count every recorded time, old or recent; with showLimit 3, a third show
        // blocks the source. A limit of 0 or below is off.
        if (showLimit > 0 && shows.size() >= showLimit || clickLimit > 0 && clicks.size() >= clickLimit) {
            return false;
        }
        // Only the latest click matters, since the list is oldest first; with clickInterval 30 the
        // source is blocked until 30000 ms after that click.
        if (clickInterval > 0 && !clicks.isEmpty()
                && now - clicks.get(clicks.size() - 1) < TimeUnit.SECONDS.toMillis(clickInterval)) {
            return false;
        }
        for (PeriodLimit limit : periodLimits) {
            // A rolling window: hours 24 counts the shows at or after now minus 86400000 ms.
            if (limit.count > 0 && countSince(shows, now - TimeUnit.HOURS.toMillis(limit.hours)) >= limit.count) {
                return false;
            }
        }
        for (DailyLimit limit : dailyLimits) {
            // The day window starts at the given hour in the device's default time zone, which
            // Calendar.getInstance() uses.
            if (limit.count > 0 && countSince(shows, dayStart(now, limit.hours)) >= limit.count) {
                return false;
            }
        }
        return true;
    }

    private static int countSince(List<Long> times, long since) {
        int count = 0;
        for (long time : times) {
            if (time >= since) {
                count++;
            }
        }
        return count;
    }

    /**
     * Finds the most recent start of the day at or before now; with hour 6, now at 03:00 gives
     * yesterday 06:00, and now at 08:00 gives today 06:00.
     */
    private static long dayStart(long now, long hour) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, (int) hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (day.getTimeInMillis() > now) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return day.getTimeInMillis();
    }
}
