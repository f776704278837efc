/*
 * Keeps static, process-wide deadlines in epoch milliseconds that tell when each kind of map
 * refresh (feeds, danger zones, people around, social friends per network) may run next.
 * setDefaultValues seeds most deadlines from one start time, and refreshNextInterval pushes back a
 * single deadline, picked by an integer key, after that refresh has run. Each deadline is the
 * matching ProfileSettings interval times 1000 plus the given time, so the settings are read as
 * seconds. All state lives in public static fields shared by every caller, with no synchronization
 * in this class.
 */
package it.getspl.map;

import it.getspl.settings.preferences.ProfileSettings;

public class SplitIntervalCache {

    /**
     * These are keys passed to refreshNextInterval, not durations: each value from 1 to 10 picks
     * one deadline to push back. The values must stay distinct because they are switch case
     * labels.
     */
    public final static int FEEDS_UPDATE_INTERVAL = 4;
    public final static int MIN_DANGER_ZONES_UPDATE_INTERVAL = 2;
    public final static int MIN_SELF_FEEDS_UPDATE_INTERVAL = 1;
    public final static int MIN_STRANGERS_AROUND_REFRESH_INTERVAL = 5;
    public final static int MIN_AVOIDED_AROUND_REFRESH_INTERVAL = 6;
    public final static int MIN_REFRESH_INTERVAL_SOCIAL_USERS = 7;
    public final static int MIN_SOCIAL_FRIENDS_UPDATE_ITERATION_FOURSQUARE = 8;
    public final static int MIN_SOCIAL_FRIENDS_UPDATE_ITERATION_INSTAGRAM = 9;
    public final static int MIN_SOCIAL_FRIENDS_UPDATE_ITERATION_TWITTER = 10;

    /**
     * Absolute times in epoch milliseconds, 0 until first assigned.
     */
    public static long SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION,
            FEEDS_UPDATE_INTERVAL_NEXT_ITERATION,
            MIN_SELF_FEEDS_UPDATE_INTERVAL_NEXT_ITERATION,
            MIN_DANGER_ZONES_UPDATE_INTERVAL_NEXT_ITERATION,
            MIN_STRANGERS_AROUND_REFRESH_INTERVAL_NEXT_ITERATION,
            MIN_AVOIDED_AROUND_REFRESH_INTERVAL_NEXT_ITERATION,
            MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_FOURSQUARE,
            MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_TWITTER,
            MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_INSTAGRAM,
            MIN_FEEDS_UPDATE_INTERVAL_NEXT_ITERATION,
            MIN_REFRESH_INTERVAL_SOCIAL_USERS_NEXT_ITERATION;
    public static boolean isMapProximityRefreshStateLock = false;

    /**
     * Seeds nine deadlines from one start time, so each of those refreshes first falls due one
     * interval after it. MIN_FEEDS_UPDATE_INTERVAL_NEXT_ITERATION is not touched here and is first
     * set by refreshNextInterval with FEEDS_UPDATE_INTERVAL. Example: an interval of 30 and
     * timeInMilis 1,000,000 give 1,030,000.
     */
    public static void setDefaultValues(long timeInMilis) {

        MIN_SELF_FEEDS_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinSelfFeedsUpdateInterval() * 1000 + timeInMilis;
        MIN_DANGER_ZONES_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinDangerZonesUpdateInterval() * 1000 + timeInMilis;
        // The three social networks read the same friends interval but keep separate deadlines, so
        // each can be pushed back on its own.
        MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_FOURSQUARE = ProfileSettings.getMinSocialFriendsUpdateInterval() * 1000 + timeInMilis;
        MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_INSTAGRAM = ProfileSettings.getMinSocialFriendsUpdateInterval() * 1000 + timeInMilis;
        MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_TWITTER = ProfileSettings.getMinSocialFriendsUpdateInterval() * 1000 + timeInMilis;
        FEEDS_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getFeedUpdateTimeInterval() * 1000 + timeInMilis;
        MIN_STRANGERS_AROUND_REFRESH_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinStrangersAroundRefreshInterval() * 1000 + timeInMilis;
        MIN_AVOIDED_AROUND_REFRESH_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinAvoidedAroundRefreshInterval() * 1000 + timeInMilis;
        MIN_REFRESH_INTERVAL_SOCIAL_USERS_NEXT_ITERATION = ProfileSettings.getMinRefreshIntervalSocialUsers() * 1000 + timeInMilis;

    }

    /**
     * Pushes back the deadline picked by iterationNumber to the current time plus its interval; a
     * key with no matching case changes nothing.
     */
    public static void refreshNextInterval(int iterationNumber, long currentTimeMillis) {

        switch (iterationNumber) {

            case MIN_SELF_FEEDS_UPDATE_INTERVAL:
                MIN_SELF_FEEDS_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinSelfFeedsUpdateInterval() * 1000 + currentTimeMillis;
                break;
            case MIN_DANGER_ZONES_UPDATE_INTERVAL:
                MIN_DANGER_ZONES_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinDangerZonesUpdateInterval() * 1000 + currentTimeMillis;
                break;
            // The feeds key moves two deadlines at once, the regular feed interval and the minimum
            // feeds interval, both measured from the same current time.
            case FEEDS_UPDATE_INTERVAL:
                FEEDS_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getFeedUpdateTimeInterval() * 1000 + currentTimeMillis;
                MIN_FEEDS_UPDATE_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinFeedsUpdateInterval() * 1000 + currentTimeMillis;
                break;
            case MIN_STRANGERS_AROUND_REFRESH_INTERVAL:
                MIN_STRANGERS_AROUND_REFRESH_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinStrangersAroundRefreshInterval() * 1000 + currentTimeMillis;
                break;
            case MIN_AVOIDED_AROUND_REFRESH_INTERVAL:
                MIN_AVOIDED_AROUND_REFRESH_INTERVAL_NEXT_ITERATION = ProfileSettings.getMinAvoidedAroundRefreshInterval() * 1000 + currentTimeMillis;
                break;
            case MIN_REFRESH_INTERVAL_SOCIAL_USERS:
                MIN_REFRESH_INTERVAL_SOCIAL_USERS_NEXT_ITERATION = ProfileSettings.getMinRefreshIntervalSocialUsers() * 1000 + currentTimeMillis;
                break;
            case MIN_SOCIAL_FRIENDS_UPDATE_ITERATION_FOURSQUARE:
                MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_FOURSQUARE = ProfileSettings.getMinSocialFriendsUpdateInterval() * 1000 + currentTimeMillis;
                break;
            case MIN_SOCIAL_FRIENDS_UPDATE_ITERATION_INSTAGRAM:
                MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_INSTAGRAM = ProfileSettings.getMinSocialFriendsUpdateInterval() * 1000 + currentTimeMillis;
                break;
            case MIN_SOCIAL_FRIENDS_UPDATE_ITERATION_TWITTER:
                MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL_NEXT_ITERATION_TWITTER = ProfileSettings.getMinSocialFriendsUpdateInterval() * 1000 + currentTimeMillis;
                break;

        }

    }
}
