/*
 * Immutable event payload with a boolean flag and a long timeout, both read through getters.
 */
package com.kl.kitlocate.obfuscated;

public class TimedEventPayload extends EventPayload {
    private final boolean flag;
    private final long timeout;

    public boolean getFlag() {
        return flag;
    }

    public long getTimeout() {
        return timeout;
    }

    public TimedEventPayload(boolean flag, long timeout) {
        this.flag = flag;
        this.timeout = timeout;
    }

    /**
     * Delegates with a timeout of 0.
     */
    public TimedEventPayload(boolean flag) {
        this(flag, 0l);
    }
}
