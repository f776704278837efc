package com.kl.kitlocate.obfuscated;

/**
 * A {@link LongTimedValue} without any registration.
 *
 */
public class PlainLongValue
extends LongTimedValue
{
    /**
     * Same start state as TrackedLongValue (given time, value 0, inactive), but with no registry
     * call.
     */
    public PlainLongValue(long time) {
        super(time);
    }
}
