/*
 * Event payload holding a KLLocationValue reference exactly as given at construction; the
 * reference is stored, not copied, and null is accepted.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLLocationValue;

public class LocationResult extends EventPayload {
    private final KLLocationValue location;
    public KLLocationValue getLocation() {
        return location;
    }
    public LocationResult(KLLocationValue location) {
        this.location = location;
    }
}
