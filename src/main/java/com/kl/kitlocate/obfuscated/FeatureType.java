/*
 * Lists feature kinds with fixed numeric ids. fromId scans values() linearly, and any id not
 * listed maps to UNKNOWN instead of throwing.
 */
package com.kl.kitlocate.obfuscated;

public enum FeatureType {
    FEATURE_MANAGER(0),
    GEOFENCE(1),
    DRIVING_DETECTION(2),
    PERIODIC(3),
    SOCIAL(4),
    UNKNOWN(5),
    MOTION_DETECTION(6),
    PARKING_DETECTION(7),
    INTERNAL_DRIVING_DETECTION(8);

    private int Id;

    FeatureType(int id) {
        this.Id = id;
    }

    public int getId() {
        return this.Id;
    }

    public static FeatureType fromId(int id) {
        for(FeatureType value : FeatureType.values()) {
            if(value.getId() == id) {
                return value;
            }
        }
        return FeatureType.UNKNOWN;
    }
}
