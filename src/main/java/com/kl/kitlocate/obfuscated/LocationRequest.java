package com.kl.kitlocate.obfuscated;

/**
 * The parameters of a LocationClient request. Priority 100 asks for high accuracy; the default,
 * 102, balances power and accuracy.
 */
public final class LocationRequest {
    private long interval = 3600000L;
    private int priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /**
     * Accepted for the callers; the device's location manager has no such bound, so updates come
     * at the interval.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
