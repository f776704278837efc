/*
 * Tracks the motion states reported with each location request as a lazily created singleton
 * feature. Each feature's state is stored as a string pref, and when any reported state differs
 * from its stored value, callbacks receive the full map of states. DrivingDetectionEngine is added
 * as a sub-feature. onRun removes settingBool304 before the base iteration runs, and
 * buildFeatureParams asks for motion logging only if that pref reads true when the params are
 * built.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.shared.KLConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotionDetectionFeature extends LocationFeature {
    private static MotionDetectionFeature instance;

    public static synchronized MotionDetectionFeature getInstance() {
        MotionDetectionFeature motionDetectionFeature;
        synchronized (MotionDetectionFeature.class) {
            if (instance == null) {
                instance = new MotionDetectionFeature();
            }
            motionDetectionFeature = instance;
        }
        return motionDetectionFeature;
    }

    private MotionDetectionFeature() {
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<String> getIdKey() {
        return KLConstants.settingStr281;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<String> getCallbackKey() {
        return KLConstants.settingStr307;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public String getName() {
        return "FeatureMotionDetection: ";
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public FeatureType getType() {
        return FeatureType.MOTION_DETECTION;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public TimedValueBase<DefaultableBoolean> getStateKey() {
        return KLConstants.settingEnum119;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public void start(Context context) {
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public List<CountedFeature> getSubFeatures(List<CountedFeature> list) {
        list.add(DrivingDetectionEngine.getInstance());
        return list;
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    protected void onStart(Context context, boolean flag) {
        startIteration(context, flag, "FUN_MOTION");
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    protected void onRun(ScopedStorage scopedStorage, boolean flag) {
        // Removal comes before runIteration, so the check in buildFeatureParams sees only a value
        // written after this point in the run.
        scopedStorage.removePref(KLConstants.settingBool304);
        runIteration(scopedStorage, flag, "FUN_MOTION");
    }

    @Override // com.kl.kitlocate.obfuscated.LocationFeature
    public FeatureIterationParameters buildFeatureParams(Context context, ScopedStorage scopedStorage, LocationSnapshot locationSnapshot, TriggerType triggerType, long time) {
        FeatureIterationParameters featureIterationParameters = null;
        if (isEnabled(scopedStorage)) {
            FeatureIterationParameters parameters = new FeatureIterationParameters("FeatureMotionDetection: ", FeatureType.MOTION_DETECTION);
            if (locationSnapshot.getRequest().getMotionStates() != null) {
                // The stored states are read first so that the callback receives an entry for
                // every MotionFeature, with only the changed entries replaced.
                HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> readMotionStates = readMotionStates(scopedStorage);
                boolean changed = false;
                for (Object item : locationSnapshot.getRequest().getMotionStates().entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    KLMotionDetection.MotionState value = (KLMotionDetection.MotionState) entry.getValue();
                    // A null state is skipped and leaves its stored value untouched.
                    if (value != null) {
                        KLMotionDetection.MotionFeature feature = (KLMotionDetection.MotionFeature) entry.getKey();
                        // MotionState.valueOf throws if the stored string is not a constant name,
                        // so each feature's pref must already hold one.
                        if (value != KLMotionDetection.MotionState.valueOf(scopedStorage.getStringPref(feature.getLCLClientState()))) {
                            changed = true;
                            readMotionStates.put(feature, value);
                        }
                        // Every non-null state is written back, even when it did not change.
                        scopedStorage.setStringPref(feature.getLCLClientState(), value.name());
                    }
                }
                if (changed) {
                    CallbackDispatcher.notifyMotionStateChanged(context, readMotionStates, getIdKey());
                }
            }
            if (scopedStorage.getBooleanPref(KLConstants.settingBool304)) {
                parameters.logMotion(scopedStorage, "Motion Feature");
            }
            featureIterationParameters = parameters;
        }
        return featureIterationParameters;
    }

    /**
     * Builds one entry per MotionFeature constant from its stored string.
     */
    private HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> readMotionStates(ScopedStorage scopedStorage) {
        HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> hashMap = new HashMap<>();
        for (KLMotionDetection.MotionFeature motionFeature : KLMotionDetection.MotionFeature.values()) {
            hashMap.put(motionFeature, KLMotionDetection.MotionState.valueOf(scopedStorage.getStringPref(motionFeature.getLCLClientState())));
        }
        return hashMap;
    }
}
