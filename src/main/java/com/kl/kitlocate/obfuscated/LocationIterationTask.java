package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;

import java.util.List;

/**
 * Base class for location iteration tasks
 *
 */
public abstract class LocationIterationTask extends ServiceTaskRunner {
    /**
     * Template for location iterations. onStartIteration prepares and manages the wake lock.
     * runIteration collects through the subclass and turns the result into the next request.
     */
    private static final String logTag = LocationIterationTask.class.getSimpleName() + ": ";
    private TimedWakeLock wakeLock = null;

    protected LocationIterationTask() {
    }

    /**
     * Collection of location data
     *
     * @param service          service
     * @param storage          scoped storage
     * @param componentType    triggerType started this iteration task
     * @param params           location iteration parameters
     * @param componentChanged true, if triggerType has changed
     * @return result from iteration collection
     * @throws InterruptedException if the iteration was interrupted while waiting
     */
    protected abstract IterationResult collectLocation(Service service, ScopedStorage storage,
                                                       ServiceComponent componentType,
                                                       FeatureIterationParameters params,
                                                       boolean componentChanged)
            throws InterruptedException;

    /**
     * Checks the basis requirements to even start location updates
     *
     * @param context          context
     * @param storage          scoped storage
     * @param componentChanged true, if triggerType has changed
     * @param params           location iteration parameters
     * @return true, if a wake lock should be held for the iteration
     */
    protected abstract boolean shouldCollect(Context context, ScopedStorage storage,
                                             boolean componentChanged,
                                             FeatureIterationParameters params);

    @Override
    protected final ResultBatch runIteration(Service service, ScopedStorage storage,
                                             ServiceComponent triggerType,
                                             boolean componentChanged) throws InterruptedException {
        // Parameters are read under the "lastIteration" key, the same key onStartIteration uses.
        FeatureIterationParameters params =
                FeatureIterationParameters.fromFeatureManager(storage, "lastIteration");
        IterationResult result =
                collectLocation(service, storage, triggerType, params, componentChanged);
        ResultBatch request;

        // A stopped task or a null collection result yields an empty batch for the same trigger.
        if (isActive() && result != null) {
            request = handleIterationResult(service, triggerType, result);
        } else {
            request = new ResultBatch(triggerType);
        }

        return request;
    }

    @Override
    protected final void onStartIteration(Service service, ScopedStorage storage,
                                          ServiceComponent triggerType,
                                          boolean componentChanged) {
        FeatureIterationParameters params =
                FeatureIterationParameters.fromFeatureManager(storage, "lastIteration");

        prepareIteration(service, storage, componentChanged);

        if (shouldCollect(service, storage, componentChanged, params)) {
            // At most one wake lock is held. It is kept across iterations while shouldCollect
            // stays true.
            if (wakeLock == null) {
                this.wakeLock = new TimedWakeLock(service, triggerType.name(), KLConstants.WAKE_LOCK_TIMEOUT);
            }
        } else {
            // No collection is needed, so any held lock is given up.
            releaseWakeLock();
        }
    }

    @Override
    protected final void onBeforeStop(Service service, ServiceComponent triggerType) {
        releaseWakeLock();
    }

    private void releaseWakeLock() {
        if (this.wakeLock != null) {
            // Released after 1000 ms. The field is cleared so a later iteration can create a new
            // lock.
            this.wakeLock.releaseAfter(1000);
            this.wakeLock = null;
        }
    }

    private void prepareIteration(Context context, ScopedStorage storage, boolean componentChanged) {
        ConfigProvider.getInstance().checkSimState(context);
        BackgroundMonitors.getInstance().start(context);

        // Battery state is reported only when the component is unchanged.
        if (componentChanged == false) {
            ConfigProvider.getInstance().reportBatteryState(context, storage);
        }
    }

    /**
     * Handles an iteration result and gathers the relevant informations to its next iteration.
     *
     * @param context     context
     * @param triggerType sensor that has been used
     * @param result      iteration result
     * @return result for next iteration
     */
    private synchronized ResultBatch handleIterationResult(Context context,
                                                           ServiceComponent triggerType,
                                                           IterationResult result) {
        ScopedStorage storage = new ScopedStorage(context);
        ResultBatch request;

        // NORMAL picks the next sensor from the location. FRESH forces a new decision with zero
        // location time. ALARM decides without forcing. Any other state gives an empty batch.
        if (result.getState().isNormal()) {
            // Set next sensor from location
            request = resolveDecision(context, storage, triggerType, result.getLocation());
        } else if (result.getState().isFresh()) {
            FeatureIterationParameters params =
                    FeatureIterationParameters.fromFeatureManager(storage, "fresh");
            params.logAvoid(storage, "fresh");
            // A location time of 0 makes the next location request a zero-delay one.
            params.setLocationTime(0);

            // force is true, so a fresh start never switches to the idle component.
            request = buildDecision(context, storage, triggerType, params, true);
        } else if (result.getState().isAlarm()) {
            FeatureIterationParameters params =
                    FeatureIterationParameters.fromFeatureManager(storage, "alarm");
            request = buildDecision(context, storage, triggerType, params, false);
        } else {
            request = new ResultBatch(triggerType);
        }

        return request;
    }

    /**
     * Prepares the next sensor triggerType and adds additional sensor callbacks to the request
     *
     * @param context          context
     * @param storage          storage
     * @param triggerType      current triggerType
     * @param detectionContext context for detection mechanisms
     * @return result which holds the next sensor triggerType
     */
    private synchronized ResultBatch resolveDecision(Context context, ScopedStorage storage,
                                                     ServiceComponent triggerType,
                                                     DetectionContext detectionContext) {
        EventDispatcher eventDispatcher = EventDispatcher.getInstance(context);
        List<CheckResult> result =
                eventDispatcher.query(context, EventTypes.QueryType.IS_KITLOCATE_ENABLED, new FlagResult(true));
        // Continues only if every listener answering IS_KITLOCATE_ENABLED passed.
        AllPassResult query = new AllPassResult(result);
        // Clears the stop flag so that buildDecision can schedule a follow-up request.
        setStopRequested(false);
        ResultBatch request;

        if (query.getAllPassed()) {
            // Only continue when the module is enabled and the service is ready

            if (isActive()) {
                if (ConfigProvider.getInstance().isServiceReady(storage)) {
                    FeatureIterationParameters params =
                            FeatureManager.getInstance().evaluateLocation(context, detectionContext);
                    request = buildDecision(context, storage, triggerType, params, false);
                } else {
                    request = new ResultBatch(triggerType);
                }
            } else {
                request = new ResultBatch(triggerType);
            }
        } else {
            // Don't do anything

            request = new ResultBatch(triggerType);
        }

        return request;
    }

    /**
     * Gathers further informations for the next location iteration and creates a result which
     * specified the next sensor triggerType. This method may take some time and should be called
     * asynchronously.
     *
     * @param context     context
     * @param storage     storage
     * @param triggerType triggerType used for location detection
     * @param params      iteration parameters
     * @param force       true, if the triggerType should be enforced
     * @return result which specifies the next sensor triggerType
     */
    private synchronized ResultBatch buildDecision(Context context, ScopedStorage storage,
                                                   ServiceComponent triggerType,
                                                   FeatureIterationParameters params,
                                                   boolean force) {
        long locationTime = params.getLocationTime();
        ResultBatch request = new ResultBatch(triggerType);
        ServiceComponent type;

        // Use the relevant sensor-triggerType for the current location request
        if (request.getRequest().getSensorType() == TriggerType.LOCATION) {
            // With force set, the idle strategy is not asked at all. ALWAYS_LOCATION needs
            // critical parameters, GPS enabled and GPS use allowed. Otherwise plain LOCATION is
            // used.
            if (force == false &&
                    ServiceStrategies.getInstance().getIdleStrategy().shouldStartIdle(context, storage,
                            params)) {
                type = ServiceComponent.IDLE;
            } else if (params.isCritical() &&
                    LocationController.getGpsState(context).isEnabled() &&
                    GpsUpdateRegistry.getInstance().isUseAllowed(storage)) {
                type = ServiceComponent.ALWAYS_LOCATION;
            } else {
                type = ServiceComponent.LOCATION;
            }

            TimedRequest requestId = new TimedRequest(type, locationTime);
            request.addRequest(requestId);
        } else if (params.isOpen() && !isStopRequested()) {
            // Force location iteration

            type = ServiceComponent.LOCATION;
            // Requests an immediate (0L) location iteration. This happens only for open parameters
            // and only while no stop is requested.
            TimedRequest requestId = new TimedRequest(type, 0L);
            request.addRequest(requestId);
        }

        // Check if more motion sensors should be enabled

        request.addCallback(new ResultFilter() {
            @Override
            public boolean accepts(ServiceComponent componentType) {
                return componentType.getSensorType() == TriggerType.MOTION;
            }
        });

        return request;
    }
}
