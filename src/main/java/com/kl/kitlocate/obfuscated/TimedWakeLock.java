/*
 * Holds a PowerManager wake lock for a scope. A constructor checks the stored enable settings and,
 * if they allow it, starts a worker thread that acquires the lock. waitAndRelease or releaseAfter
 * ends it, either at once or after waiting up to a timeout for another release. lock guards the
 * state flags and owns both conditions, while releaseLock makes a release wait until the worker
 * has finished acquiring. Each instance acquires at most once, because the worker is started only
 * from the constructor.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.os.PowerManager;

import com.kl.kitlocate.shared.KLConstants;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TimedWakeLock {

    private final Context context;
    private final long timeoutMs;
    private final int wakeLockType;

    private final Lock lock;
    private final Condition wakeCondition;
    private final Condition releaseCondition;
    /**
     * The worker marks signalled and reads idle while holding lock, then acquires the platform
     * lock while holding only releaseLock.
     */
    private final Thread worker;

    private final Lock releaseLock;
    private PowerManager.WakeLock powerWakeLock;
    private String tag;
    private long expireTime;
    /**
     * True when nothing should be held. If a release sets it before the worker runs, the worker
     * sees it and skips acquiring.
     */
    private boolean idle;
    private boolean expired;
    /**
     * It records that the worker has run. A release touches the platform lock only when this is
     * true; otherwise setting idle is enough.
     */
    private boolean signalled;

    public boolean isIdle() {
        return this.idle;
    }

    private TimedWakeLock(Context context, long timeoutMs, int wakeLockType) {
        this.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                TimedWakeLock.this.lock.lock();
                TimedWakeLock.this.releaseLock.lock();

                try {
                    boolean acquireLock;

                    try {
                        signalled = true;
                        wakeCondition.signalAll();

                        // Reading idle under lock orders this check against waitAndRelease, so a
                        // release that comes first prevents acquisition.
                        acquireLock = !isIdle();
                    } finally {
                        lock.unlock();
                    }

                    // lock is already released here, so waitAndRelease can take lock and then
                    // blocks on releaseLock until this acquisition completes.
                    if (acquireLock) {
                        acquireWakeLock();
                    }
                } finally {
                    releaseLock.unlock();
                }
            }
        });

        this.context = context.getApplicationContext();
        this.timeoutMs = timeoutMs;
        this.wakeLockType = wakeLockType;

        this.lock = new ReentrantLock();
        this.wakeCondition = lock.newCondition();
        this.releaseCondition = lock.newCondition();
        this.releaseLock = new ReentrantLock();

        this.powerWakeLock = null;
        this.tag = "";
        this.expireTime = -1;
        this.idle = true;
        this.expired = false;
        this.signalled = false;
    }

    /**
     * A timeout of 0 means no automatic expiry, and getFlags(false) gives a plain partial wake
     * lock.
     */
    public TimedWakeLock(Context context, String tag, TimedValue<Boolean> enabledValue) {
        this(context, 0, getFlags(false));

        acquire(tag, enabledValue);
    }

    public TimedWakeLock(Context context, long timeoutMs, String tag, TimedValue<Boolean> enabledValue) {
        this(context, timeoutMs, getFlags(false));

        acquire(tag, enabledValue);
    }

    public TimedWakeLock(Context context, int wakeLockType, long timeoutMs, String tag, TimedValue<Boolean> enabledValue) {
        this(context, timeoutMs, wakeLockType);

        acquire(tag, enabledValue);
    }


    /**
     * For example, getFlags(true) returns ACQUIRE_CAUSES_WAKEUP | PARTIAL_WAKE_LOCK, and
     * getFlags(false) returns PARTIAL_WAKE_LOCK alone.
     */
    public static int getFlags(boolean screenOn) {
        return (screenOn == true ? (PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK) : PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * Returns at once. For example, releaseAfter(1000) releases after about one second unless
     * another release signals first.
     */
    public void releaseAfter(final long delayBeforeReleaseMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                waitAndRelease(delayBeforeReleaseMs);
            }
        }).start();
    }

    public void waitAndRelease(long timeout) {
        this.lock.lock();

        try {
            if (isIdle() == false) {
                // A timeout of 0 or less releases at once. await returns false when time runs out
                // and true when another release signalled first, in which case this call leaves
                // things as they are. An interrupt during the wait is swallowed and releases
                // nothing.
                if (timeout <= 0 || releaseCondition.await(timeout, TimeUnit.MILLISECONDS) == false) {
                    this.idle = true;
                    if (this.signalled) {
                        this.worker.interrupt();

                        this.releaseLock.lock();

                        try {
                            releaseWakeLock();
                        } finally {
                            this.releaseLock.unlock();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            //NOP
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Acquisition is enabled only when configBool1190 is true and, if given, enabledValue is also
     * true. When disabled, idle stays true and the worker never starts. When enabled, the flags
     * are reset and the worker is started.
     */
    private void acquire(String tag, TimedValue<Boolean> enabledValue) {
            this.lock.lock();

            try {
                ScopedStorage scopedStorage = new ScopedStorage(context);

                boolean enabled = scopedStorage.getBooleanValue(KLConstants.configBool1190) &&
                        (enabledValue == null || scopedStorage.getBooleanValue(enabledValue));

                this.tag = tag;

                if (enabled == false) {
                    this.idle = true;
                    if (this.timeoutMs <= 0) {
                        this.expired = true;
                        this.expireTime = Clock.getInstance().now();
                    }
                } else {
                    this.signalled = false;
                    this.idle = false;
                    this.expired = false;
                    this.worker.start();
                }
            } finally {
                this.lock.unlock();
            }
    }

    /**
     * Nothing is acquired without the WAKE_LOCK permission or a PowerManager. A positive timeoutMs
     * uses the timed acquire, so the platform releases the lock on its own after that many
     * milliseconds.
     */
    private void acquireWakeLock() {
        if (ConfigProvider.getInstance().checkAndRecordPermission(context, "android.permission.WAKE_LOCK", KLConstants.settingEnum82, "WAKE_LOCK") == true) {
            if (powerWakeLock == null) {
                PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);

                if (pm != null) {
                    powerWakeLock = pm.newWakeLock(this.wakeLockType, this.tag);
                    if (this.timeoutMs > 0) {
                        powerWakeLock.acquire(this.timeoutMs);
                    } else {
                        powerWakeLock.acquire();
                    }

                    // With reference counting off, one release call frees the lock however it was
                    // acquired.
                    powerWakeLock.setReferenceCounted(false);
                }
            }
        }
    }

    /**
     * Signalling releaseCondition wakes any waitAndRelease still waiting, which then returns
     * without releasing again. release is called only if the lock is still held, because a timed
     * lock may already have expired.
     */
    private void releaseWakeLock() {
        if (powerWakeLock != null) {
            this.releaseCondition.signalAll();

            if (powerWakeLock != null) {
                boolean held = powerWakeLock.isHeld();

                if (this.timeoutMs > 0) {
                }

                if (held == true) {
                    powerWakeLock.release();
                }

                powerWakeLock = null;
            }
        }
    }
}
