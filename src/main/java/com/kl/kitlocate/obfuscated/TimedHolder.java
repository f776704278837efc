package com.kl.kitlocate.obfuscated;

/**
 * Holds a value through an inner {@link TimedValueBase}, which keeps the
 * timestamp and the active flag of the value.
 *
 *  @param <VALUE> Type of the enclosed value.
 */

public class TimedHolder<VALUE> extends ActivatableBase {

    /**
     * The holder's own inherited active flag is separate from inner's. The constructor sets only
     * inner's, so isActive() here stays false unless setActive is called from this package.
     */
    private TimedValueBase<VALUE> inner;

    /**
     * Instantiates a new timed holder.
     *
     * @param initialTime Initial timestamp for the value.
     * @param activeFlag Initial state of the inner active flag.
     */
    public TimedHolder(long initialTime, boolean activeFlag) {
        // The inner value starts as null until setValue is called.
        inner = new TimedValueBase<>(initialTime, null, activeFlag);
    }

    /**
     * Sets the wrapped value and returns the updated {@link TimedValueBase}.
     * @param value The new value to wrap.
     * @return Updated timed value base instance.
     */
    public TimedValueBase<VALUE> setValue(VALUE value) {
        // Returns the inner instance itself, so changes made through the result change this
        // holder. The timestamp is unchanged.
        return inner.setValue(value);
    }

    /**
     * Returns the timestamp of the inner {@link TimedValueBase}.
     *
     * @return Timestamp associated with the wrapped value.
     */
    @Override
    public long getTime() {
        return inner.getTime();
    }
}
