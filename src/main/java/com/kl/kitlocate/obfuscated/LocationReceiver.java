/*
 * Handles location-related intents in arrival order on a single event thread. A boot intent clears
 * stored speeds and may fire a boot event. Any other intent may fire a broadcast event, and a
 * "location" extra is passed to a second single thread that adds it to the location history,
 * unless the simulation setting is on. Each event fires only if the IS_KITLOCATE_ENABLED query
 * passes and only when the throttle allows, and both paths share one stored last-run time.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.class_interface.KLSpeedsPackage;
import com.kl.kitlocate.shared.KLConstants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationReceiver {
    private static LocationReceiver instance;
    private static final String tag = LocationReceiver.class.getSimpleName() + ": ";
    /**
     * Two single-thread executors are used. Event handling stays strictly ordered, and a slow
     * history write never holds up the next intent.
     */
    private final ExecutorService backgroundExecutor;
    private final ExecutorService eventExecutor;
    /**
     * It is true while dispatch runs, and onBroadcast skips dispatching while it is set.
     */
    private volatile boolean processing;
    /**
     * It is set whenever an intent carries a location, even a simulated one whose report is
     * skipped. It stays true until clearPending is called.
     */
    private volatile boolean pending;

    private LocationReceiver() {
        backgroundExecutor = Executors.newSingleThreadExecutor();
        eventExecutor = Executors.newSingleThreadExecutor();

        processing = false;
        pending = false;
    }

    public static synchronized LocationReceiver getInstance() {
        if (instance == null) {
            instance = new LocationReceiver();
        }

        return instance;
    }

    public boolean isPending() {
        return pending;
    }

    public void clearPending() {
        pending = false;
    }

    public void handleIntent(final Context context, final Intent intent) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null intent is ignored. The boot action is matched case-insensitively, and
                // every other action takes the broadcast path.
                if (intent != null) {
                    final ScopedStorage scopedStorage = new ScopedStorage(context);

                    if ((intent.getAction() != null) && (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED"))) {
                        LocationReceiver.getInstance().onBoot(context, scopedStorage);
                    } else {
                        LocationReceiver.getInstance().onBroadcast(context, scopedStorage);

                        if (intent.hasExtra("location")) {
                            // pending is set before the simulation check. A simulated location
                            // therefore still counts as pending but never reaches the history.
                            final Location location = (Location) intent.getExtras().get("location");
                            pending = true;

                            final boolean isSimulated = scopedStorage.getBooleanPref(KLConstants.settingBool253);

                            if (!isSimulated) {
                                backgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        LocationReceiver.getInstance().reportLocation(context, location);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    private void onBoot(Context context, ScopedStorage scopedStorage) {
        KLSpeedsPackage.clearStored(scopedStorage);

        long minInterval = scopedStorage.getLongValue(KLConstants.configLong1205);

        if (shouldRun(scopedStorage, minInterval)) {
            scopedStorage.executeSingle("ALERT_BOOT_COMPLETED", "", KLConstants.configBool6704);
            dispatch(context, scopedStorage, EventTypes.EventType.SAFE_BOOT_COMPLETED);
        }
    }

    /**
     * The last-run time is stored only when the event actually fires. A query that fails therefore
     * does not use up the throttle interval.
     */
    private void dispatch(final Context context, final ScopedStorage scopedStorage, final EventTypes.EventType eventType) {
        processing = true;

        final EventDispatcher dispatcher = EventDispatcher.getInstance(context);
        final AllPassResult isEnabled = new AllPassResult(dispatcher.query(context, EventTypes.QueryType.IS_KITLOCATE_ENABLED, new FlagResult(false)));

        if (isEnabled.getAllPassed()) {
            setLastRunTime(scopedStorage);
            dispatcher.fireEvent(context, eventType);
        }

        processing = false;
    }

    /**
     * Boot and broadcast events share this marker, so a boot event also delays the next broadcast
     * event.
     */
    private long getLastRunTime(ScopedStorage scopedStorage) {
        return scopedStorage.getLongPref(KLConstants.markerSetting247);
    }

    private void setLastRunTime(ScopedStorage scopedStorage) {
        scopedStorage.setLongPref(KLConstants.markerSetting247, Clock.getInstance().now());
    }

    /**
     * A minInterval of 0 runs every time, and any negative value, such as -1, never runs. A
     * positive value defers to Clock.hasElapsed with the stored last-run time and the current
     * time.
     */
    private boolean shouldRun(ScopedStorage scopedStorage, long minInterval) {
        boolean shouldRun;

        if (minInterval == 0) {
            shouldRun = true;
        } else if (minInterval < 0) {
            shouldRun = false;
        } else {
            final long lastRunTime = getLastRunTime(scopedStorage);
            final long currentTime = Clock.getInstance().now();

            shouldRun = Clock.getInstance().hasElapsed(currentTime, lastRunTime, minInterval);
        }

        return shouldRun;
    }


    /**
     * This is throttled by configLong1203, while boot uses configLong1205, and it does not
     * dispatch while another dispatch is flagged as processing.
     */
    private void onBroadcast(Context context, ScopedStorage scopedStorage) {
        long minInterval = scopedStorage.getLongValue(KLConstants.configLong1203);

        if (shouldRun(scopedStorage, minInterval)) {
            if (processing == false) {
                dispatch(context, scopedStorage, EventTypes.EventType.SAFE_BROADCAST_EVENT);
            }
        }
    }

    /**
     * Runs on backgroundExecutor. It wraps the platform Location in a KLLocationValue and appends
     * it to LocationResolver's history.
     */
    private void reportLocation(Context context, Location location) {
        KLLocationValue locationValue = new KLLocationValue(context, location, false);
        LocationResolver.getInstance().getHistory().addLocation(context, locationValue);
    }
}
