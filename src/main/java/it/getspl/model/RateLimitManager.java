/*
 * Each operation has an optional minimum interval and the time it last passed. checkLimit only
 * tests, resetLimit only records, and checkAndResetLimit tests and records in one call. An
 * operation with no configured interval always passes.
 */
package it.getspl.model;

import java.util.HashMap;
import java.util.Map;

/*
    Manages remote feature call time limits; this mechanism is the simplest possible,
    with configurable rates for the various operations and a single timestamp maintained
    in memory for every operation type.
 */
public class RateLimitManager {

    public enum Operation {
        /**
         * UserListManager uses NONE for networks without a dedicated entry.
         */
        NONE,
        UPDATE_FACEBOOK_FRIENDS,
        UPDATE_INSTAGRAM_FRIENDS,
        UPDATE_TWITTER_FRIENDS,
        UPDATE_FOURSQUARE_FRIENDS,
        UPDATE_RECENT_FEEDS,
        UPDATE_LOCATION_AVOIDED,
        UPDATE_LOCATION_STRANGERS,
        UPDATE_LOCATION_STRANGERS_SOCIAL
    }

    /**
     * Interval per operation in milliseconds; an operation missing here is never limited.
     */
    private Map<Operation, Long> mLimits = new HashMap<Operation, Long>();
    /**
     * Time each operation last passed or was reset; an operation missing here passes its next
     * check.
     */
    private Map<Operation, Long> mTimestamps = new HashMap<Operation, Long>();
    private ModelHolder mModel;

    public RateLimitManager(ModelHolder model) {
        super();

        this.mModel = model;
    }

    public void setRateLimit(Operation operation, long timeInMillis) {
        mLimits.put(operation, timeInMillis);
    }

    public void clearAllLimits() {
        // Clears only the recorded times; configured intervals stay, so the next check of every
        // operation passes.
        mTimestamps.clear();
    }

    public boolean checkLimit(Operation operation) {
        boolean result = true;

        Long limit = mLimits.get(operation);
        if (limit != null) {
            Long timestamp = mTimestamps.get(operation);
            if (timestamp != null) {
                long currentTimestamp = System.currentTimeMillis();
                // With a limit of 60000 ms recorded at 1,000,000, any call before 1,060,000
                // returns false. Nothing is recorded here.
                if (currentTimestamp < timestamp + limit) {
                    result = false;
                }
            }
        }

        return result;
    }

    public void resetLimit(Operation operation) {
        // Records the time even for an operation without an interval; it has no effect until
        // setRateLimit gives that operation one.
        long currentTimestamp = System.currentTimeMillis();
        mTimestamps.put(operation, currentTimestamp);
    }

    public boolean checkAndResetLimit(Operation operation) {
        boolean result = true;

        Long limit = mLimits.get(operation);
        if (limit != null) {
            long currentTimestamp = System.currentTimeMillis();

            Long timestamp = mTimestamps.get(operation);
            // Records the time only when an interval is configured and the check passes, so a
            // refused call does not extend the wait. With a 60000 ms limit recorded at 1,000,000,
            // a call at 1,030,000 fails and keeps 1,000,000, while a call at 1,060,000 passes and
            // records 1,060,000.
            if (timestamp != null && currentTimestamp < timestamp + limit) {
                result = false;
            } else {
                mTimestamps.put(operation, currentTimestamp);
            }
        }

        return result;
    }

}
