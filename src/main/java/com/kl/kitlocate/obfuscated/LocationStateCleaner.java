package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLSpeedsPackage;

/**
 * Clears the location state kept between iterations once location is shut down: the cached
 * fixes and the stored speed reference.
 */
public final class LocationStateCleaner {

    private LocationStateCleaner() {
    }

    public static void clear(ScopedStorage storage) {
        LocationResolver.getInstance().getHistory().clear();
        KLSpeedsPackage.clearStored(storage);
    }
}
