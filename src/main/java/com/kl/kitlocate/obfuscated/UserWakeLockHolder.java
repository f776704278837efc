/*
 * A singleton that holds at most one TimedWakeLock tagged "UserWakeLock". acquire creates it and
 * returns true only when none is held. release schedules the lock's release one second later,
 * forgets it, and returns true only if one existed.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;

public class UserWakeLockHolder {

    private static UserWakeLockHolder instance = null;
    private TimedWakeLock wakeLock;

    private UserWakeLockHolder() {
        wakeLock = null;
    }

    public static synchronized UserWakeLockHolder getInstance() {
        if (instance == null) {
            instance = new UserWakeLockHolder();
        }

        return instance;
    }

    public synchronized boolean acquire(Context context) {
        boolean acquired = false;

        if (wakeLock == null) {
            // No timeout is given, so the lock stays held until release. acquire still returns
            // true when the stored settings stop the platform lock from being taken.
            wakeLock = new TimedWakeLock(context, "UserWakeLock", KLConstants.configBool1101);
            acquired = true;
        }

        return acquired;
    }

    public synchronized boolean release() {
        boolean released = false;

        if (wakeLock != null) {
            //the lock is released one second later
            this.wakeLock.releaseAfter(1000);
            // The field is cleared at once, so an acquire right after release creates a new lock
            // while the old one may still be held for up to a second.
            wakeLock = null;

            released = true;
        }

        return released;
    }
}
