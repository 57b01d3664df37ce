package com.eldedor.android.mediation.sdk.policy;

/**
 * At most count shows a day, the day starting at hours o'clock.
 */
public class DailyLimit {
    int count;
    long hours;

    public void setCount(int count) {
        this.count = count;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }
}
