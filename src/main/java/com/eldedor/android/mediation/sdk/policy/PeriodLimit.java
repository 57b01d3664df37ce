package com.eldedor.android.mediation.sdk.policy;

/**
 * At most count shows in any span of hours hours.
 */
public class PeriodLimit {
    int count;
    long hours;

    public void setCount(int count) {
        this.count = count;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }
}
