/*
 * Lazily created singleton that owns two ordered lists of location features and runs them for each
 * location evaluation. evaluateLocation either returns a squelch result while the configured
 * squelch delay is positive, or runs the base list and then the main list against one shared
 * LocationSnapshot. The non-null parameters each feature returns are gathered into one combined
 * result. As a listener it starts every main feature on SAFE_BOOT_COMPLETED and calls runFeature
 * on each of them for a SHUT_KITLOCATE query. Evaluation is synchronized on the instance, so
 * concurrent callers run one at a time.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;

public class FeatureManager implements EventListener, QueryListener {
    private static FeatureManager instance = null;

    public static synchronized FeatureManager getInstance() {
        if (instance == null)
            instance = new FeatureManager();
        return instance;
    }

    /**
     * baseFeatures run before features on every evaluation but are never touched by startAll,
     * shutdown or isHandled, which iterate only the main list.
     */
    private final ArrayList<LocationFeature> baseFeatures;
    private final ArrayList<LocationFeature> features;

    private FeatureManager() {
        baseFeatures = new ArrayList<>();
        baseFeatures.add(DrivingDetectionEngine.getInstance());
        features = new ArrayList<>();
        features.add(PeriodicFeature.getInstance());
        features.add(GeofenceFeature.getInstance());
        features.add(MotionDetectionFeature.getInstance());
        features.add(ParkingFeature.getInstance());
    }

    private static final String TAG = FeatureManager.class.getSimpleName() + ": ";

    @Override
    public void onEvent(Context context, EventTypes.EventType eventType, EventPayload eventPayload) {
        switch (eventType) {
            case SAFE_BOOT_COMPLETED:
                startAll(context);
                break;
            default:
                break;
        }
    }

    @Override
    public CheckResult onQuery(Context context, EventTypes.QueryType key, EventPayload eventPayload) {
        // Always null: SHUT_KITLOCATE is handled only for its side effect.
        CheckResult result = null;
        switch (key) {
            case SHUT_KITLOCATE:
                shutdown(new ScopedStorage(context), true);
                break;
            default:
                break;
        }
        return result;
    }

    private void startAll(Context context) {
        for (LocationFeature f : features)
            f.start(context);
    }

    /**
     * True as soon as any main-list feature is enabled for the scope; base features are not
     * consulted.
     */
    public boolean isHandled(ScopedStorage scope) {
        boolean result = false;
        for (LocationFeature f : features) {
            if (f.isEnabled(scope)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Calls runFeature on each main feature with isBooting passed through; onQuery passes true.
     */
    public void shutdown(ScopedStorage scope, boolean isBooting) {
        for (LocationFeature f : features)
            f.runFeature(scope, isBooting);
    }

    public synchronized FeatureIterationParameters evaluateLocation(Context context, DetectionContext detectionContext) {
        FeatureIterationParameters iteration;
        ScopedStorage scope = new ScopedStorage(context);
        long squelchLength = ConfigProvider.getInstance().getSquelchDelay(scope);
        // Read before this call overwrites it, so entering or leaving squelch can be detected and
        // alerted once per transition.
        boolean wasSquelched = scope.getBooleanPref(KLConstants.aj);
        // While squelched no feature runs and the stored last-run time is not updated, so the
        // first real run afterwards measures time since the last unsquelched evaluation.
        if (squelchLength > 0) {
            iteration = new FeatureIterationParameters(TAG + " Sequelch", FeatureType.FEATURE_MANAGER);
            iteration.logAvoid(scope, "Squelch");
            iteration.logLong(scope, "Squelch");
            iteration.setLocationTime(squelchLength);
            // The ALERT_SQUELCH entry carrying the delay is sent only on the first squelched call;
            // later calls find the flag already true.
            if (!wasSquelched)
                scope.executeSingle("ALERT_SQUELCH", String.valueOf(squelchLength), KLConstants.hl);
            scope.setBooleanPref(KLConstants.aj, true);
        } else {
            long lastRun = scope.getLongPref(KLConstants.bE);
            // Leaving squelch sends a single AWAKE alert, then the flag is cleared.
            if (wasSquelched)
                scope.executeSingle("ALERT_SQUELCH", "AWAKE", KLConstants.hl);

            scope.setBooleanPref(KLConstants.aj, false);
            ArrayList<FeatureIterationParameters> iterations = new ArrayList<>();
            // One snapshot is shared by both lists, so every feature compares against the same
            // stored location.
            LocationSnapshot snapshot = new LocationSnapshot(scope, detectionContext);
            runFeatures(context, scope, baseFeatures, iterations, snapshot, detectionContext.getSource().getSensorType(), lastRun);
            runFeatures(context, scope, features, iterations, snapshot, detectionContext.getSource().getSensorType(), lastRun);
            // Stamped only after both lists have run; the next evaluation measures timeSince from
            // here.
            scope.setLongPref(KLConstants.bE, Clock.getInstance().currentTime());
            iteration = new FeatureIterationParameters(scope, TAG, KLLocationValue.isLocationFound(detectionContext.getLocation()), iterations, true);
        }
        // Both the squelch result and the combined result are applied to the scope before being
        // returned.
        iteration.applyTo(scope);
        return iteration;
    }

    /**
     * Sends a Start heartbeat, then one heartbeat listing the names of the features that returned
     * parameters; a feature returning null is left out of both the heartbeat and allIterations.
     */
    private void runFeatures(Context context, ScopedStorage scope, ArrayList<LocationFeature> features, ArrayList<FeatureIterationParameters> allIterations, LocationSnapshot snapshot, TriggerType trigger, long lastRun) {
        scope.executeKeyedIf("HB_FEATURE_MANAGER", new String[]{"Start"}, KLConstants.hY);
        ArrayList<String> heartBeats = new ArrayList<>();
        for (LocationFeature feature : features) {
            // -1 means no earlier run is recorded (lastRun 0 or less). For example lastRun 1000
            // and now 61000 give 60000, in Clock's units. It is recomputed per feature, so later
            // features may see a slightly larger value.
            long timeSince = -1;
            if (lastRun > 0)
                timeSince = Clock.getInstance().currentTime() - lastRun;
            FeatureIterationParameters iteration = feature.buildFeatureParams(context, scope, snapshot, trigger, timeSince);
            if (iteration != null) {
                heartBeats.add(feature.getName());
                allIterations.add(iteration);
            }
        }
        scope.executeKeyedIf("HB_FEATURE_MANAGER", heartBeats.toArray(new String[heartBeats.size()]), KLConstants.hY);
    }
}
