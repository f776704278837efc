/*
 * Decides whether the device is driving by running a speed-threshold state machine on location
 * triggers and merging its result with a hardware motion state. buildFeatureParams does all the
 * work. On a LOCATION trigger it loads the stored speed, advances the location state and a retry
 * counter kept in ScopedStorage, and picks a location interval. On other triggers it reuses the
 * stored location state. Both states are then combined, either directly or through
 * MotionStateTable, into the DRIVING entry of the request's motion-state map, and saved back so
 * the next call can read them.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.class_interface.KLSpeedsPackage;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionFeature;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionState;
import com.kl.kitlocate.shared.KLConstants;

public class DrivingDetectionEngine extends CountedFeature
{

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one engine.
     */
    private static DrivingDetectionEngine instance = null;

    public static synchronized DrivingDetectionEngine getInstance()
    {
        if(instance == null)
            instance = new DrivingDetectionEngine();
        return instance;
    }

    @Override
    public String getName()
    {
        return "EngineDrivingDetection: ";
    }

    @Override
    public FeatureType getType()
    {
        return FeatureType.INTERNAL_DRIVING_DETECTION;
    }

    /**
     * Returns null because this engine supplies no id key.
     */
    @Override
    public TimedValueBase<String> getIdKey()
    {
        return null;
    }

    @Override
    public TimedValueBase<String> getCallbackKey()
    {
        return null;
    }

    @Override
    public TimedValueBase<Integer> getCounterKey()
    {
        return KLConstants.settingInt230;
    }

    @Override
    public TimedValueBase<DefaultableBoolean> getStateKey()
    {
        return KLConstants.settingEnum227;
    }

    /**
     * Does nothing; the iteration work goes through onStart and onRun, which pass the
     * FUN_ENGINE_DRIVING tag to the shared iteration helpers.
     */
    @Override
    public void start(Context ctx)
    {
    }

    @Override
    protected void onStart(Context ctx, boolean update)
    {
        startIteration(ctx, update, "FUN_ENGINE_DRIVING");
    }

    @Override
    protected void onRun(ScopedStorage ss, boolean update)
    {
        runIteration(ss, update, "FUN_ENGINE_DRIVING");
    }

    @Override
    public FeatureIterationParameters buildFeatureParams(final Context ctx, final ScopedStorage ss, final LocationSnapshot locSnap, final TriggerType type, final long setTime)
    {
    	// Returns null while the feature is disabled. Only LOCATION triggers re-evaluate speed.
    	// Other triggers reuse the last stored location-derived state and take the hardware state
    	// from the snapshot. So each call refreshes one input and keeps the other's last stored
    	// value.
    	FeatureIterationParameters params = null;
        if(isEnabled(ss))
        {
            params = new FeatureIterationParameters("EngineDrivingDetection: ", FeatureType.DRIVING_DETECTION);
            boolean ranHW = false;
            if(type == TriggerType.LOCATION)
            {
				/*
				 *    never look at location age here, only if we actually have a valid location. 
				 *    
				 */
            	if (!KLLocationValue.isLocationFound(locSnap.getRequest().getLocation())){
            		// With no location found, the state machine is not advanced and no stored
            		// state is changed.
            		return createParams(ss, setTime).logProblem(ss,"Driving - NO LOCATION");
            	}else{
            		ranHW = true;
            	}
            }
            MotionState curState = null;
            MotionState hwState = null;
            if(ranHW)
            {
                KLSpeedsPackage speed = KLSpeedsPackage.load(ss);
                // An invalid speed package also returns early, so the counter and the stored
                // states stay as they were.
                if(!speed.isValid())
                    return createParams(ss, setTime);
                curState = MotionState.valueOf(ss.getStringPref(KLConstants.settingStr229));
                int maxTries = ss.getIntPref(KLConstants.settingInt228);
                // maxTries counts repeated suspect readings; driveStopMuliplier is the configured
                // limit at which a suspect state that has not been confirmed falls back to
                // NOT_ACTIVE.
                int driveStopMuliplier = ss.getIntValue(KLConstants.configInt1176);
                float spd = speed.getSpeedInKmPerHour();
                boolean doTransition = false;
                // Hysteresis thresholds in km/h: ACTIVE is left below 7, NOT_ACTIVE is left above
                // 10, SUSPECT_ACTIVE is confirmed above 25, and SUSPECT_NOT_ACTIVE returns to
                // ACTIVE above 7. For example, with a limit of 3, a counter of 1 and
                // SUSPECT_ACTIVE at 15 km/h, the counter goes to 2, then to 3, and the third such
                // reading moves the state to NOT_ACTIVE.
                switch(curState)
                {
                case ACTIVE:
                    if(spd < 7F)
                    {
                        curState = MotionState.SUSPECT_NOT_ACTIVE;
                        doTransition = true;
                    }
                    break;

                case NOT_ACTIVE:
                    if(spd > 10F)
                    {
                        curState = MotionState.SUSPECT_ACTIVE;
                        doTransition = true;
                    }
                    break;

                case SUSPECT_ACTIVE:
                    if(spd > 25F)
                    {
                        curState = MotionState.ACTIVE;
                        doTransition = true;
                    } else
                    if(maxTries >= driveStopMuliplier)
                    {
                        curState = MotionState.NOT_ACTIVE;
                        doTransition = true;
                    } else
                        maxTries++;
                    break;

                case SUSPECT_NOT_ACTIVE:
                    if(spd > 7F)
                    {
                        curState = MotionState.ACTIVE;
                        doTransition = true;
                    } else
                    if(maxTries >= driveStopMuliplier)
                    {
                        curState = MotionState.NOT_ACTIVE;
                        doTransition = true;
                    } else
                        maxTries++;
                    break;
                }
                // Any transition resets the counter to 1. Non-final targets get the suspect log
                // entries, and the GPS entry among them is skipped only when the new state is
                // SUSPECT_ACTIVE.
                if(doTransition)
                {
                    if(!curState.isFinalState())
                    {
                        if(curState != MotionState.SUSPECT_ACTIVE)
                        	params.logGps(ss, "Internal Suspect - Not driving");
                    	params.logCritical(ss, "Internal Suspect");
                        params.logAvoid(ss, "Internal Suspect");
                    	params.logLong(ss, "Internal Suspect");
                    } else if(curState == MotionState.ACTIVE)
                    	params.logAvoid(ss, "Internal Driving");
                    maxTries = 1;
                } else if(!curState.isFinalState() && maxTries >= driveStopMuliplier)
                	params.logGps(ss, "Internal Suspect Driving");
                // Location interval in ms: 30000 while ACTIVE and 45000 in either suspect state.
                // NOT_ACTIVE has no case, so it keeps whatever interval params already holds.
                switch(curState)
                {
                case ACTIVE:
                	params.setLocationTime(30000L);
                    break;

                case SUSPECT_ACTIVE:
                    params.setLocationTime(45000L);
                    break;

                case SUSPECT_NOT_ACTIVE:
                    params.setLocationTime(45000L);
                    break;
                }
                // Publishes the speed-based state now; it is overwritten below by either the same
                // state or the combined one.
                locSnap.getRequest().getMotionStates().put(MotionFeature.DRIVING, curState);
                ss.setIntPref(KLConstants.settingInt228, maxTries);
                ss.setStringPref(KLConstants.settingStr229, curState.name());
                // On this path the hardware input is the value saved by an earlier call, not the
                // one in the snapshot.
                hwState = MotionState.valueOf(ss.getStringPref(MotionFeature.DRIVING.getLCLMotionIterationState()));
            } else
            {
                // Non-location triggers take the location state saved by an earlier call together
                // with the current hardware state from the request.
                curState = MotionState.valueOf(ss.getStringPref(MotionFeature.DRIVING.getLCLLocationIterationState()));
                hwState = locSnap.getRequest().getMotionStates().get(MotionFeature.DRIVING);
            }
            // When this setting is true, the hardware state is ignored and the speed-based state
            // is published as it is; otherwise MotionStateTable merges the two.
            if(ss.getBooleanPref(KLConstants.settingBool290))
            {
                locSnap.getRequest().getMotionStates().put(MotionFeature.DRIVING, curState);
            } else
            {
                MotionState stateNext = MotionStateTable.getInstance().resolveNextState(ss, curState, hwState);
                locSnap.getRequest().getMotionStates().put(MotionFeature.DRIVING, stateNext);
            }
            // Both inputs are saved, so the next call can reuse whichever one its trigger does not
            // refresh.
            ss.setStringPref(MotionFeature.DRIVING.getLCLLocationIterationState(), curState.name());
            ss.setStringPref(MotionFeature.DRIVING.getLCLMotionIterationState(), hwState.name());
        }
        
        return params;
    }
}
