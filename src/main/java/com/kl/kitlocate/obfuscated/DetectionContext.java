/*
 * Holds the inputs of one detection pass: the component that triggered it, a location and a map of
 * motion feature states. A null location is replaced by a new empty KLLocationValue and a null map
 * by an empty HashMap, so neither getter returns null. The source is stored as given and may be
 * null.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLMotionDetection;

import java.io.Serializable;
import java.util.HashMap;

public class DetectionContext implements Serializable {
    private final ServiceComponent source;
    private final KLLocationValue location;
    private final HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> motionStates;

    public DetectionContext(ServiceComponent source, KLLocationValue location, HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> states) {
        this.source = source;
        if (location != null)
            this.location = location;
        else
            this.location = new KLLocationValue();

        if (states == null)
            motionStates = new HashMap<>();
        else
            motionStates = states;
    }

    public KLLocationValue getLocation() {
        return location;
    }

    public HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> getMotionStates() {
        // Returns the same map that was passed in or created here, not a copy, so changes made by
        // callers are visible to every holder of this context.
        return motionStates;
    }

    public ServiceComponent getSource() {
        return source;
    }
}
