/*
 * Maps each kind of background work to the storage keys, strategy, Android service class, trigger
 * type and group that ServiceManager needs to schedule and track it. ServiceManager puts a
 * constant's name() into the start intent's action and turns it back with valueOf when the service
 * starts, so constant names must stay stable. Four constants run inside KLLocationService and
 * belong to the LOCATION group, while COMMUNICATION has its own service class and group.
 * Components that share a service class share one ServicePackage, but each key getter returns its
 * own KLConstants entry, so every component keeps separate counters and timestamps.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.services.KLAccelerometerService;
import com.kl.kitlocate.services.KLLocationService;
import com.kl.kitlocate.shared.KLConstants;

/**
 * Service components
 */
public enum ServiceComponent {

    /**
     * Primary component of the LOCATION group: ServiceGroup.LOCATION returns it, so its strategy
     * decides whether the group counts as active, and it is the component scheduled when that
     * group starts.
     */
    LOCATION {
        // Counter raised each time this component's alarm is cancelled; its value is copied into
        // the start intent, and a start whose value no longer matches is released without running.
        @Override public TimedValueBase<Integer> getRestartCountKey() {
            return KLConstants.locationRestartCount;
        }

        // Holds the requested delay in milliseconds written when the alarm is set; the group
        // health check reads it back as the window length for spotting a missed start.
        @Override public TimedValueBase<Long> getAlarmTimeKey() {
            return KLConstants.locationAlarmTime;
        }

        // Time the alarm was set; it is cleared once the service actually starts, so a positive
        // value means a start is still pending.
        @Override public TimedValueBase<Long> getLastStartKey() {
            return KLConstants.locationLastStart;
        }

        // Written when a start with a matching counter runs; if it is later than the stop time
        // while no package is running, the component stopped without finishing and the group is
        // treated as not working.
        @Override public TimedValueBase<Long> getStartTimeKey() {
            return KLConstants.locationStartTime;
        }

        @Override public TimedValueBase<Long> getStopTimeKey() {
            return KLConstants.locationStopTime;
        }

        // Set when the component is scheduled and cleared when it is reset or finished without
        // markOnly.
        @Override public TimedValueBase<Boolean> getActiveKey() {
            return KLConstants.locationActive;
        }

        // Strategies come from the single ServiceStrategies instance, so every call returns the
        // same object.
        @Override public ServiceTaskRunner getStrategy() {
            return ServiceStrategies.getInstance().getLocationStrategy();
        }

        // Same class as ALWAYS_LOCATION, IDLE and MOTION; a start that reaches a service whose
        // simple name differs from this class's makes that service stop itself.
        @Override public Class getServiceClass() {
            return KLLocationService.class;
        }

        // refreshServices matches finished requests to active components by this value;
        // ALWAYS_LOCATION and IDLE also report LOCATION.
        @Override public TriggerType getSensorType() {
            return TriggerType.LOCATION;
        }

        // Fixed number per constant; the five constants return five different values.
        @Override public int getCode() {
            return 234234;
        }

        @Override public ServiceGroup getGroup() {
            return ServiceGroup.LOCATION;
        }
    },
    /**
     * Shares service class, trigger type and group with LOCATION; only its keys and strategy
     * differ.
     */
    ALWAYS_LOCATION {
        @Override public TimedValueBase<Integer> getRestartCountKey() {
            return KLConstants.alwaysLocationRestartCount;
        }

        @Override public TimedValueBase<Long> getAlarmTimeKey() {
            return KLConstants.alwaysLocationAlarmTime;
        }

        @Override public TimedValueBase<Long> getLastStartKey() {
            return KLConstants.alwaysLocationLastStart;
        }

        @Override public TimedValueBase<Long> getStartTimeKey() {
            return KLConstants.alwaysLocationStartTime;
        }

        @Override public TimedValueBase<Long> getStopTimeKey() {
            return KLConstants.alwaysLocationStopTime;
        }

        @Override public TimedValueBase<Boolean> getActiveKey() {
            return KLConstants.alwaysLocationActive;
        }

        @Override public ServiceTaskRunner getStrategy() {
            return ServiceStrategies.getInstance().getAlwaysLocationStrategy();
        }

        @Override public TriggerType getSensorType() {
            return TriggerType.LOCATION;
        }

        @Override public Class getServiceClass() {
            return KLLocationService.class;
        }

        @Override public int getCode() {
            return 2344111;
        }

        @Override public ServiceGroup getGroup() {
            return ServiceGroup.LOCATION;
        }
    },
    IDLE {
        @Override public TimedValueBase<Integer> getRestartCountKey() {
            return KLConstants.idleRestartCount;
        }

        @Override public TimedValueBase<Long> getAlarmTimeKey() {
            return KLConstants.idleAlarmTime;
        }

        @Override public TimedValueBase<Long> getLastStartKey() {
            return KLConstants.idleLastStart;
        }

        @Override public TimedValueBase<Long> getStartTimeKey() {
            return KLConstants.idleStartTime;
        }

        @Override public TimedValueBase<Long> getStopTimeKey() {
            return KLConstants.idleStopTime;
        }

        @Override public TimedValueBase<Boolean> getActiveKey() {
            return KLConstants.idleActive;
        }

        @Override public ServiceTaskRunner getStrategy() {
            return ServiceStrategies.getInstance().getIdleStrategy();
        }

        @Override public TriggerType getSensorType() {
            return TriggerType.LOCATION;
        }

        @Override public Class getServiceClass() {
            return KLLocationService.class;
        }

        @Override public int getCode() {
            return 444234;
        }

        @Override public ServiceGroup getGroup() {
            return ServiceGroup.LOCATION;
        }
    },
    /**
     * Only constant whose trigger type is MOTION, though it runs in the same service class and
     * group as LOCATION.
     */
    MOTION{
        @Override public TimedValueBase<Integer> getRestartCountKey() {
            return KLConstants.motionRestartCount;
        }

        @Override public TimedValueBase<Long> getAlarmTimeKey() {
            return KLConstants.motionAlarmTime;
        }

        @Override public TimedValueBase<Long> getLastStartKey() {
            return KLConstants.motionLastStart;
        }

        @Override public TimedValueBase<Long> getStartTimeKey() {
            return KLConstants.motionStartTime;
        }

        @Override public TimedValueBase<Long> getStopTimeKey() {
            return KLConstants.motionStopTime;
        }

        @Override public TimedValueBase<Boolean> getActiveKey() {
            return KLConstants.motionActive;
        }

        @Override public ServiceTaskRunner getStrategy() {
            return ServiceStrategies.getInstance().getMotionStrategy();
        }

        @Override public TriggerType getSensorType() {
            return TriggerType.MOTION;
        }

        @Override public Class getServiceClass() {
            return KLLocationService.class;
        }

        @Override public int getCode() {
            return 74565;
        }

        @Override public ServiceGroup getGroup() {
            return ServiceGroup.LOCATION;
        }
    },
    /**
     * Sole member of its group and the only constant mapped to KLAccelerometerService, so its
     * ServicePackage is separate from the location components'.
     */
    COMMUNICATION {
        @Override public TimedValueBase<Integer> getRestartCountKey() {
            return KLConstants.communicationRestartCount;
        }

        @Override public TimedValueBase<Long> getAlarmTimeKey() {
            return KLConstants.communicationAlarmTime;
        }

        @Override public TimedValueBase<Long> getLastStartKey() {
            return KLConstants.communicationLastStart;
        }

        @Override public TimedValueBase<Long> getStartTimeKey() {
            return KLConstants.communicationStartTime;
        }

        @Override public TimedValueBase<Long> getStopTimeKey() {
            return KLConstants.communicationStopTime;
        }

        @Override public TimedValueBase<Boolean> getActiveKey() {
            return KLConstants.communicationActive;
        }

        @Override public ServiceTaskRunner getStrategy() {
            return ServiceStrategies.getInstance().getCommunicationStrategy();
        }

        @Override public Class getServiceClass() {
            return KLAccelerometerService.class;
        }

        @Override public TriggerType getSensorType() {
            return TriggerType.COMMUNICATION;
        }

        @Override public int getCode() {
            return 53535;
        }

        @Override public ServiceGroup getGroup() {
            return ServiceGroup.COMMUNICATION;
        }
    };

    /**
     * Every constant implements all eleven getters; a new constant needs its own set of keys so it
     * does not overwrite another component's stored state.
     */
    public abstract TimedValueBase<Integer> getRestartCountKey();

    public abstract TimedValueBase<Long> getAlarmTimeKey();

    public abstract TimedValueBase<Long> getLastStartKey();

    public abstract TimedValueBase<Long> getStartTimeKey();

    public abstract TimedValueBase<Long> getStopTimeKey();

    public abstract TimedValueBase<Boolean> getActiveKey();

    public abstract ServiceTaskRunner getStrategy();

    public abstract Class getServiceClass();

    public abstract TriggerType getSensorType();

    public abstract int getCode();

    public abstract ServiceGroup getGroup();
}
