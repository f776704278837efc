package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.concurrent.Executor;

/**
 * Follows the signal level (0 to 4) of the device's mobile network between start and stop. -6488
 * marks an unknown level, as in KLLocationValue.
 */
public class SignalMonitor {
    private static SignalMonitor instance = null;
    private PhoneStateListener listener = null;
    private volatile int signalStrength = -6488;

    public static synchronized SignalMonitor getInstance() {
        if (instance == null) {
            instance = new SignalMonitor();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (listener == null && manager != null) {
            // Callbacks run on the telephony thread itself, so start works from any thread.
            listener = new PhoneStateListener(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            }) {
                @Override
                public void onSignalStrengthsChanged(SignalStrength strength) {
                    signalStrength = strength.getLevel();
                }
            };
            manager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public synchronized void stop(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (listener != null && manager != null) {
            manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = null;
        signalStrength = -6488;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
