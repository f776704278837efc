/*
 * Immutable event payload carrying one boolean active flag, fixed at construction.
 */
package com.kl.kitlocate.obfuscated;

public class ActiveResult extends EventPayload {
    private final boolean active;
    public boolean getActive() { return active; }
    public ActiveResult(boolean active) { this.active = active; }
}
