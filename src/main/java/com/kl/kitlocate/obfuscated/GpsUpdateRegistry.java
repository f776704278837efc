package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.kl.kitlocate.interfaces.KLApplication;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.shared.KLConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that starts GPS updates and, for screen-dependent requests, keeps one screen-state
 * listener per location listener so that updates stop when the screen turns off.
 */
public final class GpsUpdateRegistry {
    private static final String logTag = GpsUpdateRegistry.class.getSimpleName() + ": ";

    private static GpsUpdateRegistry instance;
    /**
     * Keyed by the location listener, with at most one screen-state listener per key, so repeated
     * requests do not stack dispatcher registrations.
     */
    private final Map<LocationUpdateListener, EventListener> listeners = new HashMap<>();

    public static synchronized GpsUpdateRegistry getInstance()
    {
        if (instance == null) {
            instance = new GpsUpdateRegistry();
        }
        return instance;
    }

    private GpsUpdateRegistry() {
    }

    public synchronized void requestUpdates(final Context context, final LocationManager mgr, long minTime, float minDistance, final LocationUpdateListener listener, Looper looper, boolean isScreenUseDependent) {
        // Updates are requested on every call, even when the listener already has an entry; only
        // the screen-state hook is deduplicated.
        mgr.requestLocationUpdates("gps", minTime, minDistance, listener, looper);

        if (isScreenUseDependent) {
            if (listeners.get(listener) == null) {
                EventListener eventListener = new EventListener() {
                    @Override
                    public void onEvent(Context context, EventTypes.EventType eventType, final EventPayload data) {
                        switch (eventType) {
                            case SCREEN_STATE_CHANGED:
                                // Only a screen-off event acts here. A later screen-on event does
                                // not restart updates, so the caller has to request them again.
                                if (!((EnabledResult)data).getEnabled()) {
                                    // This stops only the location updates. The screen-state
                                    // listener stays registered and mapped until removeUpdates is
                                    // called.
                                    removeLocationUpdates(mgr, listener);
                                }
                                break;
                        }
                    }
                };
                listeners.put(listener, eventListener);

                EventDispatcher.getInstance(context).addEventListener(eventListener, EventTypes.EventType.SCREEN_STATE_CHANGED);
            }
        } else {
            EventListener eventListener = listeners.remove(listener);
            if (eventListener != null) {
                EventDispatcher.getInstance(context).removeEventListener(eventListener, EventTypes.EventType.SCREEN_STATE_CHANGED);
            }
        }
    }

    /**
     * Unregisters the screen-state listener that was registered for the given location listener.
     *
     * @param context  A {@link Context} that is used to get the event dispatcher.
     * @param listener The location listener whose screen-state listener is removed.
     */
    public synchronized void removeUpdates(final Context context, com.kl.kitlocate.obfuscated.LocationUpdateListener listener) {
        // Does nothing when no screen-state listener was registered for this listener, and it
        // never calls LocationManager.removeUpdates itself.
        if (listeners.get(listener) != null) {
            EventDispatcher.getInstance(context).removeEventListener(listeners.get(listener), EventTypes.EventType.SCREEN_STATE_CHANGED);
            listeners.remove(listener);
        }
    }

    /**
     * Synchronized on the registry, so a removal triggered from the event callback cannot
     * interleave with requestUpdates.
     */
    private synchronized void removeLocationUpdates(LocationManager mgr, LocationUpdateListener listener) {
        mgr.removeUpdates(listener);
    }

    /**
     * Checks whether the configured use type is one of the hide modes.
     *
     * @return <code>true</code> for HIDE, HIDE_SOFT, SMART_HIDE and SMART_SOFT_HIDE, else <code>false</code>.
     */
    public boolean isHideMode(ScopedStorage storage) {
        boolean isAllowedType = false;

        // The matched cases fall through into default, which only breaks, so the flag stays true
        // for them.
        switch (KLLocation.UseType.getFromDB(storage, KLConstants.gpsUseTypeConfig, KLConstants.gpsUseTypeSetting)) {
            case HIDE:
            case HIDE_SOFT:
            case SMART_HIDE:
            case SMART_SOFT_HIDE:
                isAllowedType = true;
            default:
                break;
        }

        return isAllowedType;
    }

    /**
     * Reads the configured use type.
     *
     * @param storage object that has access to storage preferences
     * @return the UseType that is defined
     */
    private KLLocation.UseType getUseType(ScopedStorage storage) {
        return KLLocation.UseType.getFromDB(storage, KLConstants.gpsUseTypeConfig, KLConstants.gpsUseTypeSetting);
    }

    /**
     * Checks whether the configured use type allows GPS at all.
     *
     * @return <code>true</code> for every hide mode, SMART and ALWAYS, else <code>false</code>.
     */
    public boolean isUseAllowed(ScopedStorage storage) {
        boolean isAllowedType = false;

        switch (getUseType(storage)) {
            case HIDE:
            case HIDE_SOFT:
            case SMART_HIDE:
            case SMART_SOFT_HIDE:
            case SMART:
            case ALWAYS:
                isAllowedType = true;
            default:
                break;
        }

        return isAllowedType;
    }

    /**
     * Checks if GPS can be used.
     * The hide modes only allow GPS while the screen is off. The SMART modes only use GPS
     * if it was requested or if network location is not available.
     *
     * @param isForce     <code>true</code> if GPS was explicitly requested.
     * @param isAvailable <code>true</code> if network location is available.
     * @return <code>true</code> if using GPS is allowed. <code>false</code> if GPS use is not
     * recommended and using a different method is preferred.
     */
    public boolean canUseGps(Context context, ScopedStorage storage, boolean isForce, boolean isAvailable) {
        boolean isUseSatellite = false;

        KLLocation.UseType useType = getUseType(storage);

        switch (useType) {
            case HIDE:
                // HIDE and HIDE_SOFT differ only in the flag passed to isScreenOff; while the
                // screen is on, both leave GPS unused.
                if (KLApplication.isScreenOff(context, false)) {
                    isUseSatellite = true;
                }
                break;
            case HIDE_SOFT:
                if (KLApplication.isScreenOff(context, true)) {
                    isUseSatellite = true;
                }
                break;
            case SMART_HIDE:
                if (KLApplication.isScreenOff(context, false)) {
                    // With the screen on this stays false, even when GPS was explicitly requested.
                    isUseSatellite = isForce || !isAvailable;
                }
                break;
            case SMART_SOFT_HIDE:
                if (KLApplication.isScreenOff(context, true)) {
                    if (isForce) {
                        // Unlike SMART_HIDE, this mode records an event for the reason before
                        // allowing GPS: an explicit request wins over a missing network.
                        storage.executeSingle("FORCE_GPS", "isUse(SMART_SOFT_HIDE) - Requested", KLConstants.forceGpsEventConfig);
                        isUseSatellite = true;
                    } else if (!isAvailable) {
                        storage.executeSingle("FORCE_GPS", "isUse(SMART_SOFT_HIDE) - No network", KLConstants.forceGpsEventConfig);
                        isUseSatellite = true;
                    }
                }
                break;

            case SMART:
                isUseSatellite = isForce || !isAvailable;
                break;
            case ALWAYS:
                // ALWAYS falls through into default, which only breaks.
                isUseSatellite = true;
            default:
                break;
        }

        return isUseSatellite;
    }
}
