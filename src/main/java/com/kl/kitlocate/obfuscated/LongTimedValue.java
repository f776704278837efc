package com.kl.kitlocate.obfuscated;

/**
 * A timed value holding a {@code Long}, starting at zero.
 * <p>
 * Base class for the plain and tracked variants.
 *
 */
public abstract class LongTimedValue
extends TimedValueBase<Long>
{
    public LongTimedValue(long time) {
        // The value starts at 0L and the instance starts inactive, via the two-argument
        // constructor.
        super(time, (long) 0);
    }
}
