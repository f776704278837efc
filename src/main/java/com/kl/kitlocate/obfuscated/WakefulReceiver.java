package com.kl.kitlocate.obfuscated;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.kl.kitlocate.shared.KLConstants;

/**
 * Tags each service intent with an id and holds a TimedWakeLock until completeWakefulIntent is
 * called with that intent, or for at most 60 seconds.
 */
public abstract class WakefulReceiver extends BroadcastReceiver {
    private static final SparseArray<TimedWakeLock> locks = new SparseArray<>();

    private static int nextLockId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (locks) {
            int id = nextLockId;
            nextLockId++;
            // Wraps back to 1 after overflow so ids stay positive, because 0 means "no id" in
            // completeWakefulIntent.
            if (nextLockId <= 0) {
                nextLockId = 1;
            }
            intent.putExtra("android.support.content.wakelockid", id);
            ComponentName comp = context.startService(intent);
            // If the service can't be started, no wake lock is taken and the caller gets null.
            if (comp == null) {
                return null;
            }

            //holding a wakelock for up to a minute
            TimedWakeLock wakeLock = new TimedWakeLock(context, 60000, "KLWakefulBroadcastReceiver", KLConstants.configBool1186);
            locks.put(id, wakeLock);

            return comp;
        }
    }

    /**
     * Returns false only when the intent has no id. An id with no lock, for example one already
     * completed, still returns true.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        final int id = intent.getIntExtra("android.support.content.wakelockid", 0);
        if (id == 0) {
            return false;
        }
        synchronized (locks) {
            TimedWakeLock wakeLock = locks.get(id);
            if (wakeLock != null) {
                // Releases with no delay, on a separate thread.
                wakeLock.releaseAfter(0);
                locks.remove(id);
                return true;
            }
        }
        return true;
    }
}
