/*
 * Groups components that ServiceManager enables, starts, restarts and stops together. Each group
 * names a primary component that is scheduled when the group starts, plus storage keys for its
 * enabled flag, restart window start, restart count and last scheduling time. computeDelay
 * supplies the wait when neither a delay nor a stored default applies.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.shared.KLConstants;

/**
 * Groups of service components
 */
public enum ServiceGroup {

    LOCATION {
        // Reports whether the primary component's strategy has a stop requested; while this is
        // true, startGroupAndRun and restartGroupIfNeeded leave the group alone.
        @Override boolean isActive() {
            return getPrimaryComponent().getStrategy().isStopRequested();
        }

        @Override ServiceComponent getPrimaryComponent() {
            return ServiceComponent.LOCATION;
        }

        @Override long computeDelay(ScopedStorage events) {
            return LocationDialogs.getResponseTimeMillis(events);
        }

        @Override TimedValueBase<Boolean> getEnabledKey() {
            return KLConstants.locationGroupEnabled;
        }

        // Used as the PendingIntent request code when setting or cancelling alarms for every
        // component in the group.
        @Override int getTypeId() {
            return 1;
        }

        @Override TimedValueBase<Long> getLastStartKey() {
            return KLConstants.locationGroupLastStart;
        }

        @Override TimedValueBase<Integer> getCountKey() {
            return KLConstants.locationGroupRestartCount;
        }

        @Override TimedValueBase<Long> getTimestampKey() {
            return KLConstants.locationGroupTimestamp;
        }
    },
    COMMUNICATION {
        @Override boolean isActive() {
            return getPrimaryComponent().getStrategy().isStopRequested();
        }

        @Override ServiceComponent getPrimaryComponent() {
            return ServiceComponent.COMMUNICATION;
        }

        // With no delay given and fallback off, this 0 reaches setAlarm, which starts the service
        // at once because 0 is not above 2000 ms.
        @Override long computeDelay(ScopedStorage events) {
            return 0;
        }

        @Override TimedValueBase<Boolean> getEnabledKey() {
            return KLConstants.communicationGroupEnabled;
        }

        @Override int getTypeId() {
            return 2;
        }

        @Override TimedValueBase<Long> getLastStartKey() {
            return KLConstants.communicationGroupLastStart;
        }

        @Override TimedValueBase<Integer> getCountKey() {
            return KLConstants.communicationGroupRestartCount;
        }

        @Override TimedValueBase<Long> getTimestampKey() {
            return KLConstants.communicationGroupTimestamp;
        }
    };

    abstract boolean isActive();

    abstract ServiceComponent getPrimaryComponent();

    abstract long computeDelay(ScopedStorage events);

    abstract TimedValueBase<Boolean> getEnabledKey();

    abstract int getTypeId();

    abstract TimedValueBase<Long> getLastStartKey();

    abstract TimedValueBase<Integer> getCountKey();

    abstract TimedValueBase<Long> getTimestampKey();
}
