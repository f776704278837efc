package com.kl.kitlocate.obfuscated;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.receivers.KLBroadcastReceiver;
import com.kl.kitlocate.shared.KLConstants;

/**
 * Starts and stops the location updates of one requester. GPS goes through GpsUpdateRegistry,
 * the network fix through GoogleLocationProvider when Play services are there and through
 * LocationManager otherwise. Every fix goes into the resolver's history.
 */
public class LocationController {

    /**
     * The update interval; requestLocation returns it as the polling interval.
     */
    private static final long updateInterval = 1000L;

    private Context context;
    private GoogleLocationProvider googleProvider;
    private boolean networkRequested;

    private final LocationUpdateListener listener = new LocationUpdateListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationResolver.getInstance().getHistory().addLocation(context, new KLLocationValue(context, location, false));
        }
    };

    public static class ProviderState {
        private final boolean available;
        private final boolean enabled;

        ProviderState(boolean available, boolean enabled) {
            this.available = available;
            this.enabled = enabled;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private static ProviderState getState(Context context, String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean available = manager != null && manager.getAllProviders().contains(provider);
        return new ProviderState(available, available && manager.isProviderEnabled(provider));
    }

    public static ProviderState getGpsState(Context context) {
        return getState(context, LocationManager.GPS_PROVIDER);
    }

    public static ProviderState getNetworkState(Context context) {
        return getState(context, LocationManager.NETWORK_PROVIDER);
    }

    private static PendingIntent passiveIntent(Context context) {
        Intent intent = new Intent(context, KLBroadcastReceiver.class);
        // Mutable, so the location manager can add the fix under LocationManager.KEY_LOCATION_CHANGED.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Fixes that other apps ask for reach KLBroadcastReceiver.
     */
    public static void requestPassiveUpdates(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, passiveIntent(context));
    }

    public static void stopBroadcastUpdates(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(passiveIntent(context));
        }
    }

    /**
     * Starts the updates this request allows and returns the polling interval in ms. GPS is used
     * only when allowed, enabled and accepted by the GPS use type; forceProvider counts as an
     * explicit GPS request. openWifi asks Wi-Fi for a scan so the network fix sees access points.
     */
    public synchronized long requestLocation(Context context, ScopedStorage storage, boolean openWifi, boolean allowGps, boolean screenDependent, boolean forceProvider) {
        this.context = context.getApplicationContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = getNetworkState(context).isEnabled();
        try {
            if (openWifi) {
                WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    wifiManager.startScan();
                }
            }

            if (allowGps && getGpsState(context).isEnabled() && GpsUpdateRegistry.getInstance().canUseGps(context, storage, forceProvider, networkEnabled)) {
                if (KLConstants.apiAtLeast19 == false) {
                    GpsStatusReceiver.getInstance().waitAndNotify(context);
                }
                GpsUpdateRegistry.getInstance().requestUpdates(this.context, manager, updateInterval, 0f, listener, Looper.getMainLooper(), screenDependent);
            }

            if (googleProvider == null) {
                googleProvider = new GoogleLocationProvider(this.context);
            }
            if (googleProvider.isPlayServicesAvailable()) {
                googleProvider.start(false);
            } else if (networkEnabled && !networkRequested) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateInterval, 0f, listener, Looper.getMainLooper());
                networkRequested = true;
            }
        } catch (SecurityException ex) {
            ConfigProvider.getInstance().logError(context, "175", ex);
        }
        return updateInterval;
    }

    public synchronized void stopLocationUpdates(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GpsUpdateRegistry.getInstance().removeUpdates(context, listener);
        if (manager != null) {
            manager.removeUpdates(listener);
        }
        networkRequested = false;
        if (googleProvider != null) {
            googleProvider.stop();
        }
    }

    public void stopUpdates(Context context) {
        stopLocationUpdates(context);
    }
}
