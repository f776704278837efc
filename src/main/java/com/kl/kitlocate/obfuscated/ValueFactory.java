/*
 * A singleton that turns internal records into public value types. A null geofence record gives
 * null. A null location record gives a KLLocationValue built on a new default LocationRecord.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;

public class ValueFactory {
    private static ValueFactory instance = null;

    private ValueFactory() {
    }

    public static synchronized ValueFactory getInstance() {
        if (instance == null) {
            instance = new ValueFactory();
        }

        return instance;
    }

    public KLGeofence toGeofence(GeofenceRecord geofenceRecord) {
        if (geofenceRecord != null) {
            return new KLGeofence(geofenceRecord);
        }

        return null;
    }

    public KLLocationValue toLocationValue(LocationRecord location) {
        if (location == null) {
            // Callers of toLocationValue therefore always get a non-null value.
            location = new LocationRecord();
        }

        KLLocationValue locationWrapper = new KLLocationValue(location);

        return locationWrapper;
    }
}
