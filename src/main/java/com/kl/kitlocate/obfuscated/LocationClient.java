/*
 * Wraps the device LocationManager in a connect, request and remove cycle. connect checks
 * availability, sets the connected flag at once and reports the outcome later on the main thread.
 * requestLocationUpdates needs that flag set. It wraps each caller listener in a device listener
 * and records the pair in a map. removeLocationUpdates and disconnect use the map to unregister
 * them. Every public method is synchronized on the instance.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * The SDK's location client, on the device's LocationManager. connect answers on the main thread,
 * like the callbacks of a connection: onDoneWithBundle when the location service is available,
 * onResult with the availability status otherwise. A request of priority 100 listens to the gps
 * provider, any other to the network provider.
 */
public class LocationClient {
    private final Context context;
    private final Listeners.LifecycleCallback connectionCallback;
    private final Listeners.ResultCallback failureCallback;
    /**
     * Maps each caller listener to the one device listener registered for it, so removal and
     * replacement can reach the object the LocationManager knows.
     */
    private final HashMap<LocationChangeListener, LocationListener> listeners = new HashMap<>();
    /**
     * Set synchronously in connect, before the posted callback runs, so a request made right after
     * connect already passes the check.
     */
    private boolean connected = false;

    public LocationClient(Context context, Listeners.LifecycleCallback connectionCallback,
                          Listeners.ResultCallback failureCallback) {
        this.context = context.getApplicationContext();
        this.connectionCallback = connectionCallback;
        this.failureCallback = failureCallback;
    }

    public synchronized void connect() {
        // Only status 0 counts as connected; any other value is handed to failureCallback inside a
        // ConnectionResult.
        final int status = PlayServicesChecker.getAvailabilityStatus(context);
        connected = status == 0;
        // The callback is posted, not called, so it always runs after connect has returned, even
        // when connect is called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    connectionCallback.onDoneWithBundle(null);
                } else {
                    failureCallback.onResult(new ConnectionResult(status));
                }
            }
        });
    }

    public synchronized void disconnect() {
        // Each device listener is unregistered before the map is cleared; without this they would
        // keep delivering fixes with no entry left to remove them.
        for (LocationListener listener : listeners.values()) {
            getLocationManager().removeUpdates(listener);
        }
        listeners.clear();
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void requestLocationUpdates(LocationRequest request, final LocationChangeListener listener) {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        LocationListener deviceListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Priority 100 selects gps; the default 102, or any other value, selects network.
        String provider = request.getPriority() == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // A minimum distance of 0 lets only the interval pace updates, and fixes arrive on the
            // main looper.
            getLocationManager().requestLocationUpdates(provider, request.getInterval(), 0f, deviceListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException ex) {
            // A refused permission or a missing provider reaches the caller as a client that
            // cannot serve the request.
            throw new IllegalStateException(ex);
        }
        // The map changes only after registration succeeded. Requesting again with the same
        // listener replaces its entry and unregisters the old device listener, so that listener is
        // not fed by two streams.
        LocationListener previous = listeners.put(listener, deviceListener);
        if (previous != null) {
            getLocationManager().removeUpdates(previous);
        }
    }

    public synchronized void removeLocationUpdates(LocationChangeListener listener) {
        // An unknown or already removed listener leaves everything unchanged.
        LocationListener deviceListener = listeners.remove(listener);
        if (deviceListener != null) {
            getLocationManager().removeUpdates(deviceListener);
        }
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
