/*
 * Runs one geofencing pass per location iteration as a lazily created singleton feature.
 * buildParams loads the geofences within push range of the request location and classifies each
 * active one by its proximity and by whether it is an IN or OUT type. The results decide which
 * enter, exit and arm callbacks go out, and how soon the next location is wanted through the
 * shared FeatureIterationParameters. When a config flag is on, a second pass over near-range
 * geofences tightens that location time for geofences the first pass did not match. start resets
 * the geofence counters, and onStart and onRun hand the "FUN_GEOFENCING" tag to the base iteration
 * helpers.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.Iterator;

public class GeofenceFeature extends LocationFeature {
    private static final String LOG_TAG = GeofenceFeature.class.getSimpleName() + ": ";
    private static GeofenceFeature instance;

    private GeofenceFeature() {
    }

    /**
     * The synchronized method and the inner block both lock the class object, so concurrent first
     * calls still create only one instance.
     */
    public static synchronized GeofenceFeature getInstance() {
        GeofenceFeature geofenceFeature;
        synchronized (GeofenceFeature.class) {
            if (instance == null) {
                instance = new GeofenceFeature();
            }
            geofenceFeature = instance;
        }
        return geofenceFeature;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<String> getIdKey() {
        return KLConstants.settingStr280;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<String> getCallbackKey() {
        return KLConstants.settingStr306;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    protected void onStart(Context context, boolean flag) {
        startIteration(context, flag, "FUN_GEOFENCING");
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    protected void onRun(ScopedStorage scopedStorage, boolean flag) {
        runIteration(scopedStorage, flag, "FUN_GEOFENCING");
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public FeatureIterationParameters buildParams(final Context context, ScopedStorage scopedStorage, LocationSnapshot locationSnapshot, long time) {
        FeatureIterationParameters featureIterationParameters = new FeatureIterationParameters(LOG_TAG, getType());
        // This list is used again after the loop for disposal and for the count in the Finish
        // heartbeat.
        final ArrayList<KLGeofence> geofencesInPushRange = scopedStorage.loadGeofencesInPushRange(locationSnapshot.getRequest().getLocation());
        // Records a Start heartbeat with the push-range count, and the Finish call at the end
        // mirrors it with the same key and flag.
        scopedStorage.executeKeyedIf("HB_FEATURE_GEOFENCE", new String[]{"Start", String.valueOf(geofencesInPushRange.size())}, KLConstants.configBool6940);
        float floatValue = scopedStorage.getFloatValue(KLConstants.configFloat1212);
        // The check runs only when the threshold is positive and the reported accuracy in meters
        // is larger than it; for example, with a threshold of 100 and an accuracy of 250 it is
        // entered.
        if (floatValue > 0.0f && locationSnapshot.getRequest().getLocation().getAccuracyInMeters(context, false) > floatValue) {
            float floatValue2 = scopedStorage.getFloatValue(KLConstants.configFloat1213);
            // A second value of zero only logs a problem, a positive value repeats the lookup with
            // that accuracy, and a negative value does nothing.
            if (floatValue2 == 0.0f) {
                featureIterationParameters.logProblem(scopedStorage, "Geofence - location problem");
            } else if (floatValue2 > 0.0f) {
                // Same position with the configured accuracy
                KLLocationValue locationValue = new KLLocationValue();
                locationValue.setLatitude(locationSnapshot.getRequest().getLocation().getLatitude());
                locationValue.setLongitude(locationSnapshot.getRequest().getLocation().getLongitude());
                locationValue.setAccuracy(floatValue2);
                // Only the sizes of the two lookups are compared, not which geofences they
                // contain.
                if (scopedStorage.loadGeofencesInPushRange(locationValue).size() != geofencesInPushRange.size()) {
                    featureIterationParameters.logProblem(scopedStorage, "Geofences not match");
                }
            }
        }
        // Declared outside the push-range block so that the near-range pass below can skip these
        // geofences even when the push list is empty.
        final ArrayList<KLGeofence> matchedGeofences = new ArrayList<>();
        if (geofencesInPushRange.size() > 0) {
            ArrayList<KLGeofence> enteredGeofences = new ArrayList<>();
            ArrayList<KLGeofence> exitedGeofences = new ArrayList<>();
            ArrayList<KLGeofence> inArmGeofences = new ArrayList<>();
            ArrayList<KLGeofence> outArmGeofences = new ArrayList<>();
            // The time is read once so that every geofence in this pass is counted against the
            // same timestamp.
            long now = Clock.getInstance().getNow();
            // This is the critical threshold: a geofence logs critical only when its chosen
            // locationTime is below this many milliseconds.
            long secondsToMillis = DateUtils.secondsToMillis(scopedStorage.getFloatValue(KLConstants.configFloat1073));
            // The label is declared outside the loop, so a geofence that sets critical without
            // setting a label, as in the always-on intermediate path, logs the label of the
            // previous geofence or "Unknown".
            String str = "Unknown";
            for (KLGeofence next : geofencesInPushRange) {
                // Skips geofences that are inactive or whose push radius equals the default
                // radius.
                if (next.isActive() && next.getPushRadiusInMeters(context) != KLGeofence.getRadiusDefault()) {
                    boolean adjustTime = false;
                    boolean critical = false;
                    // A locationTime of -1 means this geofence asks for no location time;
                    // adjustTime marks whether its value should be applied after the switch.
                    long locationTime = -1L;
                    // Proximity is measured against the push radius here, while the near pass
                    // below measures against the near radius.
                    KLGeofence.Proximity proximity = next.getProximity(context, scopedStorage, locationSnapshot.getRequest().getLocation(), next.getPushRadiusInMeters(context));
                    boolean matched = false;
                    switch (proximity) {
                        case IN:
                            matched = next.getType().equals(KLGeofence.Type.IN);
                            // When tryCountIn returns true for now with 15000 ms, the inside state
                            // counts as confirmed; an IN geofence may then fire an enter and an
                            // OUT geofence may re-arm.
                            if (next.tryCountIn(context, now, 15000L)) {
                                if (next.getType().equals(KLGeofence.Type.IN)) {
                                    // The enter is reported only if consumeTriggerAndDisposal
                                    // returns true; a trigger that is still nonzero afterwards
                                    // also requests critical logging under "In after jump".
                                    if (next.consumeTriggerAndDisposal()) {
                                        enteredGeofences.add(next);
                                        if (next.getTrigger() != 0) {
                                            str = "In after jump";
                                            critical = scopedStorage.getBooleanValue(KLConstants.configBool1178);
                                            featureIterationParameters.logRemaining(scopedStorage, locationSnapshot.getRequest().getLocation(), "In after jump");
                                            if (next.isAlwaysOnLocationOnNear()) {
                                                // A location time of 0 asks for a location
                                                // immediately, and it wins the minimum taken after
                                                // the switch.
                                                locationTime = 0L;
                                                critical = true;
                                                adjustTime = true;
                                                featureIterationParameters.logAlwaysLocation(scopedStorage, "Push-IN-IN-Jump");
                                            }
                                        }
                                    }
                                    break;
                                }
                                // An OUT geofence confirmed inside is re-armed, and it is reported
                                // as out-arm only when resetTriggerToDefault returns true.
                                if (next.getType().equals(KLGeofence.Type.OUT) && next.resetTriggerToDefault()) {
                                    outArmGeofences.add(next);
                                }
                                break;
                            }
                            // Inside but not yet confirmed: an IN geofence with a pending trigger
                            // asks for a location within its remaining verification time.
                            if (next.getType().equals(KLGeofence.Type.IN)) {
                                if (next.getTrigger() != 0) {
                                    critical = scopedStorage.getBooleanValue(KLConstants.configBool1178);
                                    featureIterationParameters.logRemaining(scopedStorage, locationSnapshot.getRequest().getLocation(), "In-In verification");
                                    // Elapsed time since counterIn is clamped at 0. With a 30 s
                                    // window, a counter of 3 and 80000 ms elapsed, the result is
                                    // min(30000, 90000 - 80000) = 10000. If more than counter ×
                                    // window has elapsed, the result is negative: it is then not
                                    // applied as a location time but still passes the critical
                                    // check.
                                    long max = Math.max(now - next.getCounterIn(), 0L);
                                    long secondsToMillis2 = DateUtils.secondsToMillis(next.getInVerificationWindow(context));
                                    locationTime = Math.min(secondsToMillis2, (next.getInVerificationCounter(context) * secondsToMillis2) - max);
                                    if (next.isAlwaysOnLocationOnNear()) {
                                        locationTime = 0L;
                                        critical = true;
                                        featureIterationParameters.logAlwaysLocation(scopedStorage, "Push-IN-IN-VER");
                                    }
                                    adjustTime = true;
                                    str = "In-In verification";
                                }
                                break;
                            }
                            // An OUT geofence with trigger 0 seen inside uses the same in-window
                            // arithmetic, with critical taken from configBool1177.
                            if (next.getType().equals(KLGeofence.Type.OUT) && next.getTrigger() == 0) {
                                adjustTime = true;
                                str = "In-Out verification";
                                critical = scopedStorage.getBooleanValue(KLConstants.configBool1177);
                                long max = Math.max(now - next.getCounterIn(), 0L);
                                long secondsToMillis3 = DateUtils.secondsToMillis(next.getInVerificationWindow(context));
                                locationTime = Math.min(secondsToMillis3, (next.getInVerificationCounter(context) * secondsToMillis3) - max);
                                featureIterationParameters.logRemaining(scopedStorage, locationSnapshot.getRequest().getLocation(), "In-Out verification");
                            }
                            break;
                        case OUT:
                            matched = next.getType().equals(KLGeofence.Type.OUT);
                            // This mirrors the IN case with the out counter: a confirmed outside
                            // re-arms IN geofences and fires exits for OUT geofences.
                            if (next.tryCountOut(context, now, 15000L)) {
                                if (next.getType().equals(KLGeofence.Type.IN)) {
                                    if (next.resetTriggerToDefault()) {
                                        inArmGeofences.add(next);
                                    }
                                    break;
                                }
                                // The exit is reported only if consumeTriggerAndDisposal returns
                                // true, and a trigger still pending after that asks for critical
                                // logging.
                                if (next.getType().equals(KLGeofence.Type.OUT) && next.consumeTriggerAndDisposal()) {
                                    exitedGeofences.add(next);
                                    if (next.getTrigger() != 0) {
                                        str = "Out after jump";
                                        critical = scopedStorage.getBooleanValue(KLConstants.configBool1178);
                                        featureIterationParameters.logRemaining(scopedStorage, locationSnapshot.getRequest().getLocation(), "Out after jump");
                                    }
                                }
                                break;
                            }
                            if (next.getType().equals(KLGeofence.Type.IN)) {
                                // An IN geofence with trigger 0 seen outside waits out the
                                // out-verification window, counted from counterOut, in the same
                                // min form as above.
                                if (next.getTrigger() == 0) {
                                    adjustTime = true;
                                    str = "Out-In verification";
                                    critical = scopedStorage.getBooleanValue(KLConstants.configBool1177);
                                    long max2 = Math.max(now - next.getCounterOut(), 0L);
                                    long secondsToMillis4 = DateUtils.secondsToMillis(next.getOutVerificationWindow(context));
                                    locationTime = Math.min(secondsToMillis4, (next.getOutVerificationCounter(context) * secondsToMillis4) - max2);
                                    featureIterationParameters.logRemaining(scopedStorage, locationSnapshot.getRequest().getLocation(), "Out-In verification");
                                }
                                break;
                            }
                            // An OUT geofence with a pending trigger seen outside uses the out
                            // window, and critical is taken from configBool1178, not
                            // configBool1177.
                            if (next.getType().equals(KLGeofence.Type.OUT) && next.getTrigger() != 0) {
                                adjustTime = true;
                                str = "Out-Out verification";
                                critical = scopedStorage.getBooleanValue(KLConstants.configBool1178);
                                long max3 = Math.max(now - next.getCounterOut(), 0L);
                                long secondsToMillis5 = DateUtils.secondsToMillis(next.getOutVerificationWindow(context));
                                locationTime = Math.min(secondsToMillis5, (next.getOutVerificationCounter(context) * secondsToMillis5) - max3);
                                featureIterationParameters.logRemaining(scopedStorage, locationSnapshot.getRequest().getLocation(), "Out-Out verification");
                            }
                            break;
                        case NONE:
                            // Neither a match nor any timing or logging request.
                            matched = false;
                            break;
                        case INTERMEDIATE:
                            if (next.getType().equals(KLGeofence.Type.IN)) {
                                // The intermediate band counts only when canCountIntermediate
                                // allows it for now; otherwise every request from this geofence is
                                // cleared.
                                if (next.canCountIntermediate(context, now)) {
                                    adjustTime = true;
                                    str = "In-In Intermediate";
                                    // With a pending trigger the in window is used, avoid, wifi
                                    // and gps logging are requested, and the geofence counts as
                                    // matched; with trigger 0 only the out window is used.
                                    if (next.getTrigger() != 0) {
                                        locationTime = DateUtils.secondsToMillis(next.getInVerificationWindow(context));
                                        critical = scopedStorage.getBooleanValue(KLConstants.configBool1180);
                                        featureIterationParameters.logAvoid(scopedStorage, "In-In Intermediate");
                                        featureIterationParameters.logWifi(scopedStorage, "In-In Intermediate");
                                        featureIterationParameters.logGps(scopedStorage, "In-In Intermediate");
                                        matched = true;
                                    } else {
                                        locationTime = DateUtils.secondsToMillis(next.getOutVerificationWindow(context));
                                        critical = scopedStorage.getBooleanValue(KLConstants.configBool1179);
                                    }
                                } else {
                                    critical = false;
                                    locationTime = -1L;
                                    adjustTime = false;
                                }
                                // This override applies whether or not canCountIntermediate held,
                                // so an always-on geofence with a pending trigger asks for an
                                // immediate, critical location.
                                if (next.getTrigger() != 0 && next.isAlwaysOnLocationOnNear()) {
                                    locationTime = 0L;
                                    critical = true;
                                    adjustTime = true;
                                    featureIterationParameters.logAlwaysLocation(scopedStorage, "Push-IN-INTRM");
                                }
                                break;
                            }
                            // For an OUT geofence, trigger 0 uses the in window and stays
                            // unmatched, while a pending trigger uses the out window, requests
                            // avoid, wifi and gps logging, and is matched.
                            if (next.getType().equals(KLGeofence.Type.OUT) && next.canCountIntermediate(context, now)) {
                                adjustTime = true;
                                str = "In-Out Intermediate";
                                if (next.getTrigger() == 0) {
                                    critical = scopedStorage.getBooleanValue(KLConstants.configBool1179);
                                    locationTime = DateUtils.secondsToMillis(next.getInVerificationWindow(context));
                                    matched = false;
                                    break;
                                }
                                critical = scopedStorage.getBooleanValue(KLConstants.configBool1180);
                                locationTime = DateUtils.secondsToMillis(next.getOutVerificationWindow(context));
                                featureIterationParameters.logAvoid(scopedStorage, "In-Out Intermediate");
                                featureIterationParameters.logWifi(scopedStorage, "In-Out Intermediate");
                                featureIterationParameters.logGps(scopedStorage, "In-Out Intermediate");
                                matched = true;
                                break;
                            }
                            // Otherwise falls through to the default case
                        default:
                            matched = false;
                            break;
                    }
                    if (matched) {
                        // Matched geofences are excluded from the near-range pass below.
                        matchedGeofences.add(next);
                    }
                    // The smallest time across all geofences is kept; for example, a current 60000
                    // and a new 10000 give 10000, while negative values are ignored.
                    if (adjustTime && locationTime >= 0L) {
                        featureIterationParameters.setLocationTime(Math.min(locationTime, featureIterationParameters.getLocationTime()));
                    }
                    // With a threshold of 120 s (120000 ms), a locationTime of 30000 logs critical
                    // and a locationTime of 300000 does not.
                    if (critical && locationTime < secondsToMillis) {
                        featureIterationParameters.logCritical(scopedStorage, str);
                    }
                }
            }
            // The whole push-range list goes back to storage after the loop has changed its
            // geofences and before any callback is sent.
            scopedStorage.disposeGeofences(geofencesInPushRange);
            if (enteredGeofences.size() > 0) {
                CallbackDispatcher.notifyGeofenceIn(context, enteredGeofences, getIdKey());
            }
            if (exitedGeofences.size() > 0) {
                CallbackDispatcher.notifyGeofenceOut(context, exitedGeofences, getIdKey());
            }
            // Arm callbacks are sent only when configBool1072 is true, while enter and exit
            // callbacks need only a non-empty list.
            if (inArmGeofences.size() > 0 && scopedStorage.getBooleanValue(KLConstants.configBool1072)) {
                CallbackDispatcher.notifyGeofenceInArm(context, inArmGeofences, getIdKey());
            }
            if (outArmGeofences.size() > 0 && scopedStorage.getBooleanValue(KLConstants.configBool1072)) {
                CallbackDispatcher.notifyGeofenceOutArm(context, outArmGeofences, getIdKey());
            }
        }
        if (scopedStorage.getBooleanValue(KLConstants.configBool1182)) {
            // Loaded with loadGeofencesInNearRange, a different lookup from the push-radius list above.
            ArrayList<KLGeofence> geofencesInNearRange = scopedStorage.loadGeofencesInNearRange(locationSnapshot.getRequest().getLocation());
            if (!geofencesInNearRange.isEmpty()) {
                for (KLGeofence geofence : geofencesInNearRange) {
                    // Only active geofences that are not of type OUT are considered in this pass.
                    if (geofence.isActive() && !geofence.getType().equals(KLGeofence.Type.OUT)) {
                        float nearWindow = -1.0f;
                        // A near radius equal to the default means the geofence has no near zone
                        // and is skipped.
                        if (geofence.getNearRadius(context) != KLGeofence.getRadiusDefault()) {
                            // Skip geofences already matched by the push radius check
                            Iterator<KLGeofence> iterator = matchedGeofences.iterator();
                            boolean found = false;
                            while (iterator.hasNext()) {
                                // This is a linear scan of the matched list, comparing
                                // getIDPrimary values.
                                if (iterator.next().getIDPrimary() == geofence.getIDPrimary()) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                // IN and INTERMEDIATE are handled alike against the near radius,
                                // and every other proximity does nothing.
                                switch (geofence.getProximity(context, scopedStorage, locationSnapshot.getRequest().getLocation(), geofence.getNearRadius(context))) {
                                    case IN:
                                    case INTERMEDIATE:
                                        // An always-on geofence with a pending trigger takes the
                                        // else branch and asks for an immediate, critical
                                        // location; all others pick a window from the trigger
                                        // state.
                                        if (!geofence.isAlwaysOnLocationOnNear() || geofence.getTrigger() == 0) {
                                            if (geofence.getTrigger() != 0) {
                                                if (geofence.getType().equals(KLGeofence.Type.IN)) {
                                                    nearWindow = geofence.getInVerificationWindow(context);
                                                } else if (geofence.getType().equals(KLGeofence.Type.OUT)) {
                                                    nearWindow = geofence.getOutVerificationWindow(context);
                                                }
                                            } else if (geofence.getType().equals(KLGeofence.Type.IN)) {
                                                nearWindow = geofence.getOutVerificationWindow(context);
                                            } else if (geofence.getType().equals(KLGeofence.Type.OUT)) {
                                                nearWindow = geofence.getInVerificationWindow(context);
                                            }
                                            // A negative window means none was chosen. Otherwise
                                            // wifi and gps logging are requested, critical logging
                                            // only if configBool1183 is true, and the time is
                                            // tightened; for example, a 45 s window against a
                                            // current 60000 gives 45000.
                                            if (nearWindow >= 0.0f) {
                                                featureIterationParameters.logWifi(scopedStorage, "Near");
                                                featureIterationParameters.logGps(scopedStorage, "Near");
                                                if (scopedStorage.getBooleanValue(KLConstants.configBool1183)) {
                                                    featureIterationParameters.logCritical(scopedStorage, "Near");
                                                }
                                                featureIterationParameters.setLocationTime(Math.min(DateUtils.secondsToMillis(nearWindow), featureIterationParameters.getLocationTime()));
                                                break;
                                            }
                                        } else {
                                            featureIterationParameters.setLocationTime(0L);
                                            featureIterationParameters.logCritical(scopedStorage, "Always-Near");
                                            featureIterationParameters.logAlwaysLocation(scopedStorage, "Always-Near");
                                            break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The count is the push-range size taken before the loop, matching the Start heartbeat.
        scopedStorage.executeKeyedIf("HB_FEATURE_GEOFENCE", new String[]{"Finish", String.valueOf(geofencesInPushRange.size())}, KLConstants.configBool6940);
        return featureIterationParameters;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public String getName() {
        return LOG_TAG;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public FeatureType getType() {
        return FeatureType.GEOFENCE;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<DefaultableBoolean> getStateKey() {
        return KLConstants.settingEnum65;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public void start(Context context) {
        // Clears the per-geofence counters held by the geofence store that the service container
        // owns.
        ServiceContainer.getInstance().getGeofenceStore().resetGeofenceCounters(context);
    }
}
