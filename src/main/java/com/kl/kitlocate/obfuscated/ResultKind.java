package com.kl.kitlocate.obfuscated;

/**
 * How a location iteration ended: NORMAL carries a detection context, FRESH_START asks for a new
 * decision at once, ALARM for a decision without forcing.
 */
public enum ResultKind {
    NORMAL,
    FRESH_START,
    ALARM;

    public boolean isNormal() {
        return this == NORMAL;
    }

    public boolean isFresh() {
        return this == FRESH_START;
    }

    public boolean isAlarm() {
        return this == ALARM;
    }
}
