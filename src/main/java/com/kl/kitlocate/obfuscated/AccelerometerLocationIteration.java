/*
 * Watches the accelerometer and screen state during a location iteration to decide whether the
 * device is still or has moved, and decides when the idle component should take over.
 * collectLocation optionally tries a cheap location first, then waits in timed sequences for a
 * shake, a low shake count or a screen change, any of which ends in a FRESH_START result.
 * Otherwise it resolves a location and returns a NORMAL result. shouldStartIdle and the idle
 * helpers share state through ScopedStorage: iteration counters, the still start time, and a
 * snapshot of screen, network and GPS state taken on entering idle. hasPendingChange compares
 * against that snapshot.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.class_interface.KLSpeedsPackage;
import com.kl.kitlocate.shared.KLConstants;

import java.util.concurrent.TimeUnit;

/**
 * Implements acceleration-related location iterations
 *
 */
public class AccelerometerLocationIteration extends LocationIterationTask {
    private static final String logTag3 = AccelerometerLocationIteration.class.getSimpleName() + ": ";
    /**
     * Set by the screen listener on another thread and read by the waiting loop, hence volatile;
     * cleared before each listening phase so a change from an earlier iteration is not seen again.
     */
    private volatile boolean screenChanged;

    @Override
    protected boolean shouldCollect(Context context, ScopedStorage storage, boolean componentChanged,
                                    FeatureIterationParameters params) {
        // A wake lock is held for the iteration only when the current parameters report Wi-Fi.
        return params.isWifi();
    }

    @Override
    protected IterationResult collectLocation(Service service, ScopedStorage storage,
                                              ServiceComponent componentType,
                                              FeatureIterationParameters params,
                                              boolean componentChanged) throws InterruptedException {
        boolean idlePowerSearch = storage.getBooleanValue(KLConstants.IDLE_POWER_SEARCH);
        KLLocationValue location;

        // With idle power search on, a location is tried first without motion sampling; when one
        // is found, the accelerometer phase is skipped entirely.
        if (idlePowerSearch) {
            location = LocationResolver.getInstance().getLocation(service, storage,
                    componentChanged == false, false);

            if (KLLocationValue.isLocationFound(location)) {
                return new IterationResult(ResultKind.NORMAL,
                        new DetectionContext(componentType, location, null));
            }
        }

        if (isActive()) {
            // A screen, network or GPS change since idle was entered counts as movement, so a
            // fresh start is returned without sampling the sensor.
            if (hasPendingChange(service, storage)) {
                return onShakeResult(storage);
            }

            SensorManager sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            int sensorDelay = storage.getIntValue(KLConstants.ACCELEROMETER_SENSOR_DELAY);

            // A negative stored delay means no valid setting, so the platform's normal rate is
            // used.
            if (sensorDelay < 0) {
                sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
            }

            float motionThreshold = storage.getFloatValue(KLConstants.ACCELEROMETER_MOTION_THRESHOLD);
            float minDelta = storage.getFloatValue(KLConstants.ACCELEROMETER_MIN_DELTA);
            float shakeThreshold = storage.getFloatValue(KLConstants.ACCELEROMETER_SHAKE_THRESHOLD);
            final ShakeDetector sensorDetector =
                    new ShakeDetector(motionThreshold, shakeThreshold, minDelta) {
                        @Override
                        protected void onShake() {
                            // Wakes the awaitDelay below early so the shake is acted on without
                            // waiting out the full sequence time.
                            signalWaiters();
                        }
                    };

            // Registration happens before the try, and the finally block undoes it; any early
            // return inside the loop still unregisters both listeners.
            sensorManager.registerListener(sensorDetector, sensor,
                    sensorDelay);
            screenChanged = false;

            EventListener screenListener = new EventListener() {
                @Override
                public void onEvent(Context context, EventTypes.EventType eventType,
                                    EventPayload payload) {
                    screenChanged = true;
                    signalWaiters();
                }
            };

            EventDispatcher.getInstance(service).addEventListener(screenListener,
                    EventTypes.EventType.SCREEN_STATE_CHANGED);

            try {
                int sequences = storage.getIntValue(KLConstants.ACCELEROMETER_SEQUENCES);
                long waitingTime = storage.getLongValue(KLConstants.ACCELEROMETER_WAIT_TIME);
                int shakeCountThreshold = storage.getIntValue(KLConstants.ACCELEROMETER_MIN_SHAKE_COUNT);

                // Do-while runs at least once: sequences 3 gives three waits (i = 1, 2, 3), while
                // sequences 0 or 1 gives one.
                int i = 1;

                // Repeat only for a specified number of sequences
                do {
                    awaitDelay(waitingTime, TimeUnit.MILLISECONDS);

                    if (isActive() == false) {
                        // Null tells runIteration to return an empty batch for the trigger.
                        return null;
                    }

                    if (screenChanged) {
                        return onShakeResult(storage);
                    }

                    if (sensorDetector.isShakeDetected() == true) {
                        return onShakeResult(storage);
                    }

                    // A threshold of 0 or less disables this check. Otherwise, too few motion
                    // samples within one wait (e.g. 2 against a threshold of 5) disallows motion
                    // for the current screen state and forces a fresh start.
                    if (shakeCountThreshold > 0) {
                        int shakeCount = sensorDetector.getShakeCount();

                        if (shakeCount < shakeCountThreshold) {
                            markPendingChange(service, storage);
                            return onShakeResult(storage);
                        }
                    }

                    // Counts are per sequence, so each wait starts from zero.
                    sensorDetector.resetShakeCount();
                } while (++i <= sequences);
            } finally {
                sensorManager.unregisterListener(sensorDetector);
                EventDispatcher.getInstance(service).removeEventListener(screenListener,
                        EventTypes.EventType.SCREEN_STATE_CHANGED);
            }
        }

        IterationResult result;

        // No shake, screen change or low count ended the loop, so a location is resolved with
        // different flags from the idle power search above; the result is NORMAL even if no
        // location is found.
        if (isActive()) {
            location = LocationResolver.getInstance().getLocation(service, storage,
                    false, true);
            result = new IterationResult(ResultKind.NORMAL,
                    new DetectionContext(componentType, location, null));
        } else {
            result = null;
        }

        return result;
    }

    /**
     * FRESH_START makes handleIterationResult build a forced decision with location time 0, which
     * bypasses the idle check. The idle counters are reset first so idle must be earned again.
     */
    private IterationResult onShakeResult(ScopedStorage storage) {
        resetIdleState(storage);

        return new IterationResult(ResultKind.FRESH_START);
    }

    /**
     * When motion-by-screen-state is off, motion is always allowed. Otherwise the per-screen
     * preference decides, and markPendingChange sets it false.
     */
    public boolean isMotionAllowed(Context context, ScopedStorage storage) {
        if (storage.getBooleanValue(KLConstants.MOTION_BY_SCREEN_STATE)) {
            if (ScreenStateReceiver.getInstance().isScreenOn(context, true)) {
                return storage.getBooleanPref(KLConstants.MOTION_ALLOWED_SCREEN_ON);
            } else {
                return storage.getBooleanPref(KLConstants.MOTION_ALLOWED_SCREEN_OFF);
            }
        }

        return true;
    }

    public void setIdleMode(Context context, boolean set) {
        ScopedStorage storage = new ScopedStorage(context);
        DefaultableBoolean idleModeStorage =
                storage.getObjectPref(KLConstants.IDLE_MODE.setValue(DefaultableBoolean.DEFAULT_TRUE));

        // Calls the idle mode function only when no explicit value is stored yet or the value
        // flips; repeated calls with the same value only rewrite the preference.
        if (idleModeStorage.isDefaultFlag() || idleModeStorage.isValue() != set) {
            // Only act when the value has changed

            if (set) {
                storage.executeSingle("FUN_IDLE_MODE", "1", KLConstants.IDLE_MODE_FUNCTION);
            } else {
                storage.executeSingle("FUN_IDLE_MODE", "0", KLConstants.IDLE_MODE_FUNCTION);
            }
        }

        // Save the new state
        storage.setObjectPref(KLConstants.IDLE_MODE, DefaultableBoolean.of(set, false));
    }

    /**
     * Zeroes the idle count, and the still count unless configured to keep it. It restarts the
     * still timer and drops the state snapshot so hasPendingChange no longer compares against it.
     */
    private void resetIdleState(ScopedStorage storage) {
        storage.setIntPref(KLConstants.IDLE_ITERATION_COUNT, 0);

        if (storage.getBooleanValue(KLConstants.KEEP_STILL_COUNT_ON_RESET) == false) {
            storage.setIntPref(KLConstants.STILL_ITERATION_COUNT, 0);
        }

        storage.setLongPref(KLConstants.STILL_START_TIME, Clock.getInstance().currentTime());

        storage.removePref(KLConstants.IDLE_SCREEN_OFF);
        storage.removePref(KLConstants.IDLE_NETWORK_DISABLED);
        storage.removePref(KLConstants.IDLE_GPS_DISABLED);
    }

    /**
     * Checks whether network or GPS got enabled or the screen state changed since the idle
     * state was recorded
     *
     * @param context context
     * @param storage storage
     * @return true, if one of these states has changed
     */
    private boolean hasPendingChange(Context context, ScopedStorage storage) {
        // A change counts only in one direction for network and GPS (disabled at idle entry,
        // enabled now), but in either direction for the screen.
        boolean screenOff = ScreenStateReceiver.getInstance().isScreenOn(context, true) == false;
        boolean networkEnabled = LocationController.getNetworkState(context).isEnabled();
        boolean gpsEnabled = LocationController.getGpsState(context).isEnabled();
        // Check if screen or network has changed

        return storage.getBooleanPref(KLConstants.IDLE_NETWORK_DISABLED) && networkEnabled ||
                storage.getBooleanPref(KLConstants.IDLE_GPS_DISABLED) && gpsEnabled ||
                storage.getBooleanPref(KLConstants.IDLE_SCREEN_OFF) != screenOff;
    }

    /**
     * Checks whether the device should switch to the idle component
     */
    public boolean shouldStartIdle(Context context, ScopedStorage storage,
                                   FeatureIterationParameters params) {
        // Check for permissions
        if (ConfigProvider.getInstance().checkServiceDeclared(context,
                ServiceComponent.IDLE.getServiceClass(),
                KLConstants.IDLE_SERVICE_PERMISSION, "PER_ACCELEROMETER_SERVICE")) {
            // Screen state is read before any counters are updated, so the snapshot taken below
            // matches this call.
            boolean screenOff = ScreenStateReceiver.getInstance().isScreenOn(context, true) == false;

            // Check for idle mode state and if movement was detected

            boolean idleMode = storage.getBooleanPref(KLConstants.IDLE_ACTIVE);
            // Stays false unless every gate below passes; a false result also clears the snapshot
            // and the IDLE_ACTIVE flag at the end.
            boolean searchTriggers = false;

            if (params.isAvoid() == false) {
                if (isMotionAllowed(context, storage)) {
                    DefaultableBoolean objectPref;

                    // Use the stored idle mode state, defaulting to the configured value

                    DefaultableBoolean defaultValue =
                            DefaultableBoolean.of(storage.getBooleanValue(KLConstants.IDLE_MODE_DEFAULT), true);
                    objectPref =
                            storage.getObjectPref(KLConstants.IDLE_MODE.setValue(defaultValue));

                    if (objectPref.isValue()) {
                        boolean stateChange = false;

                        if (idleMode) {
                            // Check for changed screen, network or GPS state

                            if (hasPendingChange(context, storage)) {
                                stateChange = true;
                            }
                        }

                        if (!stateChange) {
                            // Check if device is moving

                            KLSpeedsPackage speeds = KLSpeedsPackage.load(storage);

                            // A failure count between 1 and limit − 1 marks the speed as
                            // unreliable and leaves searchTriggers false; 0 failures or reaching
                            // the limit lets the speed test run.
                            if (speeds.getFailureCount() > 0 &&
                                    speeds.getFailureCount() < storage.getIntValue(KLConstants.SPEED_FAILURE_LIMIT)) {
                                // Ignore when the speed is not reliable
                            } else {
                                float maximumSpeed = storage.getFloatValue(KLConstants.IDLE_MAX_OPTIONAL_SPEED);

                                // Still means a speed that is not positive and, when a
                                // non-negative maximum is set, an optional speed not above it;
                                // e.g. speed 0, optional 3 km/h, maximum 5 gives true, while
                                // optional 7 gives false.
                                searchTriggers =
                                        !(speeds.getSpeedInKmPerHour() > 0) &&
                                                (!(maximumSpeed >= 0) || !(speeds
                                                        .getOptionalSpeedInKmPerHour() > maximumSpeed));
                            }
                        }
                    }
                }
            }

            // Check for allowed maximum iterations

            int iterationOccured = storage.getIntValue(KLConstants.STILL_ITERATIONS_BEFORE_IDLE);
            int maximumIterations = storage.getIntValue(KLConstants.MAX_IDLE_ITERATIONS);

            if (idleMode) {
                if (searchTriggers) {
                    if (maximumIterations > 0) {
                        // Check if too many iterations has been recorded

                        int value = storage.getIntPref(KLConstants.IDLE_ITERATION_COUNT);
                        value++;
                        // With maximum 3, idle holds for three calls (counts 1, 2, 3); the fourth
                        // fails, leaves idle and restarts the count at 0.
                        searchTriggers = value <= maximumIterations;

                        if (!searchTriggers) {
                            // Restart counting once the maximum is exceeded
                            value = 0;
                        }

                        storage.setIntPref(KLConstants.IDLE_ITERATION_COUNT, value);
                    }
                }
            } else {
                if (maximumIterations > 0) {
                    // Reset iteration count

                    storage.setIntPref(KLConstants.IDLE_ITERATION_COUNT, 0);
                }

                if (iterationOccured > 0) {
                    int count = storage.getIntPref(KLConstants.STILL_ITERATION_COUNT);

                    if (searchTriggers) {
                        storage.setIntPref(KLConstants.STILL_ITERATION_COUNT, count + 1);
                        // The count before incrementing is compared, so iterationOccured 2 needs
                        // calls seeing 0 and 1 to fail, and the third call (count 2) passes.
                        searchTriggers = count >= iterationOccured;

                        if (searchTriggers) {
                            // Check for maximum allowed iterations time

                            long iterationTime = storage.getLongValue(KLConstants.STILL_TIME_BEFORE_IDLE);

                            if (iterationTime > 0) {
                                long startTime = storage.getLongPref(KLConstants.STILL_START_TIME);
                                // When a still time limit is set, entering idle additionally
                                // depends on Clock.isWithinTimeout for the current time, the still
                                // start time and that limit.
                                boolean withinRange = Clock.getInstance().isWithinTimeout(Clock.getInstance().currentTime(), startTime, iterationTime);
                                searchTriggers = withinRange;
                            }
                        }
                    } else {
                        // Reset count when the search was paused
                        storage.setLongPref(KLConstants.STILL_START_TIME, Clock.getInstance().currentTime());
                        // A non-still result restarts both the still timer and the count, so
                        // stillness must be observed in consecutive calls.
                        storage.setIntPref(KLConstants.STILL_ITERATION_COUNT, 0);
                    }
                }
            }

            // Remember the screen, network and GPS state when entering idle mode

            if (searchTriggers == true && idleMode == false) {
                boolean networkEnabled = LocationController.getNetworkState(context).isEnabled();
                boolean gpsEnabled = LocationController.getGpsState(context).isEnabled();

                storage.setBooleanPref(KLConstants.IDLE_SCREEN_OFF, screenOff);

                if (gpsEnabled == false) {
                    storage.setBooleanPref(KLConstants.IDLE_GPS_DISABLED, true);
                } else {
                    storage.removePref(KLConstants.IDLE_GPS_DISABLED);
                }

                if (networkEnabled == false) {
                    storage.setBooleanPref(KLConstants.IDLE_NETWORK_DISABLED, true);
                } else {
                    storage.removePref(KLConstants.IDLE_NETWORK_DISABLED);
                }
            }

            if (searchTriggers == false) {
                storage.removePref(KLConstants.IDLE_SCREEN_OFF);
                storage.removePref(KLConstants.IDLE_NETWORK_DISABLED);
                storage.removePref(KLConstants.IDLE_GPS_DISABLED);
            }

            storage.setBooleanPref(KLConstants.IDLE_ACTIVE, searchTriggers);
            return searchTriggers;
        }

        return false;
    }

    /**
     * Disallows motion detection for the current screen state
     *
     * @param context context
     * @param storage storage
     */
    private void markPendingChange(Context context, ScopedStorage storage) {
        // Only the preference for the current screen state is cleared; the other stays as it was.
        boolean screenOn = ScreenStateReceiver.getInstance().isScreenOn(context, true);

        if (screenOn) {
            storage.setBooleanPref(KLConstants.MOTION_ALLOWED_SCREEN_ON, false);
        } else {
            storage.setBooleanPref(KLConstants.MOTION_ALLOWED_SCREEN_OFF, false);
        }
    }
}
