/*
 * Keeps the app's persisted user and session state in one process-wide instance that mirrors
 * entries of the default SharedPreferences file in plain fields. initPreferences must run first.
 * Until then, and after release, every getter returns a fixed fallback (false, 0, 0.0, "", LOGIN
 * or null) and every setter does nothing. Each setter changes its field first, so the new value is
 * readable at once, then queues the write with apply(). clearUserInfo wipes the file and reloads
 * defaults into the fields. The CurrentScreen enum is persisted by ordinal and pairs each screen
 * with an activity class.
 */
package it.getspl.settings.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.getspl.MainActivity;
import it.getspl.avoid.AvoidActivity;
import it.getspl.intro.ConnectWithTwitterActivity;
import it.getspl.main.HomeActivity;

/**
 * Singleton class that contains all information about User and interaction with application i.e. preferences, current screen, etc.
 */
public class SplitSettings {

    public static final String TAG = "SplitSettings";

    /**
     * The string values below are the keys under which values sit in the preference file. Stored
     * data is found by the exact text, not by the constant name, so changing a value's text makes
     * earlier saved values unreadable and they fall back to their defaults.
     */
    public static final String DZ_LOADED = "it.getspl.DZ_LOADED";
    public static final String FEEDS_LOADED = "it.getspl.FEEDS_LOADED";
    public static final String NOTIFICATION_TOKEN = "notificationToken";
    public static final String MY_TWITTER_ID = "MyTwitterId";
    public static final String MY_FOURSQUARE_ID = "MyFoursquareId";
    public static final String MY_INSTAGRAM_ID = "MyInstagramId";
    public static final String IS_LOGGED_TWITTER = "isLoggedTwitter";
    public static final String IS_LOGGED_INSTAGRAM = "isLoggedInstagram";
    public static final String IS_LOGGED_FOURSQUARE = "isLoggedfoursquare";
    public static final String CURRENT_SCREEN = "currentScreen";
    public static final String APP_BACKGROUND_AT_MILLIS = "appBackroundAtMillis";
    /**
     * Latitude and longitude are saved as strings, because SharedPreferences has no double type;
     * the setters write String.valueOf and loadFromPreference reads them back with
     * Double.parseDouble.
     */
    public static final String LAST_MY_POSITION_LONGITUDE = "LastMyPositionLongitude";
    public static final String LAST_MY_POSITION_LATITUDE = "LastMyPositionLatitude";
    public static final String SPLIT_ACCESS_TOKEN = "SplitAccessToken";
    public static final String SPLIT_USER_ID = "SplitUserId";
    public static final String IS_SPLASH_SHOWED_UP = "isScanShowedUpAlready";
    public static final String LOGIN_FLAG = "login_flag";
    public static final String IS_FIRST_SHOW_MAP = "isFirstShowMap";
    public static final String VERSION_APP = "versionApp";
    public static final String IS_FIRST_TIME_AVOID_PEOPLE_INFO_DIALOG = "isFirstTimeAvoidPeopleInfoDialog";
    public static final String IS_FIRST_TIME_AVOID_PEOPLE = "isFirstTimeAvoidPeople";
    public static final String IS_WHO_THERE_POSTED = "isWhoTherePosted";
    public static final String IS_WHO_WITH_POSTED = "isWhoWithPosted";
    public static final String IS_FIRST_COAST_IS_CLEAR = "isFirstCoastIsClear";
    public static final String LAST_UPDATED_FACEBOOK_USER_AROUND = "last_updated_facebook_user_around";
    public static final String LAST_UPDATED_TWITTER_USER_AROUND = "last_updated_twitter_user_around";
    public static final String LAST_UPDATED_FOURSQUARE_USER_AROUND = "last_updated_foursquare_user_around";
    public static final String LAST_UPDATED_INSTAGRAM_USER_AROUND = "last_updated_instagram_user_around";
    public static final String IS_FIRST_RECONNECT_SOCIAL_NETWORKS_POPUP = "is_first_reconnect_social_networks_popup";
    public static final String UPDATE_LOCATION_ON_SERVER_TIME = "update_location_on_server_time";
    public static final String IS_NOTIFICATION_ENABLE = "is_notification_enable";
    /**
     * Stays null until initPreferences runs and again after release; every static accessor checks
     * it first.
     */
    private static SplitSettings sInstance = null;
    /*
    * Preferences used to store data
    * */
    private SharedPreferences mPreference;
    /**
     * Application context
     */
    private Context mContext;
    /*
    * Values to store
    * */
    private String mSplitAccessToken;
    /**
     * Each field below caches one preference key. Fields are read from storage only in
     * loadFromPreference, and afterwards only the matching setter changes them.
     */
    private long mSplitUserId;
    private double mLastMyPositionLatitude;
    private double mLastMyPositionLongitude;
    private boolean mFeedsLoaded;
    private boolean mDZLoaded;
    private String mNotificationToken;
    private boolean isLoggedTwitter;
    private boolean isLoggedInstagram;
    private boolean isLoggedFoursquare;
    /**
     * Holds a CurrentScreen ordinal rather than the enum itself, matching the int stored under
     * CURRENT_SCREEN.
     */
    private int mCurrentScreen;
    private long mMyTwitterId;
    private long mMyFoursquareId;
    private long mMyInstagramId;
    /**
     * Despite its name, this holds the value saved under APP_BACKGROUND_AT_MILLIS, written by
     * setAppBackgroundAt and returned by getAppBackgroundAtMillis.
     */
    private long mSplashShowedLastMillis;
    private long mLastUpdatedTwitterUserAround;
    private long mLastUpdatedFoursquareUserAround;
    private long mLastUpdatedInstagramUserAround;
    private boolean mIsSplashShowedUpAlready;
    private boolean mLoginFlag;
    private boolean isFirstShowMap;
    private int mVersionApp;
    private boolean isFirstTimeAvoidPeopleInfoDialog;
    private boolean isFirstTimeAvoidPeople;
    private boolean isWhoTherePosted;
    private boolean isWhoWithPosted;
    private boolean isFirstCoastIsClear;
    private boolean isFirstReconnectSocialNetworksPopup;
    private long mUpdateLocationOnServerTime;
    private boolean isNotificationEnable;

    /**
     * Instantiate SplitSettings with application context and get preference file
     */
    private SplitSettings(Context cxt) {

        // The context passed here is kept for the life of the instance and is what getContext
        // hands out.
        mContext = cxt;

        // Reading data from preferences
        mPreference = PreferenceManager.getDefaultSharedPreferences(cxt);

        // Must follow the assignment of mPreference, since loadFromPreference reads through it and
        // skips everything while it is null.
        loadFromPreference();
    }

    /**
     * Used by the constructor and by clearUserInfo. A missing key yields the default shown in each
     * call. The first-time flags default to true, every other flag to false, and numbers to 0, so
     * an empty file gives a fresh-install state.
     */
    private void loadFromPreference() {
        if (mPreference != null) {
            mSplitAccessToken = mPreference.getString(SPLIT_ACCESS_TOKEN, "");
            mSplitUserId = mPreference.getLong(SPLIT_USER_ID, 0);
            // Double.parseDouble throws NumberFormatException if the stored text is not a number.
            // A missing key reads as "0", which gives 0.0 and makes isLocationFound report false.
            mLastMyPositionLatitude = Double.parseDouble(mPreference.getString(LAST_MY_POSITION_LATITUDE, "0"));
            mLastMyPositionLongitude = Double.parseDouble(mPreference.getString(LAST_MY_POSITION_LONGITUDE, "0"));
            mFeedsLoaded = mPreference.getBoolean(FEEDS_LOADED, false);
            mDZLoaded = mPreference.getBoolean(DZ_LOADED, false);

            isFirstTimeAvoidPeople = mPreference.getBoolean(IS_FIRST_TIME_AVOID_PEOPLE, true);
            isFirstTimeAvoidPeopleInfoDialog = mPreference.getBoolean(IS_FIRST_TIME_AVOID_PEOPLE_INFO_DIALOG, true);

            // With no stored value the screen is LOGIN, whose ordinal is 1 because AVOID is
            // declared first.
            mCurrentScreen = mPreference.getInt(CURRENT_SCREEN, CurrentScreen.LOGIN.ordinal());

            isWhoWithPosted = mPreference.getBoolean(IS_WHO_WITH_POSTED, false);
            isWhoTherePosted = mPreference.getBoolean(IS_WHO_THERE_POSTED, false);

            isLoggedTwitter = mPreference.getBoolean(IS_LOGGED_TWITTER, false);
            isLoggedInstagram = mPreference.getBoolean(IS_LOGGED_INSTAGRAM, false);
            isLoggedFoursquare = mPreference.getBoolean(IS_LOGGED_FOURSQUARE, false);
            mMyInstagramId = mPreference.getLong(MY_INSTAGRAM_ID, 0);
            mMyTwitterId = mPreference.getLong(MY_TWITTER_ID, 0);
            mMyFoursquareId = mPreference.getLong(MY_FOURSQUARE_ID, 0);
            mNotificationToken = mPreference.getString(NOTIFICATION_TOKEN, "");
            mVersionApp = mPreference.getInt(VERSION_APP, 0);
            isFirstShowMap = mPreference.getBoolean(IS_FIRST_SHOW_MAP, true);
            mIsSplashShowedUpAlready = mPreference.getBoolean(IS_SPLASH_SHOWED_UP, false);
            mSplashShowedLastMillis = mPreference.getLong(APP_BACKGROUND_AT_MILLIS, 0);
            mLoginFlag = mPreference.getBoolean(LOGIN_FLAG, false);
            isFirstCoastIsClear = mPreference.getBoolean(IS_FIRST_COAST_IS_CLEAR, true);
            isFirstReconnectSocialNetworksPopup = mPreference.getBoolean(IS_FIRST_RECONNECT_SOCIAL_NETWORKS_POPUP, true);

            mUpdateLocationOnServerTime = mPreference.getLong(UPDATE_LOCATION_ON_SERVER_TIME, 0);
            isNotificationEnable = mPreference.getBoolean(IS_NOTIFICATION_ENABLE, false);

            mLastUpdatedTwitterUserAround = mPreference.getLong(LAST_UPDATED_TWITTER_USER_AROUND, 0);
            mLastUpdatedFoursquareUserAround = mPreference.getLong(LAST_UPDATED_FOURSQUARE_USER_AROUND, 0);
            mLastUpdatedInstagramUserAround = mPreference.getLong(LAST_UPDATED_INSTAGRAM_USER_AROUND, 0);
        }
    }

    /**
     * Only the first call creates the instance. Later calls are ignored, even with a different
     * context, so the context from the first call is the one kept.
     */
    public static void initPreferences(Context cxt) {
        if (sInstance == null) {
            sInstance = new SplitSettings(cxt);
        }
    }

    /**
     * Clears a few fields in memory, then drops the instance. Nothing is removed from storage, so
     * a later initPreferences reloads every saved value, tokens and position included.
     */
    public static void release() {
        if (sInstance != null) {
            clearResources();
            sInstance = null;
        }
    }

    /**
     * Calls the instance without a null check, so calling it before initPreferences or after
     * release throws NullPointerException.
     */
    public static void clearResources() {
        sInstance.clear();
    }

    /**
     * Changes memory only, never the preference file. The two tokens become null rather than "",
     * so their getters return null while this instance lives. The other fields keep their values.
     */
    private void clear() {
        mSplitAccessToken = null;
        mSplitUserId = 0;
        mLastMyPositionLatitude = 0;
        mLastMyPositionLongitude = 0;
        mNotificationToken = null;
    }

    /**
     * Same pattern as every boolean getter here: false when uninitialized, otherwise the cached
     * field, with no read from storage.
     */
    public static boolean isNotificationEnable() {
        return sInstance != null && sInstance.isNotificationEnable;
    }

    /**
     * Same pattern as every setter here: no-op when uninitialized, field first, then an
     * asynchronous apply(). A crash before the write lands could lose the value on disk, but the
     * in-memory copy is already current.
     */
    public static void setIsNotificationEnable(boolean isNotificationEnable) {
        if (sInstance != null) {
            sInstance.isNotificationEnable = isNotificationEnable;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_NOTIFICATION_ENABLE, isNotificationEnable);
            editor.apply();
        }
    }

    /**
     * Returns 0 both when nothing is stored and when the instance is missing, so callers cannot
     * tell those cases apart.
     */
    public static long getUpdateLocationOnServerTime() {
        return (sInstance != null) ? sInstance.mUpdateLocationOnServerTime : 0;
    }

    public static void setUpdateLocationOnServerTime(long updateLocationOnServerTime) {
        if (sInstance != null) {
            sInstance.mUpdateLocationOnServerTime = updateLocationOnServerTime;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(SplitSettings.UPDATE_LOCATION_ON_SERVER_TIME, updateLocationOnServerTime);
            editor.apply();
        }
    }

    public static boolean isFirstReconnectSocialNetworksPopup() {
        return sInstance != null && sInstance.isFirstReconnectSocialNetworksPopup;
    }

    public static void setIsFirstReconnectSocialNetworksPopup(boolean isFirstReconnectSocialNetworksPopup) {
        if (sInstance != null) {
            sInstance.isFirstReconnectSocialNetworksPopup = isFirstReconnectSocialNetworksPopup;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_FIRST_RECONNECT_SOCIAL_NETWORKS_POPUP, isFirstReconnectSocialNetworksPopup);
            editor.apply();
        }
    }

    public static boolean isFirstCoastIsClear() {
        return sInstance != null && sInstance.isFirstCoastIsClear;
    }

    public static void setIsFirstCoastIsClear(boolean isFirstCoastIsClear) {
        if (sInstance != null) {
            sInstance.isFirstCoastIsClear = isFirstCoastIsClear;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_FIRST_COAST_IS_CLEAR, isFirstCoastIsClear);
            editor.apply();
        }
    }

    /**
     * The value is kept in mLoginFlag and saved under LOGIN_FLAG.
     */
    public static void setLoginFlag(boolean loginFlag) {
        if (sInstance != null) {
            sInstance.mLoginFlag = loginFlag;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.LOGIN_FLAG, loginFlag);
            editor.apply();
        }
    }

    public static boolean isFirstShowMap() {
        return sInstance != null && sInstance.isFirstShowMap;
    }

    public static void setIsFirstShowMap(boolean isFirstShowMap) {
        if (sInstance != null) {
            sInstance.isFirstShowMap = isFirstShowMap;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_FIRST_SHOW_MAP, isFirstShowMap);
            editor.apply();
        }
    }

    public static int getVersionApp() {
        return (sInstance != null) ? sInstance.mVersionApp : 0;
    }

    public static void setVersionApp(int appVersion) {

        if (sInstance != null) {
            sInstance.mVersionApp = appVersion;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putInt(SplitSettings.VERSION_APP, appVersion);
            editor.apply();
        }
    }

    /**
     * Returns "" when uninitialized, but can return null after clear or after
     * setNotificationToken(null).
     */
    public static String getNotificationToken() {
        return (sInstance != null) ? sInstance.mNotificationToken : "";
    }

    /**
     * SharedPreferences treats putString with null as removing the key, so a null token is stored
     * as absent and reloads as "".
     */
    public static void setNotificationToken(String token) {
        if (sInstance != null) {
            sInstance.mNotificationToken = token;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putString(SplitSettings.NOTIFICATION_TOKEN, token);
            editor.apply();
        }
    }

    /**
     * As with the other two social ids, 0 is both the stored default and the uninitialized
     * fallback.
     */
    public static long getMyTwitterId() {
        return (sInstance != null) ? sInstance.mMyTwitterId : 0;
    }

    public static void setMyTwitterId(long id) {
        if (sInstance != null) {
            sInstance.mMyTwitterId = id;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(SplitSettings.MY_TWITTER_ID, id);
            editor.apply();
        }
    }

    public static long getMyFoursquareId() {
        return (sInstance != null) ? sInstance.mMyFoursquareId : 0;
    }

    public static void setMyFoursquareId(long id) {
        if (sInstance != null) {
            sInstance.mMyFoursquareId = id;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(SplitSettings.MY_FOURSQUARE_ID, id);
            editor.apply();
        }
    }

    public static long getMyInstagramId() {
        return (sInstance != null) ? sInstance.mMyInstagramId : 0;
    }

    public static void setMyInstagramId(long id) {
        if (sInstance != null) {
            sInstance.mMyInstagramId = id;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(SplitSettings.MY_INSTAGRAM_ID, id);
            editor.apply();
        }
    }

    public static boolean isLoggedTwitter() {
        return sInstance != null && sInstance.isLoggedTwitter;
    }

    public static void setIsLoggedTwitter(boolean isLogged) {
        if (sInstance != null) {
            sInstance.isLoggedTwitter = isLogged;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_LOGGED_TWITTER, isLogged);
            editor.apply();
        }
    }

    public static boolean isLoggedInstagram() {
        return sInstance != null && sInstance.isLoggedInstagram;
    }

    public static void setIsLoggedInstagram(boolean isLogged) {
        if (sInstance != null) {
            sInstance.isLoggedInstagram = isLogged;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_LOGGED_INSTAGRAM, isLogged);
            editor.apply();
        }
    }

    public static boolean isLoggedFoursquare() {
        return sInstance != null && sInstance.isLoggedFoursquare;
    }

    public static void setIsLoggedFoursquare(boolean isLogged) {
        if (sInstance != null) {
            sInstance.isLoggedFoursquare = isLogged;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_LOGGED_FOURSQUARE, isLogged);
            editor.apply();
        }
    }

    /**
     * Passing null throws NullPointerException on ordinal(). The ordinal is what gets saved, so
     * the stored number depends on the enum's declaration order.
     */
    public static void setCurrentScreen(CurrentScreen currentScreen) {
        if (sInstance != null) {
            sInstance.mCurrentScreen = currentScreen.ordinal();
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putInt(SplitSettings.CURRENT_SCREEN, currentScreen.ordinal());
            editor.apply();
        }
    }

    public static CurrentScreen getCurrentScreen() {
        // Maps the stored ordinal back by indexing values(). For example, a stored 3 gives RADAR.
        // A stored number outside 0 to 3, such as one from a longer enum, throws
        // ArrayIndexOutOfBoundsException.
        return (sInstance != null) ? CurrentScreen.values()[sInstance.mCurrentScreen] : CurrentScreen.LOGIN;
    }

    public static boolean isWhoWithPosted() {
        return sInstance != null && sInstance.isWhoWithPosted;
    }

    public static void setIsWhoWithPosted(boolean isWhoWithPosted) {
        if (sInstance != null) {
            sInstance.isWhoWithPosted = isWhoWithPosted;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_WHO_WITH_POSTED, isWhoWithPosted);
            editor.apply();
        }
    }

    public static boolean isWhoTherePosted() {
        return sInstance != null && sInstance.isWhoTherePosted;
    }

    public static void setIsWhoTherePosted(boolean isWhoTherePosted) {
        if (sInstance != null) {
            sInstance.isWhoTherePosted = isWhoTherePosted;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(SplitSettings.IS_WHO_THERE_POSTED, isWhoTherePosted);
            editor.apply();
        }
    }

    /**
     * Defaults to true on a fresh or cleared store but to false when uninitialized, so it should
     * be read only after initPreferences.
     */
    public static boolean isFirstTimeAvoidPeopleInfoDialog() {
        return sInstance != null && sInstance.isFirstTimeAvoidPeopleInfoDialog;
    }

    public static void setIsFirstTimeAvoidPeopleInfoDialog(boolean isFirstTimeAvoidPeopleInfoDialog) {
        if (sInstance != null) {
            sInstance.isFirstTimeAvoidPeopleInfoDialog = isFirstTimeAvoidPeopleInfoDialog;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(IS_FIRST_TIME_AVOID_PEOPLE_INFO_DIALOG, isFirstTimeAvoidPeopleInfoDialog);
            editor.apply();
        }
    }

    public static boolean isFirstTimeAvoidPeople() {
        return sInstance != null && sInstance.isFirstTimeAvoidPeople;
    }

    public static void setIsFirstTimeAvoidPeople(boolean isFirstTimeAvoidPeople) {
        if (sInstance != null) {
            sInstance.isFirstTimeAvoidPeople = isFirstTimeAvoidPeople;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(IS_FIRST_TIME_AVOID_PEOPLE, isFirstTimeAvoidPeople);
            editor.apply();
        }
    }

    /**
     * A zero in either coordinate counts as no location. For example, latitude 45.0 with longitude
     * 0.0 gives false, as does an uninitialized instance, where both getters return 0.0.
     */
    public static boolean isLocationFound() {
        return (SplitSettings.getLastMyPositionLatitude() != 0 && SplitSettings.getLastMyPositionLongitude() != 0);
    }

    public static double getLastMyPositionLongitude() {
        return (sInstance != null) ? sInstance.mLastMyPositionLongitude : 0.0;
    }

    /**
     * For example, -0.1278 is written as the text "-0.1278" and parsed back to the same double on
     * the next load.
     */
    public static void setLastMyPositionLongitude(double longitude) {
        if (sInstance != null) {
            sInstance.mLastMyPositionLongitude = longitude;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putString(LAST_MY_POSITION_LONGITUDE, String.valueOf(longitude));
            editor.apply();
        }
    }

    public static double getLastMyPositionLatitude() {
        return (sInstance != null) ? sInstance.mLastMyPositionLatitude : 0.0;
    }

    public static void setLastMyPositionLatitude(double latitude) {
        if (sInstance != null) {
            sInstance.mLastMyPositionLatitude = latitude;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putString(LAST_MY_POSITION_LATITUDE, String.valueOf(latitude));
            editor.apply();
        }
    }

    /**
     * Returns "" when uninitialized and when nothing is stored, but null after clear.
     */
    public static String getSplitAccessToken() {
        return (sInstance != null) ? sInstance.mSplitAccessToken : "";
    }

    public static void setSplitAccessToken(String token) {

        if (sInstance != null) {
            sInstance.mSplitAccessToken = token;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putString(SPLIT_ACCESS_TOKEN, token);
            editor.apply();
        }
    }

    public static long getSplitUserId() {
        return (sInstance != null) ? sInstance.mSplitUserId : 0;
    }

    public static void setSplitUserId(long id) {
        if (sInstance != null) {
            sInstance.mSplitUserId = id;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(SPLIT_USER_ID, id);
            editor.apply();
        }
    }

    /**
     * The flag is saved under IS_SPLASH_SHOWED_UP, whose key text differs from the constant name;
     * isSplashShowedUp reads it back.
     */
    public static void setIsSplashShowedUp(boolean isSplashShowedUp) {
        if (sInstance != null) {
            sInstance.mIsSplashShowedUpAlready = isSplashShowedUp;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(IS_SPLASH_SHOWED_UP, isSplashShowedUp);
            editor.apply();
        }
    }

    /**
     * The time is written to mSplashShowedLastMillis and saved under APP_BACKGROUND_AT_MILLIS;
     * getAppBackgroundAtMillis returns it, with 0 when nothing is stored.
     */
    public static void setAppBackgroundAt(long millis) {
        if (sInstance != null) {
            sInstance.mSplashShowedLastMillis = millis;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(APP_BACKGROUND_AT_MILLIS, millis);
            editor.apply();
        }
    }

    /**
     * mFeedsLoaded gets its value only in loadFromPreference, from the FEEDS_LOADED key.
     */
    public static boolean isFeedsLoaded() {
        return sInstance != null && sInstance.mFeedsLoaded;
    }

    /**
     * Saves the flag under DZ_LOADED; isDZLoaded reads it back.
     */
    public static void setDZLoaded(boolean isPopularDZLoaded) {
        if (sInstance != null) {
            sInstance.mDZLoaded = isPopularDZLoaded;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putBoolean(DZ_LOADED, isPopularDZLoaded);
            editor.apply();
        }
    }

    /**
     * The three update-time setters store a caller-supplied long unchanged, and getLastUpdate*Time
     * returns it, with 0 meaning never set.
     */
    public static void setTwitterUpdateTime(long millis) {
        if (sInstance != null) {
            sInstance.mLastUpdatedTwitterUserAround = millis;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(LAST_UPDATED_TWITTER_USER_AROUND, millis);
            editor.apply();
        }
    }

    public static void setFoursquareUpdateTime(long millis) {
        if (sInstance != null) {
            sInstance.mLastUpdatedFoursquareUserAround = millis;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(LAST_UPDATED_FOURSQUARE_USER_AROUND, millis);
            editor.apply();
        }
    }

    public static void setInstagramUpdateTime(long millis) {
        if (sInstance != null) {
            sInstance.mLastUpdatedInstagramUserAround = millis;
            SharedPreferences.Editor editor = sInstance.mPreference.edit();
            editor.putLong(LAST_UPDATED_INSTAGRAM_USER_AROUND, millis);
            editor.apply();
        }
    }

    public static long getLastUpdateFoursquareTime() {
        return (sInstance != null) ? sInstance.mLastUpdatedFoursquareUserAround : 0;
    }

    public static long getLastUpdateTwitterTime() {
        return (sInstance != null) ? sInstance.mLastUpdatedTwitterUserAround : 0;
    }

    public static long getLastUpdateInstagramTime() {
        return (sInstance != null) ? sInstance.mLastUpdatedInstagramUserAround : 0;
    }

    /**
     * clear() removes every entry in the default preference file, including keys that other code
     * keeps there. commit() finishes the write on the calling thread before the reload, which then
     * restores defaults: for example isFirstShowMap becomes true again and getSplitUserId returns
     * 0.
     */
    public static void clearUserInfo() { // Clear all stored preferences and reload the default values
        if (sInstance != null && sInstance.mPreference != null) {
            sInstance.mPreference.edit().clear().commit();
            sInstance.loadFromPreference();
        }
    }

    public static boolean isDZLoaded() {
        return sInstance != null && sInstance.mDZLoaded;
    }

    /**
     * False both before the splash flag is ever set and when the instance is missing.
     */
    public static boolean isSplashShowedUp() {
        return sInstance != null && sInstance.mIsSplashShowedUpAlready;
    }

    public static long getAppBackgroundAtMillis() {
        return (sInstance != null) ? sInstance.mSplashShowedLastMillis : 0;
    }

    /**
     * Returns the context given to initPreferences, or null when uninitialized or after release.
     */
    public static Context getContext() {
        return (sInstance != null) ? sInstance.mContext : null;
    }

    /**
     * Values are stored by ordinal, so adding, removing or reordering constants changes which
     * screen a stored number points to. Append new constants at the end to keep saved values
     * valid.
     */
    public enum CurrentScreen {

        AVOID(AvoidActivity.class),
        LOGIN(MainActivity.class),
        TWITTER_LOGIN(ConnectWithTwitterActivity.class),
        RADAR(HomeActivity.class);

        /**
         * The activity class linked to this screen. It is a raw Class, so code that uses it gets
         * no type check against the activity type.
         */
        public final Class activityClass;

        CurrentScreen(Class activityClass) {
            this.activityClass = activityClass;
        }
    }
}
