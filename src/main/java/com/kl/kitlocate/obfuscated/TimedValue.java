package com.kl.kitlocate.obfuscated;

/**
 * Wraps a value together with a timestamp.
 *
 * @param <VALUE> The type of object to wrap.
 */
public class TimedValue<VALUE> {
    /**
     * Both fields are set only in the constructor. Time is whatever the caller passes; no clock is
     * read here.
     */
    private long time;
    private VALUE value;

    /**
     * Instantiates a new timed value.
     *
     * @param time The timestamp for this value.
     * @param value The wrapped value object.
     */
    public TimedValue(long time, VALUE value) {
        this.time = time;
        this.value = value;
    }

    /** Gets the timestamp associated with this value. */
    public long getTime() {
        return time;
    }

    /** Gets the wrapped value object. */
    public VALUE getValue() {
        return value;
    }
}
