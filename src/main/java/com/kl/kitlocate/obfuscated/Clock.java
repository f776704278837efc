package com.kl.kitlocate.obfuscated;

import android.os.SystemClock;

/**
 * The SDK's time source. Alarms, fix timestamps and every elapsed-time comparison use the
 * elapsed-realtime base (the base of AlarmManager.ELAPSED_REALTIME). Dates and Notification.when
 * use the wall clock.
 */
public final class Clock {

    private static final Clock instance = new Clock();

    private Clock() {
    }

    public static Clock getInstance() {
        return instance;
    }

    // elapsed-realtime base

    public long now() {
        return SystemClock.elapsedRealtime();
    }

    public long currentTime() {
        return now();
    }

    public long getCurrentTime() {
        return now();
    }

    public long getNow() {
        return now();
    }

    public long getMsCurrent() {
        return now();
    }

    // wall clock

    public long getTime() {
        return System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return getTime();
    }

    public long getCurrentTimeMillis() {
        return getTime();
    }

    // predicates, all (now, reference, length)

    /**
     * True once length has passed since reference.
     */
    public boolean isWithinWindow(long now, long reference, long length) {
        return now - reference >= length;
    }

    public boolean isElapsed(long now, long reference, long length) {
        return isWithinWindow(now, reference, length);
    }

    public boolean hasElapsed(long now, long reference, long length) {
        return isWithinWindow(now, reference, length);
    }

    public boolean isWithinTimeout(long now, long reference, long length) {
        return isWithinWindow(now, reference, length);
    }

    public boolean isIntervalElapsed(long now, long reference, long length) {
        return isWithinWindow(now, reference, length);
    }

    /**
     * True while no more than maxAge has passed since timestamp.
     */
    public boolean isWithin(long now, long timestamp, long maxAge) {
        return now - timestamp <= maxAge;
    }

    public boolean isWithinMaxAge(long now, long timestamp, long maxAge) {
        return isWithin(now, timestamp, maxAge);
    }

    /**
     * Time left of interval since last; zero or less once it has passed.
     */
    public long remainingUntil(long now, long last, long interval) {
        return interval - (now - last);
    }

    /**
     * Delay from now until next after windowStart.
     */
    public long computeNextDelay(long now, long windowStart, long next) {
        return windowStart + next - now;
    }
}
