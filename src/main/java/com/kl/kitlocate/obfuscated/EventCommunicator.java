/*
 * Singleton that turns app events and queries into starts, restarts and stops of the COMMUNICATION
 * service group. Events are handled asynchronously on one background thread, one at a time in
 * arrival order. Each event picks start, timeout and restart flags before a single
 * restartGroupIfNeeded call. Queries run on the caller's thread and may return a result built from
 * the handle's LocationMeta.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles events for communication start
 *
 */
public class EventCommunicator implements EventListener, QueryListener {
    static final String logTag = EventCommunicator.class.getSimpleName() + ": ";
    private static EventCommunicator instance;
    /**
     * A single-thread executor keeps event handling off the caller's thread and in order; it is
     * never shut down, matching the instance's lifetime.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EventCommunicator() {
    }

    public static synchronized EventCommunicator getInstance() {
        if (instance == null) {
            instance = new EventCommunicator();
        }

        return instance;
    }

    @Override
    public void onEvent(final Context context, final EventTypes.EventType eventType,
                        final EventPayload payload) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Defaults: no start, limited timeout, no forced restart, 20000 ms timeout; each
                // case overrides only what differs, and events not listed leave start false.
                boolean start = false;
                boolean limitTimeout = true;
                boolean forceRestart = false;
                long timeout = 20000;

                switch (eventType) {
                    case USER_CHANGED:
                        ActiveResult result = (ActiveResult) payload;
                        PreferenceStore.getInstance().requestHandle(eventType.name());
                        PreferenceStore.getInstance().notifyUpdated(eventType.name());

                        // Both the limit flag and the start decision follow the user's active
                        // state, so an inactive user starts nothing.
                        limitTimeout = result.getActive();
                        start = limitTimeout;
                        break;
                    case FORCE_COMMUNICATION_WITH_STATISTICS:
                    case SAFE_BOOT_COMPLETED:
                        PreferenceStore.getInstance().requestHandle(eventType.name());
                        PreferenceStore.getInstance().notifyUpdated(eventType.name());
                        start = true;
                        break;
                    case APP_OPEN:
                        FlagEventPayload openPayload = (FlagEventPayload) payload;

                        // A request handle is created only when the payload flag is set, but the
                        // started notification is sent for every app open.
                        if (openPayload.getFlag()) {
                            PreferenceStore.getInstance().requestHandle(eventType.name());
                        }

                        PreferenceStore.getInstance().notifyStarted(eventType.name());
                        start = true;
                        break;
                    case SAVE_UNIQUE_ID:
                    case USER_FORCE_EVENT:
                    case PUSH_TOKEN:
                    case FORCE_COMMUNICATION:
                        PreferenceStore.getInstance().requestHandle(eventType.name());
                        // These events force a restart of the group even if it is already running.
                        forceRestart = true;
                        start = true;
                        break;
                    case SAFE_BROADCAST_EVENT:
                        // A broadcast starts the group with timeout −1 and no timeout limit.
                        timeout = -1;
                        start = true;
                        limitTimeout = false;
                        break;
                }

                if (start == true) {
                    ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                            ServiceGroup.COMMUNICATION, limitTimeout, forceRestart, timeout);
                }
            }
        });
    }

    @Override
    public CheckResult onQuery(Context context, final EventTypes.QueryType queryType,
                               EventPayload object) {
        CheckResult userResult = null;

        switch (queryType) {
            case COMMUNICATION_SYNC_SEND_COMBINED:
                ScopedStorage storage = new ScopedStorage(context);

                // With the group enabled, a handle is requested before restarting so the restart's
                // outcome can be read from it; the result is complete-and-valid plus the level.
                if (ServiceManager.getInstance().isGroupEnabled(storage, ServiceGroup.COMMUNICATION)) {
                    ResponseHandle requestId = PreferenceStore.getInstance().requestHandle(queryType.name());

                    ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                            ServiceGroup.COMMUNICATION, true, false, -1);

                    LocationMeta result = requestId.getMeta(context);
                    userResult = new ThresholdResult(result.isComplete() && result.isValid(),
                            result.getLevelInfo().getLevel());
                    // This break sits inside the if, so a disabled group falls through into the
                    // shutdown case.
                    break;
                }

                // Without an enabled communication group the shutdown below is run
            case SHUT_KITLOCATE:
                boolean force = ServiceContainer.getInstance().getConfigStore()
                        .getBooleanConfig(context, KLConstants.COMMUNICATE_ON_SHUTDOWN);

                // When communicating on shutdown is configured, a forced restart runs and its
                // handle's meta is fetched before the group is stopped.
                if (force == true) {
                    ResponseHandle requestId = PreferenceStore.getInstance().createHandle(queryType.name());
                    ServiceManager.getInstance().restartGroupIfNeeded(context, new ScopedStorage(context),
                            ServiceGroup.COMMUNICATION, true, true, -1);
                    requestId.getMeta(context);
                }

                ServiceManager.getInstance().stopGroup(context, ServiceGroup.COMMUNICATION);
                break;
            case INIT_KITLOCATE_START:
                // The payload is copied into a new FlagPair before use; its second flag is passed
                // to runWithGroup.
                FlagPair pair = new FlagPair((FlagPair) object);

                ResponseHandle handle = ServiceManager.getInstance().runWithGroup(context,
                        ServiceGroup.COMMUNICATION, pair.getSecond(),
                        new Callable<ResponseHandle>() {

                            @Override
                            public ResponseHandle call() throws Exception {
                                return PreferenceStore.getInstance().createHandle(queryType.name());
                            }
                        });

                // Wraps the handle from runWithGroup into a MergedResult for the caller.
                userResult = new MergedResult(handle);
                break;
            case INIT_KITLOCATE_START_RESULT:
                ResultHolder result = (ResultHolder) object;

                // A null inner result leaves userResult null; only completeness and level are
                // reported, without the validity check used above.
                if (result.getResult() != null) {
                    LocationMeta meta = result.getResult().getMeta(context);
                    userResult = new ScoreResult(meta.isComplete(),
                            meta.getLevelInfo().getLevel());
                }

                break;
        }

        return userResult;
    }
}
