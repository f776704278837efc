package com.kl.kitlocate.obfuscated;

/**
 * A {@link LongTimedValue} that registers itself with the
 * {@link TrackedValueRegistry} when created.
 *
 */
public class TrackedLongValue
extends LongTimedValue
{
    public TrackedLongValue(long time) {
        super(time);
        // Registers in the constructor, so every instance is handed to the registry before any
        // subclass constructor body runs.
        TrackedValueRegistry.getInstance().register(this);
    }
}
