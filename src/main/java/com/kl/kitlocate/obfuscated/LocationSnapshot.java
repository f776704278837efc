/*
 * Pairs a DetectionContext with the location loaded from scoped storage, and records once at
 * construction whether that stored location equals the request's location. The flag is not
 * refreshed if either value changes later.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLLocationValue;

import java.io.Serializable;

public class LocationSnapshot implements Serializable {
    private final DetectionContext request;
    private final KLLocationValue location;
    private final boolean locationUnchanged;

    public LocationSnapshot(ScopedStorage scope, DetectionContext request) {
        this.request = request;
        location = scope.loadLocationValue(3001L, null);
        locationUnchanged = location.isEqual(request.getLocation());
    }

    public KLLocationValue getLocation() {
        return location;
    }

    public boolean isUnchanged() {
        return locationUnchanged;
    }

    public DetectionContext getRequest() {
        return request;
    }
}
