/*
 * Immutable event payload carrying one boolean enabled flag, fixed at construction.
 */
package com.kl.kitlocate.obfuscated;

public class EnabledResult extends EventPayload {
    private final boolean enabled;
    public boolean getEnabled() {
        return enabled;
    }
    public EnabledResult(boolean enabled) { this.enabled = enabled; }
}
