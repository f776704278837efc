/*
 * Runs one location iteration. onStartTask creates the controller. collectLocation registers for
 * NEW_LOCATION_ARRIVED and starts updates through the controller. It then polls until a fix event
 * arrives, the response time passes or the task stops, and afterwards it resolves the location
 * from the resolver's history. onStop stops the updates and drops the controller, so the next
 * onStartTask builds a fresh one.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;

import java.util.concurrent.TimeUnit;

/**
 * The LOCATION strategy: asks for the providers the feature parameters allow (GPS, Wi-Fi scan),
 * waits until a new fix arrives or the response time is over, then resolves the location.
 */
public class LocationFetchProcess extends LocationIterationTask {
    private LocationController locationController = null;
    /**
     * Volatile so the polling loop sees the value written by the event listener, which can run on
     * another thread.
     */
    private volatile boolean locationArrived;

    private final EventListener newLocationListener = new EventListener() {
        @Override
        public void onEvent(Context context, EventTypes.EventType eventType, EventPayload payload) {
            locationArrived = true;
            signalWaiters();
        }
    };

    @Override
    protected boolean shouldCollect(Context context, ScopedStorage storage, boolean componentChanged,
                                    FeatureIterationParameters params) {
        // With neither Wi-Fi nor GPS allowed, this strategy has nothing to ask for.
        return params.isWifi() || params.isGps();
    }

    @Override
    protected void onStartTask(Service service, ScopedStorage storage) {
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
        long startTime = Clock.getInstance().currentTime();
        long responseTime = LocationDialogs.getResponseTimeMillis(storage);
        // Cleared before the listener is added, so a fix from an earlier iteration cannot end this
        // wait.
        locationArrived = false;

        // Registered before updates are requested, so a fix arriving just after requestLocation
        // still sets the flag.
        EventDispatcher.getInstance(service).addEventListener(newLocationListener,
                EventTypes.EventType.NEW_LOCATION_ARRIVED);
        try {
            // Wi-Fi scan and GPS follow the feature parameters, while screenDependent and
            // forceProvider stay false. The returned interval, 1000 ms, paces the loop.
            long pollInterval = locationController.requestLocation(service, storage, params.isWifi(), params.isGps(), false, false);

            // Ends at the first new fix, the end of the response time or a stop.
            while (isActive() && !locationArrived &&
                    !Clock.getInstance().isWithinTimeout(Clock.getInstance().currentTime(), startTime, responseTime)) {
                awaitDelay(pollInterval, TimeUnit.MILLISECONDS);
            }
        } finally {
            // Removed in finally, so an InterruptedException from awaitDelay does not leave the
            // listener registered.
            EventDispatcher.getInstance(service).removeEventListener(newLocationListener,
                    EventTypes.EventType.NEW_LOCATION_ARRIVED);
        }

        if (!isActive()) {
            // A stopped task yields no result and resolves nothing.
            return null;
        }
        // Resolved from the stored history whether or not a new fix came in time.
        KLLocationValue location = LocationResolver.getInstance().getLocation(service, storage,
                componentChanged == false, true);
        return new IterationResult(ResultKind.NORMAL, new DetectionContext(componentType, location, null));
    }
}
