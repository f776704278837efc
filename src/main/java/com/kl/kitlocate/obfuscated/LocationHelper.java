package com.kl.kitlocate.obfuscated;

/**
 * Applies the stored location configuration at init: the screen and GPS-status receivers and the
 * passive updates follow the current settings (see BackgroundMonitors.start).
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    public static void applyConfig(ScopedStorage storage) {
        BackgroundMonitors.getInstance().start(storage.getContext());
    }
}
