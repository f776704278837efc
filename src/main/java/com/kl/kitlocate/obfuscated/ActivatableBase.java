/*
 * Abstract base pairing a package-settable active flag with a timestamp that each subclass
 * supplies.
 */
package com.kl.kitlocate.obfuscated;

public abstract class ActivatableBase {

    private boolean active;

    public boolean isActive() {
        return active;
    }

    void setActive(boolean value) {
        active = value;
    }

    public abstract long getTime();

}
