package com.kl.kitlocate.obfuscated;

import android.location.Location;

/**
 * Receives the fixes of a LocationClient request.
 */
public interface LocationChangeListener {
    void onLocationChanged(Location location);
}
