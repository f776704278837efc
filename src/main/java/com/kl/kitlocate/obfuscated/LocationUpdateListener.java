package com.kl.kitlocate.obfuscated;

import android.location.LocationListener;

/**
 * The listener GpsUpdateRegistry hands to LocationManager.
 */
public interface LocationUpdateListener extends LocationListener {
}
