/*
 * Routes one-way events and answer-returning queries to listeners registered per type, through a
 * single shared instance. On the first getInstance call, the constructor creates an empty list for
 * every EventType and QueryType. An EventRegistrar then registers the fixed listener set back
 * through getInstance. Last, checkAppVersion may fire APP_UPDATE. Each map is guarded by its own
 * monitor. fireEvent and query copy the matching list under that lock and call the listeners
 * outside it, so a listener may add or remove listeners while it is being called.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.obfuscated.EventTypes.EventType;
import com.kl.kitlocate.obfuscated.EventTypes.QueryType;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {
    private static String logTag = EventDispatcher.class.getSimpleName() + ": ";
    /**
     * Assigned before initializeRegistrars runs, so the nested getInstance calls made by
     * EventRegistrar on the same thread re-enter the class monitor and get this object instead of
     * building a second one.
     */
    private static EventDispatcher instance = null;


    /**
     * Every enum constant gets a list in the constructor, so get(type) is never null for a real
     * constant. A null type makes get return null, and the following add or remove throws
     * NullPointerException.
     */
    private final Map<EventType, List<EventListener>> eventListeners;
    private final Map<QueryType, List<QueryListener>> queryListeners;


    private EventDispatcher() {
        eventListeners = new HashMap<>();
        queryListeners = new HashMap<>();
        for (EventType type : EventType.values()) {
            eventListeners.put(type, new ArrayList<EventListener>());
        }
        for (QueryType type : QueryType.values()) {
            queryListeners.put(type, new ArrayList<QueryListener>());
        }
    }

    /**
     * APP_UPDATE may fire inside this call, so on the first call its listeners run while the class
     * monitor is held.
     */
    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher();
            instance.initializeRegistrars(context);
        }
        return instance;
    }

    /**
     * Listeners must be registered before checkAppVersion runs, otherwise the APP_UPDATE it may
     * fire would reach an empty list.
     */
    private void initializeRegistrars(Context context) {
        new EventRegistrar(context);
        checkAppVersion(context);
    }

    // Fires APP_UPDATE when no version is stored yet or the stored version or fingerprint differs.
    private void checkAppVersion(Context context) {
        boolean fire = true;
        boolean aFlag = false;
        // The setting keyed by cm holds the last recorded version, and the one keyed by cP holds
        // the last fingerprint.
        String oldVersion = ServiceContainer.getInstance().getSettingsStore().getStringSetting(context, KLConstants.cm);
        String newVersion = KLConstants.getKitLocateVersion();
        String oldFinger = ServiceContainer.getInstance().getSettingsStore().getStringSetting(context, KLConstants.cP);
        String newFinger = AppVersionInfo.getFingerprint(context, context.getPackageManager());

        // Example: on first run oldVersion is null, so fire stays true and aFlag becomes true. If
        // a stored version exists and version and fingerprint both match, fire becomes false and
        // nothing happens. If either differs, fire is true and aFlag false. A null oldFinger never
        // equals, so it also fires.
        if (oldVersion != null) {
            fire = !(newVersion.equalsIgnoreCase(oldVersion) &&
                    newFinger.equalsIgnoreCase(oldFinger));
            aFlag = !fire;
        } else {
            aFlag = true;
        }
        if (fire) {
            // The new values are written before the event fires, so listeners that read these
            // settings already see the current version.
            ServiceContainer.getInstance().getSettingsStore().setStringSetting(context, KLConstants.cm, newVersion);
            ServiceContainer.getInstance().getSettingsStore().setStringSetting(context, KLConstants.cP, newFinger);
            fireEvent(context, EventType.APP_UPDATE, new ForceEventPayload(aFlag));
        }
    }


    /**
     * ArrayList accepts duplicates, so a listener added twice for the same type is called twice
     * per fire.
     */
    public void addEventListener(EventListener eventListener, EventType type) {
        synchronized (eventListeners) {
            eventListeners.get(type).add(eventListener);
        }
    }

    public void addQueryListener(QueryListener queryListener, QueryType type) {
        synchronized (queryListeners) {
            queryListeners.get(type).add(queryListener);
        }
    }

    /**
     * Removes only the first equal occurrence, and does nothing when the listener is absent.
     */
    public void removeEventListener(EventListener eventListener, EventType type) {
        synchronized (eventListeners) {
            eventListeners.get(type).remove(eventListener);
        }
    }

    public void fireEvent(Context context, EventType type) {
        fireEvent(context, type, null);
    }

    public void fireEvent(Context context, EventType type, EventPayload payload) {
        // The snapshot lets listeners change registrations during the callback without a
        // ConcurrentModificationException and without holding the map lock.
        List<EventListener> listeners = new ArrayList<>();
        synchronized (eventListeners) {
            for (EventListener listener : eventListeners.get(type)) {
                listeners.add(listener);
            }
        }
        // Listeners run on the caller's thread in registration order. An exception from one stops
        // the rest and reaches the caller.
        for (EventListener listener : listeners) {
            listener.onEvent(context, type, payload);
        }
    }

    public ArrayList<CheckResult> query(Context context, QueryType type) {
        return query(context, type, null);
    }

    /**
     * Answers come back in registration order with null answers dropped. A type with no listeners
     * yields an empty list, never null.
     */
    public ArrayList<CheckResult> query(Context context, QueryType type, EventPayload payload) {
        ArrayList<CheckResult> results = new ArrayList<>();
        List<QueryListener> listeners = new ArrayList<>();
        synchronized (queryListeners) {
            for (QueryListener listener : queryListeners.get(type)) {
                listeners.add(listener);
            }
        }
        for (QueryListener listener : listeners) {
            CheckResult result = listener.onQuery(context, type, payload);
            if (result != null) results.add(result);
        }
        return results;
    }
}
