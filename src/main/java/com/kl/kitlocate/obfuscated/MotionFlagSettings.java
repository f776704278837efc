package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.shared.KLConstants;

/**
 * The motion flag mask that every feature manager iteration starts from, read from config.
 */
public final class MotionFlagSettings {

    private MotionFlagSettings() {
    }

    /**
     * The config's default: no motion flag set.
     */
    public static int getDefaultMask() {
        return BitMask.getInstance().getEmptyMask();
    }

    public static int read(ScopedStorage storage) {
        return storage.getIntValue(KLConstants.configInt1238);
    }
}
