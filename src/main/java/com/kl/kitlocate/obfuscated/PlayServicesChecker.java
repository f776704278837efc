package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Answers the SDK's checks on the device's location and Wi-Fi services. Google Play services is
 * not part of this build, so the location service counts as available when the device's
 * LocationManager has the gps or the network provider enabled.
 */
public class PlayServicesChecker {
    private static PlayServicesChecker instance = null;

    public static synchronized PlayServicesChecker getInstance() {
        if (instance == null) {
            instance = new PlayServicesChecker();
        }
        return instance;
    }

    /**
     * 0 when available, 1 when the device has no location service, 3 when gps and network are
     * both disabled.
     */
    public static int getAvailabilityStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return 1;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 0 : 3;
    }

    public boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    public boolean isWifiConnected(Context context) {
        return NetworkChecker.isConnected(context, ConnectivityManager.TYPE_WIFI);
    }
}
