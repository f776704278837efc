/*
 * Immutable event payload holding one boolean, set once in the constructor and read through
 * getFlag.
 */
package com.kl.kitlocate.obfuscated;

public class FlagEventPayload extends EventPayload {
    private final boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public FlagEventPayload(boolean val) {
        this.flag = val;
    }

}
