/*
 * Turns one session's walk, run and shake counts into a walking verdict smoothed over the last few
 * sessions. classify labels the counts STILL, WALKING or UNKNOWN using configured thresholds and
 * writes that label into a circular window. buildResult then maps the share of WALKING labels in
 * the window to ACTIVE, SUSPECT_ACTIVE or NOT_ACTIVE. classify is synchronized because it advances
 * the shared window index.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.shared.KLConstants;

import java.util.HashMap;

public class MotionClassifier {
    private static final String tag = MotionClassifier.class.getSimpleName() + ": ";
    private static int maxSamples = 200;
    enum MotionActivity {
        STILL  ,
        WALKING,
        UNKNOWN
    }
    private int       index      = 0;
    private final int windowLength;
    private final MotionActivity[] states;
    /**
     * windowLength must be positive: it sizes the label ring and is the modulus used to advance
     * index.
     */
    public MotionClassifier(int windowLength) {
        this.windowLength = windowLength;
        states = new MotionActivity[windowLength];
    }
    public MotionClassifier() {
        this(3);
    }
    public synchronized HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> classify(ScopedStorage config, MotionSensorReader.MotionCounts counts) {
        final int     crit     = config.getIntValue  (KLConstants.walkStepThreshold);
        final float   ratio    = config.getFloatValue(KLConstants.walkRatioThreshold);
        final boolean consider = config.getBooleanValue(KLConstants.countRunAsWalk);
        final int     up       = counts.getWalk ();
        final int     down     = counts.getRun  ();
        final int     shake    = counts.getShake();
        final int     total    = up + down + shake;
        float   upPercent   = DateUtils.toPercent(up  , total);
        float   downPercent = DateUtils.toPercent(down, total);
        // With countRunAsWalk set, run counts join walk counts in both the step count and the
        // percentage; shakes never count as steps but always enlarge total.
        upPercent   = consider ? upPercent   + downPercent: upPercent  ;
        final int steps = consider ? up + down : up;
        // Not more than walkStepThreshold steps means STILL whatever the ratio; more steps with a
        // walk percentage above walkRatioThreshold means WALKING, otherwise UNKNOWN. E.g. 8
        // counted steps against a threshold of 10 is STILL.
        MotionActivity classify = steps > crit ? upPercent > ratio ? MotionActivity.WALKING : MotionActivity.UNKNOWN :
                             MotionActivity.STILL;
        states[index] = classify; // add to most recent
        index = (index + 1) % windowLength; // incr. index
        return buildResult(config);
    }
    private HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> buildResult(ScopedStorage config) {
        // Slots never written are still null and so count as not walking until the window has
        // filled once.
        int c = 0;
        for (MotionActivity act : states)
            if (act == MotionActivity.WALKING) ++c;
        final HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> result = new HashMap<>();
        final int pct = DateUtils.toPercent(c, states.length);
        KLMotionDetection.MotionState  st = KLMotionDetection.MotionState.NOT_ACTIVE;
        // A window with no WALKING labels is NOT_ACTIVE without reading either threshold;
        // otherwise the active threshold is tested before the suspect one and both comparisons are
        // strict.
        if (pct > 0) {
            if (pct > config.getIntValue(KLConstants.walkActiveThreshold))
                st = KLMotionDetection.MotionState.ACTIVE;
            else if (pct > config.getIntValue(KLConstants.walkSuspectThreshold)) {
                st = KLMotionDetection.MotionState.SUSPECT_ACTIVE;
            }
        }
        result.put(KLMotionDetection.MotionFeature.WALKING, st);
        return result;
    }
}
