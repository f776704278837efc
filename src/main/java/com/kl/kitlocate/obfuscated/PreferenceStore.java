package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's communication queue. Requests wait here by name until a communication session takes
 * them: createAddress hands everything queued to a LocationAddress, storeAddress runs the session
 * for it on the queue's worker and answers the address's handles with the session's result, and
 * saveAddress queues the requests of a session that did not succeed again for the next one.
 */
public class PreferenceStore {
    private static PreferenceStore instance = null;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final LinkedHashSet<String> names = new LinkedHashSet<>();
    private final ArrayList<ResponseHandle> handles = new ArrayList<>();
    private boolean started = false;

    private PreferenceStore() {
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Queues the request and returns the handle already waiting for a request of that name, if
     * any, or a new one.
     */
    public synchronized ResponseHandle requestHandle(String name) {
        for (ResponseHandle handle : handles) {
            if (name.equals(handle.getName())) {
                return handle;
            }
        }
        return createHandle(name);
    }

    /**
     * Queues the request with a handle of its own.
     */
    public synchronized ResponseHandle createHandle(String name) {
        ResponseHandle handle = new ResponseHandle(name);
        names.add(name);
        handles.add(handle);
        return handle;
    }

    /**
     * The request has data to send: it stays queued for the next session, with or without a
     * handle waiting for it.
     */
    public synchronized void notifyUpdated(String name) {
        names.add(name);
    }

    /**
     * The app started: the next session communicates as usual even if the previous one left the
     * SDK off air.
     */
    public synchronized void notifyStarted(String name) {
        started = true;
    }

    public synchronized LocationAddress createAddress(Context context) {
        LocationAddress address = new LocationAddress(new LinkedHashSet<>(names), new ArrayList<>(handles), started);
        names.clear();
        handles.clear();
        started = false;
        return address;
    }

    public void storeAddress(Context context, final LocationAddress address) {
        final Context appContext = context.getApplicationContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                LocationMeta meta = LocationFinder.getInstance().requestLocation(appContext, address);
                address.answer(meta);
                EventDispatcher.getInstance(appContext).fireEvent(appContext, EventTypes.EventType.COMMUNICATION_FINISHED,
                        new PairEventPayload(address, meta));
            }
        });
    }

    public synchronized void saveAddress(LocationAddress address) {
        names.addAll(address.getNames());
    }

    /**
     * The timeout of one exchange with the backend, in seconds.
     */
    public float getTimeoutValue(Context context) {
        return ServiceContainer.getInstance().getConfigStore().getFloatConfig(context, KLConstants.cZ);
    }
}
