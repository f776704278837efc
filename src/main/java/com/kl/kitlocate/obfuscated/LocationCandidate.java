/*
 * Wraps one KLLocationValue with three flags that LocationResolver.selectLocation sets while
 * cross-checking GPS, Wi-Fi and cell fixes. The flags only change from false to true, through the
 * mark methods. What each flag means depends on which source list the candidate belongs to.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLLocationValue;

public class LocationCandidate {
    private final KLLocationValue location;
    private boolean matched;
    private boolean nearby;
    private boolean primary;

    public LocationCandidate(KLLocationValue location, boolean matched, boolean nearby, boolean primary) {
        this.location = location;
        this.matched = matched;
        this.nearby = nearby;
        this.primary = primary;
    }

    public KLLocationValue getLocation() {
        return location;
    }

    public boolean isMatched() {
        return matched;
    }

    public void markMatched() {
        this.matched = true;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void markNearby() {
        this.nearby = true;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void markPrimary() {
        this.primary = true;
    }

}
