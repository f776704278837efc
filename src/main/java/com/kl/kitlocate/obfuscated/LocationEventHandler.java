/*
 * Singleton that maps app events and queries onto the LOCATION service group. Boot, app update,
 * forced iteration, app open and broadcast events each trigger restartGroupIfNeeded with their own
 * flags and a delay from configuration, from the payload or of zero. Queries start the group on
 * init when asked and stop it and clear location state on shutdown. Queries always return null.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;

/**
 * Handles all location related events
 *
 */
public class LocationEventHandler implements EventListener, QueryListener {
    static final String logTag = LocationEventHandler.class.getSimpleName() + ": ";
    private static LocationEventHandler instance;

    public static synchronized LocationEventHandler getInstance() {
        if (instance == null) {
            instance = new LocationEventHandler();
        }

        return instance;
    }

    @Override
    public void onEvent(Context context, EventTypes.EventType eventType,
                        EventPayload object) {
        switch (eventType) {
            // Boot uses the configured boot delay with the limit flag set; app update uses the
            // same flags but restarts with no delay.
            case SAFE_BOOT_COMPLETED:
                ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                        ServiceGroup.LOCATION, true, false,
                        ServiceContainer.getInstance().getConfigStore()
                                .getLongConfig(context, KLConstants.BOOT_LOCATION_DELAY));
                break;
            case APP_UPDATE:
                ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                        ServiceGroup.LOCATION, true, false, 0L);
                break;
            case FORCE_LOCATION_ITERATION:
                TimedEventPayload timedEventPayload = (TimedEventPayload) object;
                // The payload's flag and timeout are passed through, so the sender controls
                // forcing and delay.
                ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                        ServiceGroup.LOCATION, false, timedEventPayload.getFlag(),
                        timedEventPayload.getTimeout());
                break;
            case APP_OPEN:
            case SAFE_BROADCAST_EVENT:
                ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                        ServiceGroup.LOCATION, false, false,
                        ServiceContainer.getInstance().getConfigStore()
                                .getLongConfig(context, KLConstants.APP_OPEN_LOCATION_DELAY));
                break;
        }
    }

    @Override
    public CheckResult onQuery(Context context, EventTypes.QueryType queryType,
                               EventPayload object) {
        switch (queryType) {
            case INIT_KITLOCATE_START:
                FlagPair pair = (FlagPair) object;

                // The group starts only when the first flag is set; otherwise init does nothing
                // here.
                if (pair.getFirst()) {
                    ServiceManager.getInstance().startGroup(context, ServiceGroup.LOCATION);
                }

                break;
            case SHUT_KITLOCATE:
                ServiceManager.getInstance().stopGroup(context, ServiceGroup.LOCATION);
                // Stored location state is cleared after the group stops.
                LocationStateCleaner.clear(new ScopedStorage(context));
                break;
        }

        return null;
    }
}
