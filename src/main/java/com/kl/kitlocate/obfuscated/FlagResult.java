/*
 * Immutable event payload carrying one boolean flag, fixed at construction.
 */
package com.kl.kitlocate.obfuscated;

public class FlagResult extends EventPayload {
    private final boolean flag;
    public boolean getFlag() {
        return flag;
    }
    public FlagResult(boolean flag) {
        this.flag = flag;
    }
}
