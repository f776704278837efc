/*
 * Singleton feature that decides on each location iteration whether to deliver a periodic location
 * callback. It judges by distance moved since the location stored under entry 3000L and by time
 * since the last call. Interval, distance and detailed logging come from stored prefs, with
 * configured defaults when those are negative or default. The returned request sets when the next
 * iteration should wake. start and onRun both clear the last call time and the stored location.
 * onRun also drops the interval, distance and suppression prefs.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

public class PeriodicFeature extends LocationFeature {

    private static PeriodicFeature instance = null;

    private PeriodicFeature() {
    }

    /**
     * Created lazily and guarded by the class lock, so every caller shares one instance.
     */
    public static synchronized PeriodicFeature getInstance() {
        if(instance == null) {
            instance = new PeriodicFeature();
        }
        return instance;
    }

    @Override
    public TimedValueBase<String> getIdKey() {
        return KLConstants.periodicCallbackClass;
    }

    @Override
    public TimedValueBase<String> getCallbackKey() {
        return KLConstants.periodicCallbackReported;
    }

    @Override
    public TimedValueBase<DefaultableBoolean> getStateKey() {
        return KLConstants.periodicEnabled;
    }

    @Override
    public FeatureType getType() {
        return FeatureType.PERIODIC;
    }

    @Override
    public String getName() {
        return "FeaturePeriodic: ";
    }

    @Override
    public void start(Context context) {
        ScopedStorage storage = new ScopedStorage(context);
        configure(storage);
    }

    @Override
    protected void onStart(Context context, boolean forceFlag) {
        startIteration(context, forceFlag, "FUN_PERIODIC");
    }

    @Override
    protected void onRun(ScopedStorage storage, boolean runningIteration) {
        // Sub-features run first, and the periodic state is reset after them.
        runIteration(storage, runningIteration, "FUN_PERIODIC");

        configure(storage);

        storage.removePref(KLConstants.periodicDistance);
        storage.removePref(KLConstants.periodicInterval);
        storage.removePref(KLConstants.periodicSuppressed);
    }

    // Resets the last periodic call time and the stored periodic location
    private void configure(ScopedStorage storage) {
        storage.removePref(KLConstants.periodicLastCallTime);
        storage.deleteLocationEntry(3000L);
    }

    @Override
    public FeatureIterationParameters buildLocationParams(Context context, ScopedStorage storage, LocationSnapshot response, long timeDiffMillis) {
        // Built directly rather than through createParams. It therefore starts with no location
        // time, and timeDiffMillis plays no part.
        FeatureIterationParameters params = new FeatureIterationParameters("FeaturePeriodic: ", getType());

        KLLocationValue locationValue = response.getRequest().getLocation();

        if(!KLLocationValue.isLocationFound(locationValue)) {
            // Falls back to the snapshot's own location, else to an empty value. The request is
            // flagged as a problem either way.
            if(KLLocationValue.isLocationFound(response.getLocation())) {
                locationValue = response.getLocation();
            } else {
                locationValue = new KLLocationValue();
            }
            params.logProblem(storage, "Periodic - No location");
        } else {
            float accuracyThreshold = storage.getFloatValue(KLConstants.periodicMaxAccuracy);
            // The check is off when the threshold is 0 or less. A poor fix is flagged but still
            // used below.
            if(accuracyThreshold > 0f) {
                if(locationValue.getAccuracyInMeters(context, false) > accuracyThreshold) {
                    params.logProblem(storage, "Periodic - Bad accuracy");
                }
            }
        }

        long secondInterval = storage.getLongPref(KLConstants.periodicInterval);
        // A negative stored interval falls back to the default, converted from seconds. The result
        // is used as milliseconds throughout.
        if(secondInterval < 0) {
            secondInterval = DateUtils.secondsToMillis(storage.getFloatValue(KLConstants.periodicDefaultIntervalSeconds));
        }
        float distance = storage.getFloatPref(KLConstants.periodicDistance);
        if(distance < 0f) {
            distance = storage.getFloatValue(KLConstants.periodicDefaultDistance);
        }
        DefaultableBoolean detailedLogSetting = storage.getObjectPref(KLConstants.periodicDetailedLog);
        boolean detailedLog;
        if(detailedLogSetting.isDefaultFlag()) {
            detailedLog = storage.getBooleanValue(KLConstants.periodicDefaultDetailedLog);
        } else {
            detailedLog = detailedLogSetting.isValue();
        }

        KLLocationValue previousLocationValue = storage.loadLocationValue(3000L, null);

        // The *First flags mean that criterion is disabled (negative distance or non-positive
        // interval). The *Flag flags mean the criterion is met.
        boolean distanceFirst = false;
        boolean distanceFlag = false;
        boolean timeFirst = false;
        boolean timeFlag = false;
        if(distance >= 0f) {
            if(KLLocationValue.isLocationFound(locationValue)) {
                if(KLLocationValue.isLocationFound(previousLocationValue)) {
                    // A move beyond the distance, or no previous location at all, meets the
                    // distance criterion.
                    if(DateUtils.accuracyAdjustedDistance(context, locationValue, previousLocationValue, true, true) > distance) {
                        distanceFlag = true;
                    } else if(!response.isUnchanged()) {
                        if(storage.getBooleanValue(KLConstants.periodicBetterLocationCheck)) {
                            distanceFlag = LocationDialogs.isBetterLocationWithMin(context, storage, previousLocationValue, locationValue, distance / 2f);
                        } else if(LocationDialogs.isBetterLocation(context, storage, previousLocationValue, locationValue)) {
                            storage.updateLocationEntry(3000L, locationValue);
                        }
                    }
                } else {
                    distanceFlag = true;
                }
            }
        } else {
            distanceFirst = true;
        }

        long periodicTimeMillis = 0;
        if(secondInterval > 0) {
            periodicTimeMillis = storage.getLongPref(KLConstants.periodicLastCallTime);
            // With no recorded call the time criterion is met. Otherwise a remaining time of zero
            // or less meets it, and a positive one becomes the next wake delay.
            if(periodicTimeMillis > 0) {
                long currentTimeMillis  = Clock.getInstance().now();

                long timeElapsed = Clock.getInstance().remainingUntil(currentTimeMillis, periodicTimeMillis, secondInterval);

                if(timeElapsed <= 0) {
                    timeFlag = true;
                } else {
                    params.setLocationTime(timeElapsed);

                    if(detailedLog) {
                        params.logCritical(storage, "Periodic to next call " + timeElapsed);
                    }
                }
            } else {
                timeFlag = true;
            }
        } else {
            timeFirst = true;
        }

        boolean callAllowed = false;
        boolean callRequired = false;
        // Both met, or one met with the other disabled, requires a call. Both disabled also
        // requires one. One met while the other is enabled but unmet only allows a call. Example:
        // 20000 of 60000 ms elapsed plus a far move gives allowed.
        if(distanceFlag) {
            if(timeFlag) {
                callRequired = true;
            } else if(timeFirst) {
                callRequired = true;
            } else {
                callAllowed = true;
            }
        } else if(timeFlag) {
            if(distanceFirst) {
                callRequired = true;
            } else {
                callAllowed = true;
            }
        } else if(timeFirst && distanceFirst) {
            callRequired = true;
        }

        if(callAllowed) {
            // An allowed call goes ahead unless the suppression setting is true.
            // periodicDefaultSuppressed supplies its default.
            boolean inactive = storage.getBooleanValue(KLConstants.periodicDefaultSuppressed);
            callRequired = !storage.getObjectPref(KLConstants.periodicSuppressed.setValue(DefaultableBoolean.of(inactive, true))).isValue();
        }

        if(callRequired) {
            // The call time and location are recorded before notifying, so the next comparison
            // starts from this call. The next wake is then one full interval later.
            storage.setLongPref(KLConstants.periodicLastCallTime, Clock.getInstance().now());
            storage.updateLocationEntry(3000L, locationValue);

            CallbackDispatcher.notifyPeriodicLocation(context, locationValue, getIdKey());

            if(secondInterval > 0) {
                params.setLocationTime(secondInterval);

                if(detailedLog) {
                    params.logCritical(storage, "Periodic time requested " + secondInterval);
                }
            }
        } else if(secondInterval > 0 && !timeFlag && periodicTimeMillis > 0) {
            // With no call but a running interval, the wake delay becomes the interval minus the
            // time since the last call. Example: 60000 minus 20000 gives 40000, replacing the
            // value set above.
            long currentTimeMillis = Clock.getInstance().now();
            long adjustedTimeDelay = secondInterval - (currentTimeMillis - periodicTimeMillis);
            params.setLocationTime(adjustedTimeDelay);

            if(detailedLog) {
                params.logCritical(storage, "Periodic time calculated " + adjustedTimeDelay);
            }
        }
        return params;
    }
}
