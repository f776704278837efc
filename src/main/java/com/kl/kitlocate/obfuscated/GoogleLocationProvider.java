/*
 * Feeds location fixes from a LocationClient into LocationResolver's shared history. start builds
 * a request with a 1000 ms interval and a 100 ms fastest interval. It creates the client with this
 * object as both callback targets and connects. Updates are requested only when the connection
 * callback onDoneWithBundle arrives. Each fix is then converted to KLLocationValue and added to
 * the history. stop undoes whatever was done. The started and location flags, changed under the
 * object monitor, keep start idempotent and let stop remove updates only when they were requested.
 */
package com.kl.kitlocate.obfuscated;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

public final class GoogleLocationProvider extends ContextHolder implements
        Listeners.LifecycleCallback,
        Listeners.ResultCallback,
        LocationChangeListener {
    private boolean started = false;
    /**
     * True only after requestLocationUpdates succeeded; stop reads it to decide whether updates
     * must be removed.
     */
    private boolean location = false;
    private LocationClient client;
    private LocationRequest locationRequest;

    public GoogleLocationProvider(Context context) {
        super(context);
    }

    public boolean isPlayServicesAvailable() {
        return PlayServicesChecker.getAvailabilityStatus(this.getContext()) == 0;
    }

    /**
     * A call while started does nothing, so the accuracy chosen by the first call holds until
     * stop. Any Throwable is logged under code 174 and swallowed. If it happens after started is
     * set, started stays true until stop.
     */
    public synchronized void start(boolean highAccuracy) {
        try {
            if (!started) {
                locationRequest = LocationRequest.create();
                locationRequest.setInterval(1000L);
                locationRequest.setFastestInterval(100L);
                client = new LocationClient(getContext(), this, this);
                started = true;
                // When the permission check fails, no priority is set and the request keeps the
                // value LocationRequest.create gave it; the client still connects.
                if (highAccuracy) {
                    if (ConfigProvider.getInstance().checkAndRecordPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION,
                            KLConstants.T, "ACCESS_FINE_LOCATION")) {
                        ScopedStorage storage = new ScopedStorage(getContext());
                        storage.executeSingle("FORCE_GPS", "KLGooglePlayLocation", KLConstants.hy);
                        locationRequest.setPriority(100);
                    }
                } else {
                    if (ConfigProvider.getInstance().checkAndRecordPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION,
                            KLConstants.W, "ACCESS_COARSE_LOCATION")) {
                        locationRequest.setPriority(102);
                    }
                }
                client.connect();
            }
        } catch (Throwable ex) {
            ConfigProvider.getInstance().logError(getContext(), "174", ex);
        }
    }

    /**
     * started is reset even when an error was logged, so a later start builds a new client.
     */
    public synchronized void stop() {
        try {
            if (this.started) {
                if (isClientConnected()) {
                    if (location) {
                        try {
                            // An IllegalStateException here is ignored and location is still
                            // cleared, so the next stop does not retry the removal.
                            client.removeLocationUpdates(this);
                        } catch (IllegalStateException ex) {
                        }
                        location = false;
                    }
                }
                if (client != null) {
                    client.disconnect();
                    client = null;
                }
            }
        } catch (Throwable ex) {
            ConfigProvider.getInstance().logError(getContext(), "469", ex);
        }
        started = false;
    }

    /**
     * Reports false for a null client and when isConnected throws IllegalStateException.
     */
    private boolean isClientConnected() {
        boolean result = false;
        try {
            result = (client != null);
            if (result) {
                result = client.isConnected();
            }
        } catch (IllegalStateException ex) {
            result = false;
        }
        return result;
    }

    @Override
    public synchronized void onDoneWithBundle(Bundle bundle) {
        if ((started) && (isClientConnected())) {
            try {
                client.requestLocationUpdates(locationRequest, this);
                location = true;
            } catch (IllegalStateException ex) {
            }
        }
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onResult(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location rawLocation) {
        KLLocationValue converted = new KLLocationValue(getContext(), rawLocation, true);
        LocationResolver.getInstance().getHistory().addLocation(getContext(), converted);
    }
}
