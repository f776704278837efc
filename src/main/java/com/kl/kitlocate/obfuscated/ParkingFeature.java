/*
 * Detects parking as a lazily created singleton feature driven by a three-state machine stored by
 * name in settingStr231. Active driving near geofences moves it to waiting for walking. Active
 * walking then reports parking at the request location, or waits for a location when none was
 * found. A report triggers the callback only if that location is inside a geofence's push radius.
 * Any throwable during a run is logged, and whatever params were built before it are returned.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.List;

public class ParkingFeature extends LocationFeature {
    private static final String LOG_TAG = ParkingFeature.class.getSimpleName() + " :";
    private static ParkingFeature instance;

    /**
     * The state is stored by constant name, so renaming a constant makes older stored values fail
     * in valueOf.
     */
    public enum ParkingState {
        NONE,
        WAITING_FOR_WALKING,
        WAITING_FOR_LOCATION
    }

    private ParkingFeature() {
    }

    public static synchronized ParkingFeature getInstance() {
        ParkingFeature parkingFeature;
        synchronized (ParkingFeature.class) {
            if (instance == null) {
                instance = new ParkingFeature();
            }
            parkingFeature = instance;
        }
        return parkingFeature;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<String> getIdKey() {
        return KLConstants.settingStr282;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<String> getCallbackKey() {
        return KLConstants.settingStr308;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<DefaultableBoolean> getStateKey() {
        return KLConstants.settingEnum221;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public void start(Context context) {
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    protected void onStart(Context context, boolean flag) {
        startIteration(context, flag, "PARKING");
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    protected void onRun(ScopedStorage scopedStorage, boolean flag) {
        runIteration(scopedStorage, flag, "PARKING");
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public String getName() {
        return LOG_TAG;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public FeatureType getType() {
        return FeatureType.PARKING_DETECTION;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public List<CountedFeature> getSubFeatures(List<CountedFeature> list) {
        list.add(DrivingDetectionEngine.getInstance());
        return list;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public FeatureIterationParameters buildFeatureParams(Context context, ScopedStorage scopedStorage, LocationSnapshot locationSnapshot, TriggerType triggerType, long time) {
        FeatureIterationParameters featureIterationParameters = null;
        try {
            if (isEnabled(scopedStorage)) {
                featureIterationParameters = new FeatureIterationParameters(LOG_TAG, getType());
                // valueOf throws on a stored string that is not a constant name, and the catch
                // below then skips saving the state.
                ParkingState parkingState = ParkingState.valueOf(scopedStorage.getStringPref(KLConstants.settingStr231));
                switch (parkingState) {
                    case NONE:
                        // The nearby check uses the snapshot's own location, while reporting uses
                        // the request's location. A null motion-state map throws here, is caught
                        // below, and leaves the stored state unchanged.
                        if (locationSnapshot.getRequest().getMotionStates().get(KLMotionDetection.MotionFeature.DRIVING) == KLMotionDetection.MotionState.ACTIVE && hasNearbyGeofences(scopedStorage, locationSnapshot.getLocation())) {
                            parkingState = ParkingState.WAITING_FOR_WALKING;
                        }
                        break;
                    case WAITING_FOR_WALKING:
                        KLMotionDetection.MotionState motionState = locationSnapshot.getRequest().getMotionStates().get(KLMotionDetection.MotionFeature.WALKING);
                        if (motionState == KLMotionDetection.MotionState.ACTIVE) {
                            // Reporting goes back to NONE at once; without a found location, the
                            // next runs wait in WAITING_FOR_LOCATION.
                            if (KLLocationValue.isLocationFound(locationSnapshot.getRequest().getLocation())) {
                                reportParking(context, locationSnapshot.getRequest().getLocation());
                                parkingState = ParkingState.NONE;
                            } else {
                                parkingState = ParkingState.WAITING_FOR_LOCATION;
                            }
                        } else if (motionState != null && !motionState.isFinalState()) {
                            featureIterationParameters.logCritical(scopedStorage, "Parking SUSPECT WALKING");
                            featureIterationParameters.logAvoid(scopedStorage, "Parking SUSPECT WALKING");
                            featureIterationParameters.logGps(scopedStorage, "Parking SUSPECT WALKING");
                            if (scopedStorage.getBooleanValue(KLConstants.configBool1167)) {
                                featureIterationParameters.logLong(scopedStorage, "Parking SUSPECT WALKING");
                            }
                        }
                        break;
                    case WAITING_FOR_LOCATION:
                        // Stays in this state across runs until a location is found, and motion
                        // states are not checked here.
                        if (KLLocationValue.isLocationFound(locationSnapshot.getRequest().getLocation())) {
                            reportParking(context, locationSnapshot.getRequest().getLocation());
                            parkingState = ParkingState.NONE;
                            break;
                        } else {
                            break;
                        }
                    default:
                        break;
                }
                // This covers a state just entered or kept. For example, active driving near a
                // geofence moves to WAITING_FOR_WALKING and asks for motion logging in the same
                // run, while moving away from every geofence drops back to NONE.
                if (parkingState == ParkingState.WAITING_FOR_WALKING) {
                    if (hasNearbyGeofences(scopedStorage, locationSnapshot.getLocation())) {
                        featureIterationParameters.logMotion(scopedStorage, "Parking detection near POI");
                    } else {
                        parkingState = ParkingState.NONE;
                    }
                }
                // The state is saved on every enabled run that reaches this line, even when it did
                // not change.
                scopedStorage.setStringPref(KLConstants.settingStr231, parkingState.name());
            }
        } catch (Throwable th) {
            ConfigProvider.getInstance().logError(context, "n111", th);
        }
        return featureIterationParameters;
    }

    private boolean hasInsideGeofence(Context context, ScopedStorage scopedStorage, KLLocationValue location) {
        // Candidates are loaded within the configFloat1166 radius only, which is narrower than the
        // nearby check below.
        ArrayList<KLGeofence> loadGeofencesNear = scopedStorage.loadGeofencesNear(location, scopedStorage.getFloatValue(KLConstants.configFloat1166));
        scopedStorage.getFloatValue(KLConstants.configFloat1172);
        for (KLGeofence geofence : loadGeofencesNear) {
            // Returns at the first geofence whose proximity against its push radius is IN.
            if (geofence.getProximity(context, scopedStorage, location, geofence.getPushRadiusInMeters(context)) == KLGeofence.Proximity.IN) {
                return true;
            }
        }
        return false;
    }

    private boolean hasNearbyGeofences(ScopedStorage scopedStorage, KLLocationValue location) {
        // The nearby radius is the float config plus the float setting, wider than the radius used
        // to load geofences for the inside check.
        return scopedStorage.loadGeofencesNear(location, scopedStorage.getFloatValue(KLConstants.configFloat1166) + scopedStorage.getFloatPref(KLConstants.settingFloat19)).size() > 0;
    }

    private void reportParking(Context context, KLLocationValue location) {
        // The inside check uses a new ScopedStorage built from the context, not the storage of the
        // calling iteration.
        if (hasInsideGeofence(context, new ScopedStorage(context), location)) {
            CallbackDispatcher.notifyParkingDetected(context, location, getIdKey());
        }
    }
}
