/*
 * A process-wide singleton that switches background listeners on and off. start starts
 * SignalMonitor and refreshes the push token. It registers the screen on/off receiver, sets up the
 * GPS status receiver from a stored flag when apiAtLeast19 is false, and requests passive location
 * updates once permission and a stored setting allow. stop undoes the registrations and stops
 * updates. Both methods are synchronized on the instance, so a start and a stop never interleave.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.content.IntentFilter;

import com.kl.kitlocate.shared.KLConstants;

public class BackgroundMonitors {

    private static BackgroundMonitors instance = null;
    /**
     * Becomes true only after requestPassiveUpdates returns without throwing. stop, or start with
     * the location setting off, resets it so the next allowed start requests updates again.
     */
    public boolean started = false;

    private BackgroundMonitors() {
    }

    public static synchronized BackgroundMonitors getInstance() {
        if (instance == null) {
            instance = new BackgroundMonitors();
        }

        return instance;
    }

    public synchronized void start(Context context) {
        // Registrations below use the application context, so they are tied to the application
        // rather than to the component that called start.
        context = context.getApplicationContext();
        final ScopedStorage scopedStorage = new ScopedStorage(context);

        SignalMonitor.getInstance().start(context);

        PushRegistration.refreshPushToken(context, false);

        try {
            final ScreenStateReceiver screenStateReceiver = ScreenStateReceiver.getInstance();
            // The registered flag prevents a second registration. The unregister first clears any
            // registration the flag missed; when nothing is registered the platform throws
            // IllegalArgumentException, which is ignored.
            if (screenStateReceiver.isRegistered() == false) {
                IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
                filter.addAction("android.intent.action.SCREEN_OFF");

                try {
                    context.unregisterReceiver(screenStateReceiver);
                } catch (Exception exp) {
                    //NOP
                }

                context.registerReceiver(screenStateReceiver, filter);
                screenStateReceiver.setRegistered(true);
            }
        } catch (final Throwable exp) {
            ConfigProvider.getInstance().logError(context, "304", exp);
        }

        // Here gpsFix records whether the GPS receiver is wanted and registered. Work happens only
        // when the stored configBool1042 differs from it. Turning it off leaves gpsEnabled true,
        // so waitAndNotify no longer waits.
        if (KLConstants.apiAtLeast19 == false) {
            final boolean provideSatellites = scopedStorage.getBooleanValue(KLConstants.configBool1042);

            if (GpsStatusReceiver.getInstance().isGpsFix() != provideSatellites) {

                IntentFilter filter = new IntentFilter("android.location.GPS_ENABLED_CHANGE");
                filter.addAction("android.location.GPS_FIX_CHANGE");

                try {
                    context.unregisterReceiver(GpsStatusReceiver.getInstance());
                } catch (Exception exp) {
                    //NOP
                }

                if (provideSatellites == true) {
                    context.registerReceiver(GpsStatusReceiver.getInstance(), filter);
                } else {
                    GpsStatusReceiver.getInstance().setGpsEnabled(true);
                }

                GpsStatusReceiver.getInstance().setGpsFix(provideSatellites);
            }
        }

        // This one value decides below both whether passive updates may start and whether running
        // ones are stopped.
        final boolean locationEnabled = scopedStorage.getBooleanPref(KLConstants.optionBool66.setValue(scopedStorage.getBooleanValue(KLConstants.configBool1237)));

        // Updates are requested once per started cycle, after the permission check. A throw is
        // logged and leaves started false, so a later start retries.
        if (started == false && KLConstants.apiAtLeast8 == true) {
            if (ConfigProvider.getInstance().checkAndRecordPermission(context, "android.permission.ACCESS_FINE_LOCATION", KLConstants.settingEnum77, "ACCESS_FINE_LOCATION") == true) {
                if (locationEnabled == true) {
                    try {
                        LocationController.requestPassiveUpdates(context);
                        started = true;
                    } catch (Throwable exp) {
                        ConfigProvider.getInstance().logError(context, "154", exp);
                    }
                }
            }
        }

        // With the setting off, updates are stopped on every start, even if they were never
        // requested.
        if (locationEnabled == false) {
            started = false;
            LocationController.stopBroadcastUpdates(context);
        }
    }

    /**
     * Only what the flags mark as registered is unregistered, and the flags are cleared so a later
     * start registers again. The GPS receiver is removed only when gpsFix is true, which matches
     * how start uses that flag.
     */
    public synchronized void stop(Context context) {
        context = context.getApplicationContext();

        if (ScreenStateReceiver.getInstance().isRegistered()) {
            context.getApplicationContext().unregisterReceiver(ScreenStateReceiver.getInstance());
            ScreenStateReceiver.getInstance().setRegistered(false);
        }

        if ((KLConstants.apiAtLeast19 == false) && (GpsStatusReceiver.getInstance().isGpsFix() == true)) {
            context.getApplicationContext().unregisterReceiver(GpsStatusReceiver.getInstance());
            GpsStatusReceiver.getInstance().setGpsFix(false);
        }

        SignalMonitor.getInstance().stop(context);

        this.started = false;

        LocationController.stopBroadcastUpdates(context);
    }
}
