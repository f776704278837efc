package com.kl.kitlocate.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every stored time marker (TrackedLongValue key) as it is created.
 */
public final class TrackedValueRegistry {
    private static TrackedValueRegistry instance;
    private final List<TrackedLongValue> values = new ArrayList<>();

    private TrackedValueRegistry() {
    }

    public static synchronized TrackedValueRegistry getInstance() {
        if (instance == null) {
            instance = new TrackedValueRegistry();
        }
        return instance;
    }

    public synchronized void register(TrackedLongValue value) {
        values.add(value);
    }
}
