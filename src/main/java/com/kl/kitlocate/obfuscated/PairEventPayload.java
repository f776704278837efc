/*
 * Immutable payload pairing a LocationAddress with a LocationMeta. Both are set once in the
 * constructor and are null if passed as null.
 */
package com.kl.kitlocate.obfuscated;

public class PairEventPayload extends EventPayload {
    private final LocationAddress first;
    private final LocationMeta second;

    public LocationAddress getFirst() {
        return first;
    }

    public LocationMeta getSecond() {
        return second;
    }

    public PairEventPayload(LocationAddress first, LocationMeta second) {
        this.first = first;
        this.second = second;
    }
}
