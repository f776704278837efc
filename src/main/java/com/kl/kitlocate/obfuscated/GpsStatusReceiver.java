/*
 * A singleton receiver that tracks whether GPS is enabled from system broadcasts and lets a caller
 * wait briefly for it to come on. handleReceive and waitAndNotify both synchronize on the
 * instance. wait() releases that monitor, so the receiver thread can store the new state and
 * notifyAll wakes the waiter. gpsFix is never set from broadcasts; BackgroundMonitors uses it to
 * record whether this receiver is registered.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.content.Intent;

 public class GpsStatusReceiver extends AsyncBroadcastReceiver {
    public static String tag = "KLSatelliteProviderReceiver: ";
    private static GpsStatusReceiver instance = null;
    /**
     * It starts as true, so waitAndNotify does not wait until a broadcast has reported false.
     */
    private boolean gpsEnabled = true;
    private boolean gpsFix = false;

    private GpsStatusReceiver() {

    }

    @Override
    synchronized void handleReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null) {
                // Both actions are read through the same "enabled" extra. An intent without that
                // extra leaves the state unchanged.
                if ((intent.getAction().equals("android.location.GPS_ENABLED_CHANGE")) || intent.getAction().equals("android.location.GPS_FIX_CHANGE")) {
                    if (intent.getExtras() != null) {
                        if (intent.getExtras().containsKey("enabled")) {
                            gpsEnabled = intent.getExtras().getBoolean("enabled");

                            // Only a change to enabled wakes waiters, because waitAndNotify waits
                            // only for GPS to come on.
                            if (gpsEnabled) {
                                notifyAll();
                            }
                        }
                    }
                }
            }
        }
    }

    public static synchronized GpsStatusReceiver getInstance() {
        if (instance == null) {
            instance = new GpsStatusReceiver();
        }

        return instance;
    }

    /**
     * When GPS is off, this waits up to 2000 ms or until interrupted. If GPS is then enabled,
     * whether it already was or became so during the wait, it broadcasts GPS_ENABLED_CHANGE with
     * enabled=false. While this receiver is registered, that broadcast later sets gpsEnabled back
     * to false.
     */
    public synchronized void waitAndNotify(Context context) {
        try {
            if (isGpsEnabled() == false) {
                wait(2000);
            }
        } catch (InterruptedException e) { //NOP
        }

        if (getInstance().isGpsEnabled()) {
            Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
            intent.putExtra("enabled", false);
            context.sendBroadcast(intent);
        }
    }

    public synchronized boolean isGpsFix() {
        return gpsFix;
    }

    public synchronized void setGpsFix(boolean gpsFix) {

        this.gpsFix = gpsFix;
    }


    public synchronized boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public synchronized void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

}
