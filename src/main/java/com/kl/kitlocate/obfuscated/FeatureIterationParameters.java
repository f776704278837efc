/*
 * Carries one feature's wake request for a location iteration. The location flags are a bit mask:
 * bit 0 gps, 1 wifi, 2 long, 3 avoid, 4 critical, 5 open, 6 always-location and 7 problem.
 * Features set flags through the log* methods, each of which also emits a one-shot log event. The
 * merging constructor folds a list of such requests into one feature-manager request. The earliest
 * times win, and flags come from requests close enough to that time. Each request is saved to
 * storage on the way, and handleProblem then escalates flags when location problems repeat.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Per-feature wake request. Flags live in state.locationFlags, location wake time in state.locationTime
 * and motion wake time in state.motionTime. Long.MAX_VALUE means no time requested.
 */
public class FeatureIterationParameters implements Serializable {

    private static final String logTag = FeatureIterationParameters.class.getSimpleName() + ": ";

    public TurRecord getState() {
        return state;
    }

    /**
     * Only bit 0 of the motion mask is touched here, the bit that logMotion raises. Other motion
     * bits arrive only through MotionFlagSettings.read or merging.
     */
    private FeatureIterationParameters setMotionFlag(boolean flag) {
        this.setMotionFlags(BitMask.getInstance().updateBit(getMotionFlags(), 0, flag));
        return this;
    }

    /**
     * Bit 7. handleProblem counts an iteration whose merged request carries it.
     */
    public boolean isProblem() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 7);
    }

    private FeatureIterationParameters setProblemFlag(boolean flag, String reason) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 7, flag));
        return this;
    }

    public boolean isAlwaysLocation() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 6);
    }

    private FeatureIterationParameters setAlwaysLocationFlag(boolean flag) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 6, flag));
        return this;
    }

    public boolean isOpen() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 5);
    }

    public boolean isCritical() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 4);
    }

    private FeatureIterationParameters setCriticalFlag(boolean flag) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 4, flag));
        return this;
    }

    public boolean isAvoid() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 3);
    }

    private FeatureIterationParameters setAvoidFlag(boolean flag, String reason) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 3, flag));
        return this;
    }

    public boolean isLong() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 2);
    }

    private FeatureIterationParameters setLongFlag(boolean flag) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 2, flag));
        return this;
    }

    public boolean isWifi() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 1);
    }

    private FeatureIterationParameters setWifiFlag(boolean flag) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 1, flag));
        return this;
    }

    public boolean isGps() {
        return BitMask.getInstance().isBitSet(getLocationFlags(), 0);
    }

    private FeatureIterationParameters setGpsFlag(boolean flag) {
        this.setLocationFlags(BitMask.getInstance().updateBit(getLocationFlags(), 0, flag));
        return this;
    }

    public static long getDefaultTime(ScopedStorage storage) {
        return storage.getLongPref(KLConstants.iterationDefaultTime);
    }

    private int getLocationFlags() {
        return this.state.locationFlags;
    }

    private int getMotionFlags() {
        return this.state.motionFlags;
    }

    private void setLocationFlags(int flags) {
        this.state.locationFlags = flags;
    }

    private void setMotionFlags(int flags) { this.state.motionFlags = flags; }

    /**
     * The record's id is narrowed to int and mapped through FeatureType.fromId, so an unlisted id
     * shows as UNKNOWN.
     */
    public FeatureType getFeatureType() { return FeatureType.fromId((int)this.state.getId()); }

    /**
     * A record passed to the constructor is kept as the same reference, not copied. Every setter
     * here therefore changes the caller's record too.
     */
    private final TurRecord state;

    /**
     * Appears only in the log messages and in toString.
     */
    private final String creator;

    public FeatureIterationParameters(String creator, FeatureType featureType) {
        this(creator, featureType, null);
    }

    public FeatureIterationParameters(String creator, FeatureType featureType, TurRecord state) {
        this.creator = creator;
        // With no record given, both masks start empty and both times are Long.MAX_VALUE, so
        // nothing is requested yet.
        if(state == null) {
            this.state = new TurRecord(featureType.getId(),
                    BitMask.getInstance().getEmptyMask(), Long.MAX_VALUE, BitMask.getInstance().getEmptyMask(), Long.MAX_VALUE);
        } else {
            this.state = state;
        }
    }

    /**
     * Builds the feature-manager request from the per-feature requests in paramsList. When test is
     * true, it also runs problem escalation, with serviceStart marking the first iteration after a
     * service start.
     */
    public FeatureIterationParameters(ScopedStorage storage, String creator, boolean serviceStart, ArrayList<FeatureIterationParameters> paramsList, boolean test) {
        this(creator, FeatureType.FEATURE_MANAGER);

        // The merged location time starts at the response time, so the merged time can never be
        // later than that. The motion flags start from stored settings.
        this.setLocationTime(LocationDialogs.getResponseTimeMillis(storage));

        this.setMotionFlags(MotionFlagSettings.read(storage));

        // First pass: take the earliest location and motion times. Example: a start of 60000 with
        // list times 30000 and MAX_VALUE gives 30000.
        for (FeatureIterationParameters params : paramsList) {
            setLocationTime(Math.min(getLocationTime(), params.getLocationTime()));
            setMotionTime(Math.min(getMotionTime(), params.getMotionTime()));
        }

        // The stored setting is in seconds and converted to milliseconds. Its sign picks the merge
        // rule below.
        long max_delay = DateUtils.secondsToMillis(storage.getFloatValue(KLConstants.maxLocationMergeDelaySeconds));
        for (FeatureIterationParameters params : paramsList) {
            boolean locationFlag = false;
            // Every request is persisted here, whether or not its flags get merged.
            store(storage, params);
            // The merged time is never later than params' time, so the else branch covers an equal
            // time. A positive delay merges requests with no time, or with a time within the
            // delay. A delay of 0 merges all requests, and a negative delay merges only those at
            // the earliest time. Example: merged 30000, delay 5000: 33000 merges, 40000 does not,
            // MAX_VALUE merges.
            if(getLocationTime() < params.getLocationTime()) {
                if(max_delay > 0L) {
                    if(params.getLocationTime() == Long.MAX_VALUE) {
                        locationFlag = true;
                    } else if(params.getLocationTime() - getLocationTime() <= max_delay) {
                        locationFlag = true;
                    }
                } else if(max_delay == 0L) {
                        locationFlag = true;
                }
            } else {
                locationFlag = true;
            }

            if(locationFlag) {
                // Motion flags follow the same location-time decision. Motion times play no part
                // in it.
                setLocationFlags(BitMask.getInstance().combineMasks(getLocationFlags(), params.getLocationFlags()));
                setMotionFlags(BitMask.getInstance().combineMasks(getMotionFlags(), params.getMotionFlags()));
            }
        }

        if(test) {
            handleProblem(storage, serviceStart);
        }
    }

    private FeatureIterationParameters handleProblem(ScopedStorage storage, boolean first) {
        // The count persists across iterations in storage. It is raised only when the merged
        // request carries bit 7.
        int problemCount = storage.getIntPref(KLConstants.locationProblemCount);
        if(isProblem()) {
            storage.setIntPref(KLConstants.locationProblemCount, ++problemCount);
        } else {
            // The first iteration after a service start with no problem clears the counter. A
            // later iteration without a problem flags this request through logProblem instead,
            // leaving the stored count as it is.
            if(first) {
                storage.removePref(KLConstants.locationProblemCount);
                problemCount = 0;
            } else {
                logProblem(storage, "HandleProblem no location");
            }
        }

        if (problemCount > 0) {
            // Escalation runs while the count is below the report limit, and after that only when
            // count % interval == 1. Example: limit 5 and interval 10 escalate at counts 1 to 4,
            // then at 11, 21 and so on.
            if(problemCount < storage.getIntValue(KLConstants.problemReportLimit) || (problemCount % storage.getIntValue(KLConstants.problemReportInterval)) == 1) {
                setAvoidFlag(true, "Inner-Problem");

                long abortTime = storage.getLongValue(KLConstants.problemLocationTime);
                // A negative stored time disables the cap. Otherwise the wake time is pulled down
                // to it.
                if(abortTime >= 0) {
                    setLocationTime(Math.min(getLocationTime(), abortTime));
                }

                String problemLevel = "Avoid";
                // The levels nest, and each inner check is reached only after the outer one
                // passes. Example: open 2, critical 4, longer 8 and count 5 set gps, wifi and
                // critical, with level "Critical".
                if (problemCount > storage.getIntValue(KLConstants.problemOpenLimit)) {
                    setGpsFlag(true);
                    setWifiFlag(true);
                    problemLevel = "Open";
                    if (problemCount > storage.getIntValue(KLConstants.problemCriticalLimit)) {
                        setCriticalFlag(true);
                        problemLevel = "Critical";
                        if (problemCount > storage.getIntValue(KLConstants.problemLongerLimit)) {
                            setLongFlag(true);
                            problemLevel = "Longer";
                        }
                    }
                }
                // One log event per escalation, carrying the level and count, e.g. "Open(3)".
                storage.executeSingle("LOCATION_PROBLEM", problemLevel + "(" + problemCount + ")", KLConstants.logLocationProblem);
            }
        }

        return this;
    }

    /**
     * Persists the given parameters, which need not be this object, and returns this for chaining.
     */
    private FeatureIterationParameters store(ScopedStorage storage, FeatureIterationParameters params) {
        storage.saveRecord(params);
        return this;
    }

    public boolean hasLocationTime() {
        return getLocationTime() != Long.MAX_VALUE;
    }

    public FeatureIterationParameters applyTo(ScopedStorage storage) {
        store(storage, this);
        return this;
    }

    @Override
    public String toString() {
        return "FeatureIterationParameters{" +
                "creator='" + creator + '\'' +
                ", featureId=" + getFeatureType() +
                ", locationFlags=" + getLocationFlags() +
                ", locationTime=" + getLocationTime() +
                ", motionFlags=" + getMotionFlags() +
                ", motionTime=" + getMotionTime() +
                '}';
    }

    /**
     * Each log* method follows one pattern. It emits a one-shot event labelled
     * creator(featureType)+action, then sets its flag and returns this so calls can chain.
     */
    public FeatureIterationParameters logLong(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_LONG", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsLong);
        setLongFlag(true);
        return this;
    }

    public FeatureIterationParameters logCritical(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_CRITICAL", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsCritical);
        setCriticalFlag(true);
        return this;
    }

    public FeatureIterationParameters logWifi(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_WIFI", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsWifi);
        setWifiFlag(true);
        return this;
    }

    public FeatureIterationParameters logAlwaysLocation(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_ALWAYS_LOCATION", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsAlwaysLocation);
        setAlwaysLocationFlag(true);
        return this;
    }

    public FeatureIterationParameters logGps(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_GPS", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsGps);
        setGpsFlag(true);
        return this;
    }

    public FeatureIterationParameters logRemaining(ScopedStorage storage, KLLocationValue remainingRequest, String action) {
        // Only a found location counts. A location from both providers sets both wifi and gps,
        // each tagged with a "remain_" prefix.
        if(KLLocationValue.isLocationFound(remainingRequest)) {
            if(remainingRequest.isProviderWifi()) {
                logWifi(storage, "remain_" + action);
            }

            if(remainingRequest.isProviderGPS()) {
                logGps(storage, "remain_" + action);
            }
        }

        return this;
    }

    public FeatureIterationParameters logMotion(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_MOTION", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsMotion);
        setMotionFlag(true);
        return this;
    }

    public FeatureIterationParameters logAvoid(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_AVOID", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsAvoid);
        setAvoidFlag(true, action);
        return this;
    }

    public long getLocationTime() {
        return this.state.locationTime;
    }

    /**
     * Callers use this as a delay in milliseconds: createParams subtracts elapsed time from it,
     * and PeriodicFeature stores intervals here. Long.MAX_VALUE means no request.
     */
    public FeatureIterationParameters setLocationTime(long timeInMillis) {
        this.state.locationTime = timeInMillis;
        return this;
    }

    public long getMotionTime() {
        return this.state.motionTime;
    }

    public FeatureIterationParameters setMotionTime(long timeInMillis) {
        this.state.motionTime = timeInMillis;
        return this;
    }

    public FeatureIterationParameters logProblem(ScopedStorage storage, String action) {
        storage.executeSingle("PARAMS_PROBLEM", creator + "(" + getFeatureType() + ")" + action, KLConstants.logParamsProblem);
        setProblemFlag(true, action);
        return this;
    }

    public static FeatureIterationParameters fromFeatureManager(ScopedStorage storage, String creator) {
        return storage.createRecord(creator, FeatureType.FEATURE_MANAGER);
    }

    public static FeatureIterationParameters create(ScopedStorage storage, String creator, FeatureType featureId) {
        return storage.createRecord(creator, featureId);
    }
}
