package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLApplication;
import com.kl.kitlocate.shared.KLConstants;

import java.util.Random;

/**
 * Decides whether a location session should communicate, runs it, and writes the next interval. It
 * also builds a log of short codes such as (EC), (ST) and (SF), which is recorded as one event.
 */
class LocationFinder {
    // =========================
    //      Instance Fields
    // =========================
    private static final String TAG = LocationFinder.class.getSimpleName() + ": ";

    /**
     * Holds a reference to the {@link LocationFinder} singleton instance.
     */
    private static LocationFinder instance = null;

    // =========================
    //     Singleton Methods
    // =========================
    /**
     * Returns the singleton instance, creating it on first use.
     */
    public static synchronized LocationFinder getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new LocationFinder();
        }

        return instance;
    }

    /**
     * Initializes the {@link LocationFinder} instance.
     */
    private LocationFinder() { }

    // =========================
    //      Public Methods
    // =========================
    /**
     * Runs a communication session for the provided {@link LocationAddress} and returns
     * the resulting metadata.
     *
     * @param context -        The Application Context from the system
     * @param address -        The Location Address object of this session
     */
    protected LocationMeta requestLocation(Context context, LocationAddress address) {
        //==== Setup a new Location Session
        LocationSession session = new LocationSession(context, address);

        //==== Setup communication metadata
        LocationMeta meta;

        //==== Verify that we are either in an active state or allowed to communicate in background
        if (KLApplication.isApplicationActive()
            || ServiceContainer.getInstance().getConfigStore().getBooleanConfig(context, KLConstants.configCommunicateInBackground)) {

            //==== Verify connectivity
            if (ConnectivityChecker.isConnected(context)) {

                // Time-window triggers are skipped when the server requested this session.
                if (!session.isServerRequested()) {
                    //==== Check if we should do a communication
                    checkTriggers(session);
                }

                // Location triggers run only while the session holds no location.
                if (!session.hasLocation()) {
                    //==== Check if we have a location trigger
                    checkLocationTriggers(session);
                }

                //==== Update Request State
                session.prepare();

                // Only a session holding a location communicates. Otherwise the result is SUCCESS
                // with the current service-ready flag.
                meta = (session.hasLocation())
                    //==== Request a new Location
                    ? fetchLocation(session)
                    : new LocationMeta(ResultCode.SUCCESS, ConfigProvider.getInstance().isServiceReady(session.getStorage()));

                //==== Check if we have Geofence Communications
                if (session.isServerRequested()) {
                    // Geofence counts are logged and statistics are sent only for server-requested
                    // sessions, after any location fetch.
                    checkGeofences(session);
                }
            } else {
                // No connectivity marks the session failed and done. reportResult then saves the
                // address and picks a fail interval.
                session.setState(false, true);

                meta = new LocationMeta(ResultCode.NO_INTERNET_CONNECTION, ConfigProvider.getInstance().isServiceReady(session.getStorage()));
            }
        } else {
            // Same failure handling as the offline branch, with its own result code.
            session.setState(false, true);

            meta = new LocationMeta(ResultCode.NO_COMMUNICATION_IN_BACKGROUND, ConfigProvider.getInstance().isServiceReady(session.getStorage()));
        }

        //==== Update Result Metadata
        reportResult(session, address);

        // reportResult has already run on every path, so the address, interval and log are settled
        // before returning.
        return meta;
    }

    // =========================
    //      Private Methods
    // =========================
    private void reportResult(LocationSession session, LocationAddress address) {
        //==== Store the address if the session did not succeed
        if (!session.isSuccess()) {
            // Only a session that did not succeed stores its address.
            PreferenceStore.getInstance().saveAddress(address);
        }

        //==== Write Final Value
        appendValue(session);

        //==== Check if we encountered a Cell Failure
        if (session.getSummary().hasCellError()) {
            // Each section is written as ((CE)value). The log is one string, so the order of
            // appends is the order in the record.
            session.getLog().append("(");

            session.getLog().append("(CE)");
            session.getLog().append(session.getSummary().getCellError());

            session.getLog().append(")");
        }

        //==== Check if we encountered a Server Failure
        if (session.isServerRequested()) {
            // This is keyed on the server request, not on an error being present, so every
            // server-requested session logs an (SE) section.
            session.getLog().append("(");

            session.getLog().append("(SE)");
            session.getLog().append(session.getSummary().getServerError());

            session.getLog().append(")");
        }

        //==== Check if we encountered an Off-Air restriction
        if (session.isOffAir()) {
            session.getLog().append("(");

            session.getLog().append("(OA)");
            session.getLog().append(session.getSummary().getOffAirValue());

            session.getLog().append(")");
        }

        //==== Record the Communication
        if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configLogCommunication)) {
            // The whole log, including the interval added by appendValue, is stored as one
            // COMMUNICATION event.
            ServiceContainer.getInstance().getEventStore().recordCustomEvent(session.getContext(), "COMMUNICATION", new String[]{session.getLog().toString()}, KLConstants.configLogCommunication);
        }

        //==== Finish the Location Session
        session.finish();
    }

    // =========================
    //    Checks for Callback
    // =========================
    private void checkGeofences(LocationSession session) {
        //==== Set the lock property
        session.setLocked(true);

        //==== Add Event Sync
        session.getLog().append("(ES)");

        //==== Record Events
        ServiceContainer.getInstance().getEventStore().recordCustomEvent(session.getContext(), "GEOFENCES", new String[]{String.valueOf(ServiceContainer.getInstance().getGeofenceStore().countAllGeofences(session.getContext())) + ", " + String.valueOf(session.getResultCount())}, KLConstants.configLogGeofences);

        //==== Send Registration
        boolean registered = RegistrationSync.sendStatistics(session.getContext(), null);

        // The registration outcome decides success; the session is marked done either way.
        if (registered) {
            session.setState(true, true);
        } else {
            session.setState(false, true);
        }

        //==== Append Communication Data
        if (registered) {
            session.getLog().append("(RS)");
        }
    }

    // =========================
    //     Location Methods
    // =========================
    private LocationMeta fetchLocation(LocationSession session) {
        //==== Set the lock property
        session.setLocked(true);

        //==== Add External Communication
        session.getLog().append("(EC)");

        //==== Obtain Location Metadata and Perform Communication
        LocationMeta meta = RegistrationSync.performRegistration(session.getContext(), true);

        // On failure nothing below runs: no stop flag is set, and no cache settings or location
        // are stored.
        if (!meta.isSuccess()) {
            //==== Check if the stop flag should be cleared on failure
            if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configClearStopFlagOnFailure) ) {
                session.setStopFlag(false);
            }

            //==== Mark the session as failed
            session.setState(false, true);
        } else {
            //==== Check if the result came from cache
            boolean fromCache = meta.isCached();

            if (fromCache) {
                session.getLog().append("(RC)");
            }

            //==== Check if the Location was fresh
            if (!meta.isFresh()) {
                //==== Check if the stop flag should be cleared for results that are not fresh
                if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configClearStopFlagIfNotFresh) ) {
                    session.setStopFlag(false);

                    //==== Mark as successful when a cached result was used
                    if (fromCache) {
                        // Only a cached result that is not fresh is promoted to success here, and
                        // only when configClearStopFlagIfNotFresh is set.
                        session.setState(true, true);
                    }
                }
            } else if (!fromCache) {
                //==== Check if the stop flag should be cleared on failure
                if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configClearStopFlagOnFailure) ) {
                    session.setStopFlag(false);

                    //==== Mark the session as failed
                    session.setState(false, true);
                }
            }

            //==== Set the stop flag unless a server request is pending
            if (!session.isServerRequested()
                && ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configSetStopFlagAfterCommunication) ) {
                //==== Set Stop Flag in the Session
                session.setStopFlag(true);
            }

            //==== Append Information to Settings
            if (fromCache) {
                //==== Store the time a cached result was used
                ServiceContainer.getInstance().getSettingsStore().setLongSetting(session.getContext(), KLConstants.settingLastCachedLocationTime, session.getStartTime());
            }

            //==== Check if we should store the communication data
            if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configStoreCacheUsage) ) {
                // When enabled this is written on every successful fetch, so a non-cached result
                // resets the flag to false.
                ServiceContainer.getInstance().getSettingsStore().setBooleanSetting(session.getContext(), KLConstants.settingUsedCache, fromCache);

                if (fromCache) {
                    //==== Update Seed Metadata
                    String recentSeed = ServiceContainer.getInstance().getSettingsStore().getStringSetting(session.getContext(), KLConstants.settingRecentSeed);

                    // The cached seed is left unchanged when no recent seed is stored.
                    if (recentSeed != null) {
                        ServiceContainer.getInstance().getSettingsStore().setStringSetting(session.getContext(), KLConstants.settingCachedSeed, recentSeed);
                    }
                }
            }

            //==== Obtain a Location from the Location Resolver
            KLLocationValue value = LocationResolver.getInstance().requestLocation(session.getStorage(), false);

            // Key 3008 is also the key checkLocationTriggers loads as the stored location for the
            // distance comparison.
            if (KLLocationValue.isLocationFound(value)) {
                //==== Store the retrieved Location
                ServiceContainer.getInstance().getLocationStore().updateLocation(session.getContext(), 3008L, value.getData());
            } else {
                //==== Clear the stored Location
                ServiceContainer.getInstance().getLocationStore().deleteLocation(session.getContext(), 3008L);
            }
        }

        return meta;
    }

    // =========================
    //      Trigger Checks
    // =========================
    private void checkTriggers(LocationSession session) {
        //==== Load the stored window start
        long interval = getStoredWindow(session.getContext());

        //==== Perform logic for Off-Air periods
        if (session.isOffAir()) {
            //==== Perform logic for Stop Flag
            checkStopFlagTrigger(session, interval);
        } else {
            //==== Perform logic for start interval
            checkStartTrigger(session, interval);
        }

        //==== Perform logic for Retry triggers
        if (!session.isServerRequested()) {
            // Runs after the start or stop-flag check and uses the same window start.
            checkRetryTrigger(session, interval);
        }
    }

    /**
     * A server-requested session is marked done without time or distance checks. Otherwise the
     * time trigger runs first, then the distance trigger. Both use the last cached-location time
     * as their reference.
     */
    private void checkLocationTriggers(LocationSession session) {
        //==== Check if we have a Server Response
        if (session.isServerRequested()) {
            //==== Don't perform any Location Triggers for Server Responses
            session.setDone(true);
        } else {
            //==== Obtain the last time a cached result was used
            long lastInterval = ServiceContainer.getInstance().getSettingsStore().getLongSetting(session.getContext(), KLConstants.settingLastCachedLocationTime);

            //==== Perform validation for time triggers
            checkTimeTrigger(session, lastInterval, ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), KLConstants.configTimeTriggerEventCount));

            //==== Check if we should perform a distance trigger
            if (!session.hasLocation() && ConfigProvider.getInstance().isServiceReady(session.getStorage())) {
                //==== Obtain the current Location
                KLLocationValue current = LocationResolver.getInstance().requestLocation(session.getStorage(), false);
                KLLocationValue stored = session.getStorage().loadLocationValue(3008L, null);

                // With no current location neither branch runs. With no stored location the
                // session communicates unconditionally.
                if (KLLocationValue.isLocationFound(current)) {
                    if (!KLLocationValue.isLocationFound(stored)) {
                        session.getLog().append("(CN)");

                        //==== Communicate regardless because we didn't have a Location before
                        session.setDone(true);
                    } else {
                        //==== Perform validation for difference threshold triggers
                        checkDistanceTrigger(session, lastInterval, current, stored);
                    }
                }
            }
        }
    }

    /**
     * Fires only when the threshold is positive, the event count exceeds it and the configured
     * interval has elapsed. A negative interval disables it.
     */
    private void checkTimeTrigger(LocationSession session, long lastInterval, long storedValue) {
        //==== Check if the event count threshold is set
        if (storedValue > 0) {
            //==== Retrieve the event count
            long count = ServiceContainer.getInstance().getEventStore().countEvents(session.getContext(), true);

            // The comparison is strict: with a threshold of 10, the eleventh event is the first to
            // pass.
            if (count > storedValue) {
                //==== Retrieve the minimum interval
                long interval = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), KLConstants.configTimeTriggerInterval);

                //==== Check if the interval is set
                if (interval >= 0) {
                    //==== Perform check to see if the interval time has passed
                    if (Clock.getInstance().isIntervalElapsed(session.getStartTime(), lastInterval, interval)) {
                        //==== Set as done
                        session.setDone(true);

                        //==== Add Time Interval External Communication
                        session.getLog().append("(CI)");
                    }
                }
            }
        }
    }

    /**
     * Called only when both the current and the stored location are found. A negative threshold or
     * interval disables the trigger. A threshold of 0 fires on any positive adjusted distance.
     */
    private void checkDistanceTrigger(LocationSession session, long lastInterval, KLLocationValue currentValue, KLLocationValue storedValue) {
        //==== Check if the distance trigger is enabled
        if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(session.getContext(), KLConstants.configDistanceTriggerEnabled)) {
            //==== Obtain the Distance Change Threshold
            float threshold = ServiceContainer.getInstance().getConfigStore().getFloatConfig(session.getContext(), KLConstants.configDistanceTriggerThreshold);

            if (threshold >= 0) {
                //==== Verify the distance moved exceeds the threshold
                if (DateUtils.accuracyAdjustedDistance(session.getContext(), currentValue, storedValue, true, true) > threshold) {
                    //==== Obtain the Distance Change Minimum Interval
                    long interval = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), KLConstants.configDistanceTriggerInterval);

                    //==== Check if the interval is set
                    if (interval >= 0) {
                        //==== Perform Minimum Interval
                        if (Clock.getInstance().isIntervalElapsed(session.getStartTime(), lastInterval, interval)) {
                            //==== Set as done
                            session.setDone(true);

                            //==== Add Distance Over Threshold Communication
                            session.getLog().append("(CD)");
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires once the stored next interval has elapsed since the window start. Like the other
     * triggers, it sets the stop flag and marks the session done.
     */
    private void checkStartTrigger(LocationSession session, long interval) {
        //==== Obtain the stored next interval
        long lastInterval = getStoredLastRequest(session.getContext());

        //==== Verify that we have passed the general communication time
        if (Clock.getInstance().isIntervalElapsed(session.getStartTime(), interval, lastInterval) ) {
            //==== Add Start Flag External Communication
            session.getLog().append("(ST)");

            //==== Set the stop flag
            session.setStopFlag(true);

            //==== Mark the session as done
            session.setDone(true);
        }
    }

    /**
     * Used instead of the start trigger while off air. A negative configStopFlagInterval disables
     * it.
     */
    private void checkStopFlagTrigger(LocationSession session, long interval) {
        //==== Validate that the stop flag interval is set and has passed
        long stopFlagTimeout = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), KLConstants.configStopFlagInterval);

        if (stopFlagTimeout >= 0 && Clock.getInstance().isIntervalElapsed(session.getStartTime(),  interval, stopFlagTimeout) ) {
            //==== Add Stop Flag Event Communication
            session.getLog().append("(SF)");

            //==== Request a new Stop Flag
            session.setStopFlag(true);

            //==== Mark the session as done
            session.setDone(true);
        }
    }

    /**
     * Counts events with the false flag, unlike the time trigger. Fires only when the count
     * strictly exceeds a positive threshold and a non-negative retry interval has elapsed since
     * the window start.
     */
    private void checkRetryTrigger(LocationSession session, long interval) {
        //==== Check if the retry event count threshold is set
        long storedValue = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), KLConstants.configRetryTriggerEventCount);

        if (storedValue > 0) {
            //==== Retrieve the event count
            long count = ServiceContainer.getInstance().getEventStore().countEvents(session.getContext(), false);

            if (count > storedValue) {
                //==== Retrieve the Retry Interval
                long retryInterval = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), KLConstants.configRetryTriggerInterval);

                //==== Validate Retry Interval is set and has passed
                if (retryInterval >= 0 && Clock.getInstance().isIntervalElapsed(session.getStartTime(),  interval, retryInterval)) {
                    //==== Add Stop Flag Retry Communication
                    session.getLog().append("(SR)");

                    //==== Request a new Stop Flag
                    session.setStopFlag(true);

                    //==== Mark the session as done
                    session.setDone(true);
                }
            }
        }
    }

    // =========================
    //      Interval Methods
    // =========================
    /**
     * Calculates the delay until the next Location Session.
     *
     * @param context -         The Application Context from the system
     *
     * @return Returns the delay until the next Location Session
     */
    long computeInterval(Context context) {
        //==== Obtain the current time
        long startTime = Clock.getInstance().getCurrentTime();

        //==== Load the stored window start
        long storedWindow = getStoredWindow(context);

        //==== Load the stored next interval
        long storedLastRequest = getStoredLastRequest(context);

        //==== Obtain the Delay Required for the Next Location Trigger
        return Clock.getInstance().computeNextDelay(startTime, storedWindow, storedLastRequest);
    }

    /**
     * Reads settingNextInterval, the value written by generateRandomValue.
     */
    private long getStoredLastRequest(Context context) {
        return ServiceContainer.getInstance().getSettingsStore().getLongSetting(context, KLConstants.settingNextInterval);
    }

    /**
     * Reads settingWindowStart, which generateRandomValue sets to the session start time.
     */
    private long getStoredWindow(Context context) {
        return ServiceContainer.getInstance().getSettingsStore().getLongSetting(context, KLConstants.settingWindowStart);
    }

    private void appendValue(LocationSession session) {
        //==== Determine the next interval
        long interval;

        // A done session draws a new random interval and restarts the window. Any other session
        // keeps the current window and falls back to a fail interval only when the remaining delay
        // is 0 or less.
        if (session.isDone()) {
            interval = (session.isSuccess()) 
                ? getSuccessValue(session) 
                : getFailValue(session);
        } else {
            //==== Compute an interval
            interval = computeInterval(session.getContext());

            if (interval <= 0) {
                //==== Use a Failure Interval
                interval = getFailValue(session);
            }
        }

        //==== Append the Interval to the StringBuilder
        session.getLog().append(interval);
    }

    private long getSuccessValue(LocationSession session) {
        return generateRandomValue(session, "Success", KLConstants.configSuccessIntervalMin, KLConstants.configSuccessIntervalRange);
    }

    private long getFailValue(LocationSession session) {
        return generateRandomValue(session, "Fail", KLConstants.configFailIntervalMin, KLConstants.configFailIntervalRange);
    }

    /**
     * Restarts the window at the session start and stores the result as the next interval.
     * maxInterval acts as a range and must be nonzero, or the % throws ArithmeticException.
     * Example: minimum 60000 and range 30000 give a value from 60000 to 89999.
     */
    private long generateRandomValue(LocationSession session, String message, TimedValue<Long> minInterval, TimedValue<Long> maxInterval) {
        //==== Store the start of the new window
        ServiceContainer.getInstance().getSettingsStore().setLongSetting(session.getContext(), KLConstants.settingWindowStart, session.getStartTime());

        //==== Load the Minimum and the Range
        long minimum = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), minInterval);
        // Math.abs cannot overflow on the remainder, because its magnitude is always below the
        // range.
        long maximum = ServiceContainer.getInstance().getConfigStore().getLongConfig(session.getContext(), maxInterval);

        //==== Compute a Random Interval from the Minimum within the Range
        long hash = minimum + Math.abs(new Random().nextLong() % maximum);

        //==== Store the new interval
        ServiceContainer.getInstance().getSettingsStore().setLongSetting(session.getContext(), KLConstants.settingNextInterval, hash);

        return hash;
    }

}
