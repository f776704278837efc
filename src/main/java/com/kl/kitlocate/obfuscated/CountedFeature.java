/*
 * Pairs starts and runs of a feature through a stored counter. isInactive raises the count, and
 * isActive lowers it. Only the edge between 0 and 1 reports a real change.
 */
package com.kl.kitlocate.obfuscated;

public abstract class CountedFeature extends LocationFeature {

    @Override
    public final boolean isActive(ScopedStorage storage) {
        int counter = storage.getIntPref(getCounterKey());
        // Example: a count of 3 becomes 2 and the run reports false. Only the run that finds 1
        // stores 0 and returns true. A negative count is left unchanged and reports false in both
        // methods.
        if (counter > 1) {
            storage.setIntPref(getCounterKey(), counter - 1);
            return false;
        } else if (counter == 1) {
            storage.setIntPref(getCounterKey(), 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean isInactive(ScopedStorage storage) {
        int counter = storage.getIntPref(getCounterKey());
        if (counter == 0) {
            storage.setIntPref(getCounterKey(), 1);
            return true;
        } else if (counter > 0) {
            storage.setIntPref(getCounterKey(), counter + 1);
        }
        return false;
    }

    public abstract TimedValueBase<Integer> getCounterKey();
}
