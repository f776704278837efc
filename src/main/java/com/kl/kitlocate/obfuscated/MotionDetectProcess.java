/*
 * Runs one motion iteration. It starts the accelerometer reader, waits the configured window and
 * always stops the reader. It then turns the counts into per-feature states. DRIVING is derived
 * from WALKING and a stored state, and the states go out with the most recent known location.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.shared.KLConstants;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The MOTION strategy: samples the accelerometer for one window, classifies the counts and hands
 * the motion states with the recent location to the features.
 */
public class MotionDetectProcess extends LocationIterationTask {
    /**
     * Both are kept across iterations and restarted by each collectLocation call.
     */
    private final MotionSensorReader sensorReader = new MotionSensorReader();
    private final MotionClassifier classifier = new MotionClassifier();

    @Override
    protected boolean shouldCollect(Context context, ScopedStorage storage, boolean componentChanged,
                                    FeatureIterationParameters params) {
        // Runs on every iteration, whatever the parameters.
        return true;
    }

    @Override
    protected IterationResult collectLocation(Service service, ScopedStorage storage,
                                              ServiceComponent componentType,
                                              FeatureIterationParameters params,
                                              boolean componentChanged) throws InterruptedException {
        sensorReader.start(service);
        MotionSensorReader.MotionCounts counts;
        try {
            awaitDelay(storage.getLongValue(KLConstants.ACCELEROMETER_WAIT_TIME), TimeUnit.MILLISECONDS);
        } finally {
            // Stopped in finally, so the sensors are released even when the wait is interrupted;
            // the exception then still propagates.
            counts = sensorReader.stop();
        }
        // No result when the task stopped during the window or the reader gave no counts.
        if (!isActive() || counts == null) {
            return null;
        }
        HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> states = classifier.classify(storage, counts);
        // Walking means not driving; otherwise the last hardware reading of driving stands.
        KLMotionDetection.MotionState walking = states.get(KLMotionDetection.MotionFeature.WALKING);
        // When WALKING is ACTIVE, DRIVING becomes NOT_ACTIVE. Otherwise the stored string is
        // parsed with valueOf, which throws for a name that is no MotionState constant.
        states.put(KLMotionDetection.MotionFeature.DRIVING, walking == KLMotionDetection.MotionState.ACTIVE
                ? KLMotionDetection.MotionState.NOT_ACTIVE
                : KLMotionDetection.MotionState.valueOf(storage.getStringPref(KLMotionDetection.MotionFeature.DRIVING.getLCLMotionIterationState())));
        // Takes the recent known location instead of requesting a new fix.
        KLLocationValue location = LocationResolver.getInstance().getRecentLocation(service, storage, true, false);
        return new IterationResult(ResultKind.NORMAL, new DetectionContext(componentType, location, states));
    }
}
