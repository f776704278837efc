/*
 * Pairs a value with a timestamp and with the active flag kept in ActivatableBase; the
 * two-argument constructor starts inactive. The time is fixed after construction, while the
 * protected setValue replaces the value and returns this for chaining.
 */
package com.kl.kitlocate.obfuscated;

public class TimedValueBase<VALUE>
extends ActivatableBase
{
    private long time;
    private VALUE value;

    public TimedValueBase(long time, VALUE value) {
        this.init(time, value, false);
    }

    public TimedValueBase(long time, VALUE value, boolean isActive) {
        this.init(time, value, isActive);
    }

    private void init(long time, VALUE value, boolean isActive) {
        this.time = time;
        this.value = value;
        super.setActive(isActive);
    }

    @Override
    public long getTime() {
        return time;
    }

    public VALUE getValue() {
        return value;
    }

    protected TimedValueBase<VALUE> setValue(VALUE value) {
        this.value = value;
        return this;
    }
}
