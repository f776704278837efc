/*
 * Base for one location feature. Each feature has a stored on/off state, an optional key for the
 * callback class and a key for the last reported callback. startFeature switches a feature on
 * through onStart, and runFeature runs it through onRun and then switches it off. The build*Params
 * methods produce one iteration's wake request, chosen by trigger type. startIteration and
 * runIteration pass start and run on to the CountedFeature sub-features. All state-changing entry
 * points are synchronized on the feature instance.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLAbstractResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationFeature {

    public abstract String getName();

    public abstract FeatureType getType();

    public abstract TimedValueBase<String> getIdKey();

    public abstract TimedValueBase<String> getCallbackKey();

    public abstract TimedValueBase<DefaultableBoolean> getStateKey();

    private final static String TAG = LocationFeature.class.getSimpleName() + ": ";

    public final synchronized void runFeature(ScopedStorage storage, boolean runningIteration) {
        // isActive is evaluated once per call. In CountedFeature it also lowers the counter, so
        // every call consumes one pending start.
        if(isActive(storage)) {
            onRun(storage, runningIteration);
            // The state is cleared only after onRun, and then the stored callback class is
            // forgotten.
            setEnabled(storage, false);
            if (getIdKey() != null) {
                storage.removePref(getIdKey());
            }
        }
    }

    public final synchronized void startFeature(Context context, boolean forceFlag, Class<? extends IKLAbstractResponse> handler) {
        ScopedStorage storage = new ScopedStorage(context);

        if(isInactive(storage)) {
            onStart(context, forceFlag);
            setEnabled(storage, true);
        }

        // The handler's class name is stored only if Class.forName can load it. Otherwise the id
        // key is removed, and the logged id becomes "null" or "empty(name)".
        if (getIdKey() != null) {
            String callbackId = "null";
            boolean handlerFlag = false;
            if (handler != null) {
                callbackId = handler.getName();
                Class handlerClass = null;
                try {
                    handlerClass = Class.forName(callbackId);
                } catch (ClassNotFoundException e) {
                    // handler class not loadable; recorded as empty below
                }
                if (handlerClass != null) {
                    handlerFlag = true;
                    storage.setStringPref(getIdKey(), callbackId);
                } else if (callbackId != null) {
                    callbackId = "empty(" + callbackId + ")";
                } else {
                    callbackId = "empty(null)";
                }
            }

            if(!handlerFlag) {
                storage.removePref(getIdKey());
            }

            // Logs CALLBACKS only when the id differs, ignoring case, from the value stored under
            // the callback key.
            if (getCallbackKey() != null && !callbackId.equalsIgnoreCase(storage.getStringPref(getCallbackKey()))) {
                storage.executeSingle("CALLBACKS", callbackId, KLConstants.logCallbacks);
            }
        }
    }

    /**
     * Adds no sub-features by default. Overrides append to result and return it.
     */
    public List<CountedFeature> getSubFeatures(List<CountedFeature> result) { return result; }

    public abstract void start(Context context);

    protected abstract void onStart(Context context, boolean forceFlag);

    protected abstract void onRun(ScopedStorage storage, boolean runningIteration);

    public boolean isActive(ScopedStorage storage) {
        return isEnabled(storage);
    }

    public boolean isInactive(ScopedStorage storage) {
        return !isEnabled(storage);
    }

    /**
     * Only the value counts here. Whether it is a default is ignored, unlike in startIteration and
     * runIteration.
     */
    public final boolean isEnabled(ScopedStorage storage) {
        DefaultableBoolean switchState = storage.getObjectPref(getStateKey());
        return switchState.isValue();
    }

    public final void setEnabled(ScopedStorage storage, boolean value) {
        // Stored with the default flag false, so later reads see an explicit choice.
        storage.setObjectPref(getStateKey(), DefaultableBoolean.of(value, false));
    }

    public FeatureIterationParameters buildParams(Context context, ScopedStorage storage, LocationSnapshot response, long timeDiffMillis) {
        return createParams(storage, timeDiffMillis);
    }

    public FeatureIterationParameters buildLocationParams(Context context, ScopedStorage storage, LocationSnapshot response, long timeDiffMillis) {
        KLLocationValue locationValue = response.getRequest().getLocation();

        if(!KLLocationValue.isLocationFound(locationValue)) {
            // Without a location, the request carries the problem flag and buildParams is skipped.
            return createParams(storage, timeDiffMillis).logProblem(storage, "Abstract(" + getType().name() + ") - NO LOCATION");
        } else {
            return buildParams(context, storage, response, timeDiffMillis);
        }
    }

    public FeatureIterationParameters buildMotionParams(Context context, ScopedStorage storage, LocationSnapshot response, long timeDiffMillis) {
        return createParams(storage, timeDiffMillis);
    }

    /**
     * Returns null when the feature is off or the trigger is COMMUNICATION, so callers must handle
     * null.
     */
    public FeatureIterationParameters buildFeatureParams(Context context, ScopedStorage storage, LocationSnapshot response, TriggerType triggerType, long timeDiffMillis) {
        if(isEnabled(storage)) {
            if(triggerType == TriggerType.LOCATION) {
                return buildLocationParams(context, storage, response, timeDiffMillis);
            } else if(triggerType == TriggerType.MOTION) {
                return buildMotionParams(context, storage, response, timeDiffMillis);
            }
        }
        return null;
    }

    public final FeatureIterationParameters createParams(ScopedStorage storage, long timeDiffMillis) {
        FeatureIterationParameters params = FeatureIterationParameters.create(storage, getName(), getType());
        // Shifts a pending delay by the time already elapsed, clamped at zero. Example: 60000
        // minus 15000 gives 45000, and a diff of 90000 gives 0. Long.MAX_VALUE is left untouched.
        if(timeDiffMillis > 0 && params.hasLocationTime()) {
            params.setLocationTime(Math.max(0, params.getLocationTime() - timeDiffMillis));
        }
        return params;
    }

    public final synchronized void startIteration(Context context, boolean forceFlag, String runName) {
        ScopedStorage storage = new ScopedStorage(context);
        boolean activeFlag = false;
        if(forceFlag) {
            DefaultableBoolean switchState = storage.getObjectPref(getStateKey());
            // A forced start counts as activation only if the state is still default or off. Only
            // then is the start logged with "1".
            if(switchState.isDefaultFlag() || !switchState.isValue()) {
                activeFlag = true;
                storage.executeSingle(runName, "1", KLConstants.logFeatureStart);
            }
        }

        for(CountedFeature feature : getSubFeatures(new ArrayList<CountedFeature>())) {
            feature.startFeature(context, forceFlag, null);
        }

        // Fired on every call, with activeFlag telling listeners whether this forced start
        // activated the feature.
        EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.FORCE_LOCATION_ITERATION, new TimedEventPayload(activeFlag));
    }

    public final synchronized void runIteration(ScopedStorage storage, boolean runningIteration, String runName) {
        if(runningIteration) {
            DefaultableBoolean switchState = storage.getObjectPref(getStateKey());
            // Logs "0" when a running iteration finds the state default or on.
            if (switchState.isDefaultFlag() || switchState.isValue()) {
                storage.executeSingle(runName, "0", KLConstants.logFeatureStop);
            }
        }

        for(CountedFeature feature : getSubFeatures(new ArrayList<CountedFeature>())) {
            feature.runFeature(storage, runningIteration);
        }
    }
}
