package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.concurrent.TimeUnit;

/**
 * Runs a GPS location iteration. onStartTask records the start time, clears the location history
 * and creates the controller; collectLocation then requests updates and polls the history for a
 * fix newer than that start. A NEW_LOCATION_ARRIVED listener wakes the poll early when a GPS fix
 * arrives; onStop stops updates. onStartTask must precede collectLocation, since the controller is
 * null after onStop.
 */
public class GpsLocationIteration extends LocationIterationTask {
    private static final String logTag2 = GpsLocationIteration.class.getSimpleName() + ": ";
    private LocationController locationController = null;
    /**
     * Only GPS-provider fixes cut the wait short; other providers wait out the poll interval.
     */
    private final EventListener newLocationListener = new EventListener() {
        @Override
        public void onEvent(Context context, EventTypes.EventType eventType,
                            EventPayload payload) {
            LocationResult result = (LocationResult) payload;
            KLLocationValue location = result.getLocation();

            if (location.isProviderGPS()) {
                signalWaiters();
            }
        }
    };
    /**
     * Only history entries from this task onward are accepted by getLocationFromHistory.
     */
    private long startTime;

    @Override
    protected boolean shouldCollect(Context context, ScopedStorage storage, boolean componentChanged,
                                    FeatureIterationParameters params) {
        return params.isWifi();
    }

    @Override
    protected void onStartTask(Service service, ScopedStorage storage) {
        startTime = Clock.getInstance().currentTime();
        // Clearing the history keeps fixes from earlier iterations out of this one.
        LocationResolver.getInstance().getHistory().clear();

        if (locationController == null) {
            locationController = new LocationController();
        }
    }

    @Override
    protected void onStop(Service service) {
        locationController.stopUpdates(service);
        locationController = null;
    }

    @Override
    protected IterationResult collectLocation(Service service, ScopedStorage storage,
                                              ServiceComponent componentType,
                                              FeatureIterationParameters params,
                                              boolean componentChanged) throws InterruptedException {
        long currentTime = Clock.getInstance().currentTime();
        long timeout = storage.getLongValue(KLConstants.GPS_LOCATION_TIMEOUT);
        long waitTime = storage.getLongValue(KLConstants.GPS_INITIAL_DELAY);
        // The value returned by the request is used as the poll interval in the loop below.
        long requestTimeout =
                locationController.requestLocation(service, storage, false, true, false, false);

        KLLocationValue location = null;

        if (waitTime > 0) {
            awaitDelay(waitTime, TimeUnit.MILLISECONDS);
        }

        // The listener is added after the initial delay, so fixes arriving during that delay are
        // found only by the first history poll.
        EventDispatcher.getInstance(service).addEventListener(newLocationListener,
                EventTypes.EventType.NEW_LOCATION_ARRIVED);
        try {

        while (isActive()) {
            location = LocationResolver.getInstance().getLocationFromHistory(service, storage, startTime);

            boolean isLocationFound = KLLocationValue.isLocationFound(location);
            // The loop ends on a found fix, when Clock.isWithinTimeout reports true for the
            // collection start and the configured timeout, or when the task becomes inactive.
            if (isLocationFound ||
                    Clock.getInstance().isWithinTimeout(Clock.getInstance().currentTime(), currentTime, timeout)) {
                // Found location or timeout is reached
                break;
            }

            awaitDelay(requestTimeout, TimeUnit.MILLISECONDS);
        }

        } finally {
        EventDispatcher.getInstance(service).removeEventListener(newLocationListener,
                EventTypes.EventType.NEW_LOCATION_ARRIVED);
        }

        // NORMAL is returned even when no fix was found, in which case the context holds a null
        // location.
        return new IterationResult(ResultKind.NORMAL, new DetectionContext(componentType,
                location, null));
    }
}
