/*
 * Immutable event payload holding two independent boolean flags, with a copy constructor.
 */
package com.kl.kitlocate.obfuscated;

public class FlagPair extends EventPayload {
    private final boolean first ;
    private final boolean second;
    public boolean getFirst() { return first; }
    public boolean getSecond() { return second; }
    public FlagPair(boolean first, boolean second) {
        this.first  = first ;
        this.second = second;
    }
    /**
     * Copies both flags through the getters, so rhs must be non-null.
     */
    public FlagPair(FlagPair rhs) {
        this.first  = rhs.getFirst ();
        this.second = rhs.getSecond();
    }
}
