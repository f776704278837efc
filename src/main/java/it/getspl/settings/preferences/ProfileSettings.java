/*
 * Keeps a fixed set of app settings (radii, limits, intervals, version numbers, a timestamp, a
 * badge count and a pause flag) in the app's default SharedPreferences, and mirrors each one in a
 * field of a single shared instance. initPreferences must be called first: it builds that
 * instance, whose constructor reads the stored keys into the fields. Each static getter then
 * returns the in-memory field, and each setter updates the field and commits the same key to the
 * file straight away. While no instance exists, getters return fixed fallbacks and setters do
 * nothing. clearUserInfo empties the file and reloads the fields, and release drops the instance
 * so that the next initPreferences reads the file again.
 */
package it.getspl.settings.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class ProfileSettings {
	
	public static final String TAG = "ProfileSettings";
	
	/* Key value */
	public static final String ALERT_RADIUS                           = "AlertRadius";
	/**
	 * Each constant is the SharedPreferences key for one setting. If a key's text changes, the
	 * value saved under the old text is no longer read on existing installs, and that setting
	 * falls back to its load default.
	 */
	public static final String AVOID_LIST_LIMIT                       = "AvoidListLimit";
	public static final String DANGER_ZONE_RADIUS                     = "DangerZoneRadius";
	public static final String UPDATE_LOCATION_TIME_IN_BACKGROUND     = "UpdateLocationTimeInBackground";
	public static final String UPDATE_LOCATION_TIME_IN_FORGROUND      = "UpdateLocationTimeInForground";
	public static final String UPDATE_LOCATION_DISTANCE               = "UpdateLocationDistance";
	public static final String USER_PAUSE_TIME                        = "UserPauseTime";
	public static final String WHO_THERE_RADIUS                       = "WhoThereRadius";
	public static final String WHO_WITH_RADIUS                        = "WhoWithRadius";
	/**
	 * The four version keys and the timestamp key are written with putLong and read with getLong.
	 * If the file held an int under one of these names, getLong would throw ClassCastException
	 * while loading.
	 */
	public static final String VERSION                                = "Version";
	public static final String USER_PROFILE_VERSION                   = "UserProfileVersion";
	public static final String SYSTEM_SETTINGS_VERSION                = "SystemSettingsVersion";
	public static final String USER_AVOID_LIST_VERSION                = "UserAvoidListVersion";
	/**
	 * OnPause is the only boolean key. It is written with putBoolean and read with getBoolean.
	 */
	public static final String ON_PAUSE                               = "OnPause";
	public static final String NOTIFICATION_BADGE					  = "NotificationBadge";
	public static final String TIMESTAMP							  = "Timestamp";
	public static final String AUTHORIZATION						  = "Authorization";
	public static final String AVOID_PEOPLE_COUNTER					  = "AvoidPeopleCounter";
	public static final String CACHED_FEEDS_LIMIT					  = "CachedFeedsLimit";
	public static final String SAVED_PLACES_LIMIT					  = "SavedPlacesLimit";
	/**
	 * The keys from here down start with a lowercase letter, unlike those above. SharedPreferences
	 * keys are case-sensitive, so the exact spelling must be kept for stored values to be found
	 * again.
	 */
	public static final String FEED_PROXIMITY_ALERT_ALIVE_INTERVAL	  = "feedProximityAlertAliveInterval";
	public static final String FEED_UPDATE_TIME_INTERVAL			  = "feedUpdateTimeInterval";
	public static final String HEAT_MAP_RADIUS 		 				  = "heatMapRadius";
	public static final String MAX_WHO_WITH_COUNT_PER_SOCIAL_SOURCE   = "maxWhoWithCountPerSocialSource";
	public static final String MIN_AVOIDED_AROUND_REFRESH_INTERVAL	  = "minAvoidedAroundRefreshInterval";
	public static final String MIN_FEEDS_UPDATE_INTERVAL			  = "minFeedsUpdateInterval";
	public static final String MIN_DANGER_ZONES_UPDATE_INTERVAL       = "minDangerZonesUpdateInterval";
	public static final String MIN_REFRESH_INTERVAL_SOCIAL_USERS	  = "minRefreshIntervalSocialUsers";
	public static final String MIN_SELF_FEEDS_UPDATE_INTERVAL		  = "minSelfFeedsUpdateInterval";
	public static final String MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL	  = "minSocialFriendsUpdateInterval";
	public static final String MIN_STRANGERS_AROUND_REFRESH_INTERVAL  = "minStrangersAroundRefreshInterval";
	public static final String PROXIMITY_ALERT_POP_UP_MINIMUM_INTERVAL= "proximityAlertPopUpMinimumInterval";
	public static final String SOCIAL_USER_SEARCH_BY_LOCATION_INTERVAL= "socialUserSearchByLocationInterval";
	public static final String USER_LOCATION_EXPIRE_INTERVAL		  = "userLocationExpireInterval";
	public static final String USERS_AROUND_UPDATE_TIME				  = "usersAroundUpdateTime";
	public static final String WHO_THERE_USERS_ALIVE_TIME			  = "whoThereUsersAliveTime";
	public static final String DANGER_ZONES_LIMIT 					  = "DangerZonesLimit";
	
	/**
	 * The one shared instance that every static accessor goes through. It is null until
	 * initPreferences runs and again after release; in those states getters return fallbacks and
	 * setters discard their argument.
	 */
	private static ProfileSettings sInstance = null;
	/**
	 * Kept only so getContext can return it. It is the context passed to the initPreferences call
	 * that created the instance.
	 */
	private Context mContext;
	/**
	 * Backing store for all the fields below. Setters write through it, and clearUserInfo erases
	 * it.
	 */
	private SharedPreferences mPreference;
	
	/**
	 * In-memory copies of the stored values. loadFromPreference fills them and the setters update
	 * them, so getters never read the file.
	 */
	private int mAlertRadius;
	private int mAvoidListLimit;
	private int mDangerZoneRadius;
	private int mUpdateLocationTimeInBackground;
	private int mUpdateLocationTimeInForground;
	private int mUpdateLocationDistance;
	private int mUserPauseTime;
	private int mWhoThereRadius;
	private int mWhoWithRadius;
	private long mVersion;
	private long mUserProfileVersion;
	private long mSystemSettingsVersion;
	private long mUserAvoidListVersion;
	private boolean mOnPause;
	private int mNotificationBadge;
	private long mTimeStamp;
	private int mAvoidPeopleCounter;
	private int mCachedFeedsLimit;
	private int mFeedProximityAlertAliveInterval;
	private int mFeedUpdateTimeInterval;
	private int mHeatMapRadius;
	private int mMaxWhoWithCountPerSocialSource;
	private int mMinAvoidedAroundRefreshInterval;
	private int mMinFeedsUpdateInterval;
	private int mMinDangerZonesUpdateInterval;
	private int mMinRefreshIntervalSocialUsers;
	private int mMinSelfFeedsUpdateInterval;
	private int mMinSocialFriendsUpdateInterval;
	private int mMinStrangersAroundRefreshInterval;
	private int mProximityAlertPopUpMinimumInterval;
	private int mSocialUserSearchByLocationInterval;
	private int mUserLocationExpireInterval;
	private int mUsersAroundUpdateTime;
	private int mWhoThereUsersAliveTime;
	private int mDangerZonesLimit;
	
	/**
	 * Reached only through initPreferences. It binds the default preference file and fills every
	 * field before the instance is assigned to sInstance.
	 */
	private ProfileSettings(Context context) {
		mContext = context;		
		// getDefaultSharedPreferences returns the default preference file of the context's
		// package, so these keys share that file with anything else the app stores there.
		mPreference = PreferenceManager.getDefaultSharedPreferences(context);
		loadFromPreference();		
	}
	
	/**
	 * Reads each key into its field with the matching typed getter, and a missing key yields the
	 * default given here. On a fresh install that means 0 for every int and long, false for
	 * OnPause, and 100 for the location distance. It runs at construction and again after
	 * clearUserInfo.
	 */
	private void loadFromPreference() {
		mAlertRadius                     = mPreference.getInt(ALERT_RADIUS, 0);
		mAvoidListLimit                  = mPreference.getInt(AVOID_LIST_LIMIT, 0);
		mDangerZoneRadius                = mPreference.getInt(DANGER_ZONE_RADIUS, 0);
		mUpdateLocationTimeInBackground  = mPreference.getInt(UPDATE_LOCATION_TIME_IN_BACKGROUND, 0);
		mUpdateLocationTimeInForground   = mPreference.getInt(UPDATE_LOCATION_TIME_IN_FORGROUND, 0);
		// This is the only nonzero load default. With an instance and nothing stored,
		// getUpdateLocationDistance returns 100.
		mUpdateLocationDistance          = mPreference.getInt(UPDATE_LOCATION_DISTANCE, 100);
		mUserPauseTime                   = mPreference.getInt(USER_PAUSE_TIME, 0);
		mWhoThereRadius                  = mPreference.getInt(WHO_THERE_RADIUS, 0);
		mWhoWithRadius                   = mPreference.getInt(WHO_WITH_RADIUS, 0);
		mVersion                         = mPreference.getLong(VERSION, 0);
		mUserProfileVersion              = mPreference.getLong(USER_PROFILE_VERSION, 0);
		mSystemSettingsVersion           = mPreference.getLong(SYSTEM_SETTINGS_VERSION, 0);
		mUserAvoidListVersion            = mPreference.getLong(USER_AVOID_LIST_VERSION, 0);
		mOnPause						 = mPreference.getBoolean(ON_PAUSE, false);
		mNotificationBadge				 = mPreference.getInt(NOTIFICATION_BADGE, 0);
		mTimeStamp						 = mPreference.getLong(TIMESTAMP, 0);
		mAvoidPeopleCounter				 = mPreference.getInt(AVOID_PEOPLE_COUNTER,	0);
		mCachedFeedsLimit				 = mPreference.getInt(CACHED_FEEDS_LIMIT, 0);
		mFeedProximityAlertAliveInterval = mPreference.getInt(FEED_PROXIMITY_ALERT_ALIVE_INTERVAL, 0);
		mFeedUpdateTimeInterval			 = mPreference.getInt(FEED_UPDATE_TIME_INTERVAL, 0);
		mHeatMapRadius					 = mPreference.getInt(HEAT_MAP_RADIUS, 0);
		mMaxWhoWithCountPerSocialSource  = mPreference.getInt(MAX_WHO_WITH_COUNT_PER_SOCIAL_SOURCE, 0);
		mMinAvoidedAroundRefreshInterval = mPreference.getInt(MIN_AVOIDED_AROUND_REFRESH_INTERVAL, 0);
		mMinFeedsUpdateInterval			 = mPreference.getInt(MIN_FEEDS_UPDATE_INTERVAL, 0);
		mMinDangerZonesUpdateInterval	 = mPreference.getInt(MIN_DANGER_ZONES_UPDATE_INTERVAL, 0);
		mMinRefreshIntervalSocialUsers	 = mPreference.getInt(MIN_REFRESH_INTERVAL_SOCIAL_USERS, 0);
		mMinSelfFeedsUpdateInterval		 = mPreference.getInt(MIN_SELF_FEEDS_UPDATE_INTERVAL, 0);
		mMinSocialFriendsUpdateInterval	 = mPreference.getInt(MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL, 0);
		mMinStrangersAroundRefreshInterval= mPreference.getInt(MIN_STRANGERS_AROUND_REFRESH_INTERVAL, 0);
		mProximityAlertPopUpMinimumInterval= mPreference.getInt(PROXIMITY_ALERT_POP_UP_MINIMUM_INTERVAL, 0);
		mSocialUserSearchByLocationInterval= mPreference.getInt(SOCIAL_USER_SEARCH_BY_LOCATION_INTERVAL, 0);
		mUserLocationExpireInterval		 = mPreference.getInt(USER_LOCATION_EXPIRE_INTERVAL, 0);
		mUsersAroundUpdateTime			 = mPreference.getInt(USERS_AROUND_UPDATE_TIME, 0);
		mWhoThereUsersAliveTime 		 = mPreference.getInt(WHO_THERE_USERS_ALIVE_TIME, 0);
		mDangerZonesLimit 				 = mPreference.getInt(DANGER_ZONES_LIMIT, 0);
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call. A
	 * context passed to a later call is ignored, so getContext keeps returning the first one until
	 * release.
	 */
	public static ProfileSettings initPreferences(Context context) {
		if (sInstance == null) {
			sInstance = new ProfileSettings(context);
		}		
		return sInstance;
	}
	
	/**
	 * Drops the instance without touching the file, so stored values survive and the next
	 * initPreferences reloads them. Calls made in between get fallbacks, and any value set in
	 * between is lost.
	 */
	public static void release() {
		if (sInstance != null) {
			sInstance = null;
		}
	}
	
	/**
	 * Erases every key in the default preference file, not only the keys defined here, then
	 * reloads so the fields match the emptied file. It does nothing when no instance exists.
	 */
	public static void clearUserInfo() {
		if (sInstance != null && sInstance.mPreference!= null) {
			// commit finishes the clear before loadFromPreference runs, so the reload sees the
			// empty file. The reload is needed because clearing the file leaves the in-memory
			// fields holding their old values.
			sInstance.mPreference.edit().clear().commit();
			sInstance.loadFromPreference();
		}		
	}
	
	/**
	 * Returns 0 when no instance exists, which is the same as when the key was never stored, so a
	 * caller cannot tell the two cases apart.
	 */
	public static int getDangerZonesLimit() {
		return sInstance != null ? sInstance.mDangerZonesLimit : 0;
	}
	
	/**
	 * Like every other setter, it assigns the field before committing and ignores the boolean that
	 * commit returns. The getter therefore shows the new value even if the write to the file
	 * failed.
	 */
	public static void setDangerZonesLimit(int dangerZonesLimit) {
		if (sInstance != null) {
			sInstance.mDangerZonesLimit = dangerZonesLimit;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(DANGER_ZONES_LIMIT, dangerZonesLimit);
			// commit writes to disk synchronously on the calling thread and returns only when the
			// write is done.
			editor.commit();
		}
	}
	
	public static int getFeedProximityAlertAliveInterval() {
		return sInstance != null ? sInstance.mFeedProximityAlertAliveInterval : 0;
	}
	
	/**
	 * The value is stored as given, with no range check, so zero and negative numbers are kept and
	 * returned unchanged.
	 */
	public static void setFeedProximityAlertAliveInterval(int feedProximityAlertAliveInterval) {
		if (sInstance != null) {
			sInstance.mFeedProximityAlertAliveInterval = feedProximityAlertAliveInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(FEED_PROXIMITY_ALERT_ALIVE_INTERVAL, feedProximityAlertAliveInterval);
			editor.commit();
		}
	}
	
	/**
	 * Falls back to 0 without an instance. This class stores only the number, with no unit
	 * attached.
	 */
	public static int getFeedUpdateTimeInterval() {
		return sInstance != null ? sInstance.mFeedUpdateTimeInterval : 0;
	}
	
	public static void setFeedUpdateTimeInterval(int feedUpdateTimeInterval) {
		if (sInstance != null) {
			sInstance.mFeedUpdateTimeInterval = feedUpdateTimeInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(FEED_UPDATE_TIME_INTERVAL, feedUpdateTimeInterval);
			editor.commit();
		}
	}
	
	public static int getHeatMapRadius() {
		return sInstance != null ? sInstance.mHeatMapRadius : 0;
	}
	
	/**
	 * Each setter opens its own Editor and commits it, so changing several settings in a row costs
	 * one synchronous file write per call.
	 */
	public static void setHeatMapRadius(int HeatMapRadius) {
		if (sInstance != null) {
			sInstance.mHeatMapRadius = HeatMapRadius;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(HEAT_MAP_RADIUS, HeatMapRadius);
			editor.commit();
		}
	}
	
	public static int getMaxWhoWithCountPerSocialSource() {
		return sInstance != null ? sInstance.mMaxWhoWithCountPerSocialSource : 0;
	}
	
	/**
	 * Stored with putInt under maxWhoWithCountPerSocialSource, the same key that
	 * loadFromPreference reads back on the next start.
	 */
	public static void setMaxWhoWithCountPerSocialSource(int maxWhoWithCountPerSocialSource) {
		if (sInstance != null) {
			sInstance.mMaxWhoWithCountPerSocialSource = maxWhoWithCountPerSocialSource;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MAX_WHO_WITH_COUNT_PER_SOCIAL_SOURCE,	maxWhoWithCountPerSocialSource);
			editor.commit();
		}
	}
	
	public static int getMinAvoidedAroundRefreshInterval() {
		return sInstance != null ? sInstance.mMinAvoidedAroundRefreshInterval : 0;
	}
	
	public static void setMinAvoidedAroundRefreshInterval(int minAvoidedAroundRefreshInterval) {
		if (sInstance != null) {
			sInstance.mMinAvoidedAroundRefreshInterval = minAvoidedAroundRefreshInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_AVOIDED_AROUND_REFRESH_INTERVAL,	minAvoidedAroundRefreshInterval);
			editor.commit();
		}
	}
	
	public static int getMinFeedsUpdateInterval() {
		return sInstance != null ? sInstance.mMinFeedsUpdateInterval : 0;
	}
	
	/**
	 * No bounds are applied here. Any interval a caller needs to be positive has to be checked
	 * before calling.
	 */
	public static void setMinFeedsUpdateInterval(int minFeedsUpdateInterval) {
		if (sInstance != null) {
			sInstance.mMinFeedsUpdateInterval = minFeedsUpdateInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_FEEDS_UPDATE_INTERVAL, minFeedsUpdateInterval);
			editor.commit();
		}
	}
	
	public static int getMinDangerZonesUpdateInterval() {
		return sInstance != null ? sInstance.mMinDangerZonesUpdateInterval : 0;
	}
	
	public static void setMinDangerZonesUpdateInterval(int minDangerZonesUpdateInterval) {
		if (sInstance != null) {
			sInstance.mMinDangerZonesUpdateInterval = minDangerZonesUpdateInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_DANGER_ZONES_UPDATE_INTERVAL, minDangerZonesUpdateInterval);
			editor.commit();
		}
	}
	
	/**
	 * Returns 0 both before initPreferences and when the file has no value under this key.
	 */
	public static int getMinRefreshIntervalSocialUsers() {
		return sInstance != null ? sInstance.mMinRefreshIntervalSocialUsers : 0;
	}
	
	public static void setMinRefreshIntervalSocialUsers(int minRefreshIntervalSocialUsers) {
		if (sInstance != null) {
			sInstance.mMinRefreshIntervalSocialUsers = minRefreshIntervalSocialUsers;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_REFRESH_INTERVAL_SOCIAL_USERS, minRefreshIntervalSocialUsers);
			editor.commit();
		}
	}
	
	public static int getMinSelfFeedsUpdateInterval() {
		return sInstance != null ? sInstance.mMinSelfFeedsUpdateInterval : 0;
	}
	
	public static void setMinSelfFeedsUpdateInterval(int minSelfFeedsUpdateInterval) {
		if (sInstance != null) {
			sInstance.mMinSelfFeedsUpdateInterval = minSelfFeedsUpdateInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_SELF_FEEDS_UPDATE_INTERVAL, minSelfFeedsUpdateInterval);
			editor.commit();
		}
	}
	
	public static int getMinSocialFriendsUpdateInterval() {
		return sInstance != null ? sInstance.mMinSocialFriendsUpdateInterval : 0;
	}
	
	public static void setMinSocialFriendsUpdateInterval(int minSocialFriendsUpdateInterval) {
		if (sInstance != null) {
			sInstance.mMinSocialFriendsUpdateInterval = minSocialFriendsUpdateInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_SOCIAL_FRIENDS_UPDATE_INTERVAL, minSocialFriendsUpdateInterval);
			editor.commit();
		}
	}
	
	public static int getMinStrangersAroundRefreshInterval() {
		return sInstance != null ? sInstance.mMinStrangersAroundRefreshInterval : 0;
	}
	
	/**
	 * Once the commit succeeds, the value survives release and is read again by the next
	 * initPreferences.
	 */
	public static void setMinStrangersAroundRefreshInterval(int minStrangersAroundRefreshInterval) {
		if (sInstance != null) {
			sInstance.mMinStrangersAroundRefreshInterval = minStrangersAroundRefreshInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(MIN_STRANGERS_AROUND_REFRESH_INTERVAL, minStrangersAroundRefreshInterval);
			editor.commit();
		}
	}
	
	public static int getProximityAlertPopUpMinimumInterval() {
		return sInstance != null ? sInstance.mProximityAlertPopUpMinimumInterval : 0;
	}
	
	public static void setProximityAlertPopUpMinimumInterval(int proximityAlertPopUpMinimumInterval) {
		if (sInstance != null) {
			sInstance.mProximityAlertPopUpMinimumInterval = proximityAlertPopUpMinimumInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(PROXIMITY_ALERT_POP_UP_MINIMUM_INTERVAL, proximityAlertPopUpMinimumInterval);
			editor.commit();
		}
	}
	
	public static int getSocialUserSearchByLocationInterval() {
		return sInstance != null ? sInstance.mSocialUserSearchByLocationInterval : 0;
	}
	
	public static void setSocialUserSearchByLocationInterval(int socialUserSearchByLocationInterval) {
		if (sInstance != null) {
			sInstance.mSocialUserSearchByLocationInterval = socialUserSearchByLocationInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(SOCIAL_USER_SEARCH_BY_LOCATION_INTERVAL, socialUserSearchByLocationInterval);
			editor.commit();
		}
	}
	
	public static int getUserLocationExpireInterval() {
		return sInstance != null ? sInstance.mUserLocationExpireInterval : 0;
	}
	
	/**
	 * A value written here is visible to getUserLocationExpireInterval right away, because the
	 * getter reads the field, not the file.
	 */
	public static void setUserLocationExpireInterval(int userLocationExpireInterval) {
		if (sInstance != null) {
			sInstance.mUserLocationExpireInterval = userLocationExpireInterval;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(USER_LOCATION_EXPIRE_INTERVAL, userLocationExpireInterval);
			editor.commit();
		}
	}
	
	public static int getUsersAroundUpdateTime() {
		return sInstance != null ? sInstance.mUsersAroundUpdateTime : 0;
	}
	
	public static void setUsersAroundUpdateTime(int usersAroundUpdateTime) {
		if (sInstance != null) {
			sInstance.mUsersAroundUpdateTime = usersAroundUpdateTime;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(USERS_AROUND_UPDATE_TIME,	usersAroundUpdateTime);
			editor.commit();
		}
	}
	
	public static int getWhoThereUsersAliveTime() {
		return sInstance != null ? sInstance.mWhoThereUsersAliveTime : 0;
	}
	
	public static void setWhoThereUsersAliveTime(int whoThereUsersAliveTime) {
		if (sInstance != null) {
			sInstance.mWhoThereUsersAliveTime = whoThereUsersAliveTime;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(WHO_THERE_USERS_ALIVE_TIME, whoThereUsersAliveTime);
			editor.commit();
		}
	}
	
	public static int getCachedFeedsLimit() {
		return sInstance != null ? sInstance.mCachedFeedsLimit : 0;
	}
	
	public static void setCachedFeedsLimit(int cachedFeedsLimit) {
		if (sInstance != null) {
			sInstance.mCachedFeedsLimit = cachedFeedsLimit;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(CACHED_FEEDS_LIMIT, cachedFeedsLimit);
			editor.commit();
		}
	}
	
	/**
	 * The class offers no increment, so a caller changes the counter by reading it and then
	 * calling the setter with the new number.
	 */
	public static int getAvoidPeopleCounter() {
		return sInstance != null ? sInstance.mAvoidPeopleCounter : 0;
	}
	
	public static void setAvoidPeopleCounter(int peopleCounter) {
		if (sInstance != null) {
			sInstance.mAvoidPeopleCounter = peopleCounter;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(AVOID_PEOPLE_COUNTER, peopleCounter);
			editor.commit();
		}
	}

	/**
	 * A long, read and written with getLong and putLong, and 0 when nothing is stored.
	 */
	public static long getTimeStamp() {
		return sInstance != null ? sInstance.mTimeStamp : 0;
	}
	
	public static void setTimeStamp(long timeStamp) {
		if (sInstance != null) {
			sInstance.mTimeStamp = timeStamp;
			Editor editor = sInstance.mPreference.edit();
			editor.putLong(TIMESTAMP, timeStamp);
			editor.commit();
		}
	}
	
	public static int getNotificationBadge() {
		return sInstance != null ? sInstance.mNotificationBadge : 0;
	}
	
	/**
	 * Replaces the stored badge number outright and does not add to it.
	 */
	public static void setNotificationBadge(int notificationBadge) {
		if (sInstance != null) {
			sInstance.mNotificationBadge = notificationBadge;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(NOTIFICATION_BADGE, notificationBadge);
			editor.commit();
		}
	}
	
	/**
	 * Each version getter returns 0 when unset, which is also its value right after clearUserInfo.
	 */
	public static long getUserProfileVersion() {
		return sInstance != null ? sInstance.mUserProfileVersion : 0;
	}
	
	/**
	 * Writes with putLong, matching the getLong read in loadFromPreference.
	 */
	public static void setUserProfileVersion(long version) {
		if (sInstance != null) {
			sInstance.mUserProfileVersion = version;
			Editor editor = sInstance.mPreference.edit();
			editor.putLong(USER_PROFILE_VERSION, version);
			editor.commit();
		}
	}
	
	public static long getSystemSettingsVersion() {
		return sInstance != null ? sInstance.mSystemSettingsVersion : 0;
	}
	
	public static void setSystemSettingsVersion(long version) {
		if (sInstance != null) {
			sInstance.mSystemSettingsVersion = version;
			Editor editor = sInstance.mPreference.edit();
			editor.putLong(SYSTEM_SETTINGS_VERSION, version);
			editor.commit();
		}
	}
	
	public static long getUserAvoidListVersion() {
		return sInstance != null ? sInstance.mUserAvoidListVersion : 0;
	}
	
	public static void setUserAvoidListVersion(long version) {
		if (sInstance != null) {
			sInstance.mUserAvoidListVersion = version;
			Editor editor = sInstance.mPreference.edit();
			editor.putLong(USER_AVOID_LIST_VERSION, version);
			editor.commit();
		}
	}
	
	public static int getAlertRadius() {
		return sInstance != null ? sInstance.mAlertRadius : 0;
	}
	
	/**
	 * Stores the radius as a plain int. This class applies no unit or conversion.
	 */
	public static void setAlertRadius(int alertRadius) {
		if (sInstance != null) {
			sInstance.mAlertRadius = alertRadius;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(ALERT_RADIUS, alertRadius);
			editor.commit();
		} 
	}
	
	public static int getAvoidListLimit() {
		return sInstance != null ? sInstance.mAvoidListLimit : 0;
	}
	
	public static void setAvoidListLimit(int avoidListLimit) {
		if (sInstance != null) {
			sInstance.mAvoidListLimit = avoidListLimit;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(AVOID_LIST_LIMIT, avoidListLimit);
			editor.commit();
		}
	}
	
	/**
	 * Unlike the other getters, the fallback without an instance is 400. With an instance and no
	 * stored key, however, loadFromPreference leaves the field at 0. So before initPreferences
	 * this returns 400, and right after initPreferences on a fresh install it returns 0.
	 */
	public static int getDangerZoneRadius() {
		return sInstance != null ? sInstance.mDangerZoneRadius : 400;
	}
	
	public static void setDangerZoneRadius(int radius) {
		if (sInstance != null) {
			sInstance.mDangerZoneRadius = radius;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(DANGER_ZONE_RADIUS, radius);
			editor.commit();
		}
	}
	
	public static int getUpdateLocationTimeInBackground() {
		return sInstance != null ? sInstance.mUpdateLocationTimeInBackground : 0;
	}
	
	public static void setUpdateLocationTimeInBackground(int updateLocationTimeInBackground) {
		if (sInstance != null) {
			sInstance.mUpdateLocationTimeInBackground = updateLocationTimeInBackground;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(UPDATE_LOCATION_TIME_IN_BACKGROUND, updateLocationTimeInBackground);
			editor.commit();
		}
	}
	
	public static int getUpdateLocationTimeInForground() {
		return sInstance != null ? sInstance.mUpdateLocationTimeInForground : 0;
	}
	
	public static void setUpdateLocationTimeInForground(int updateLocationTimeInForground) {
		if (sInstance != null) {
			sInstance.mUpdateLocationTimeInForground = updateLocationTimeInForground;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(UPDATE_LOCATION_TIME_IN_FORGROUND, updateLocationTimeInForground);
			editor.commit();
		}
	}
	
	/**
	 * The opposite case to getDangerZoneRadius: without an instance this returns 0, but with an
	 * instance and no stored key it returns the load default of 100.
	 */
	public static int getUpdateLocationDistance() {
		return sInstance != null ? sInstance.mUpdateLocationDistance : 0;
	}
	
	public static void setUpdateLocationDistance(int distance) {
		if (sInstance != null) {
			sInstance.mUpdateLocationDistance = distance;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(UPDATE_LOCATION_DISTANCE, distance);
			editor.commit();
		}
	}                           
	
	public static int getUserPauseTime() {
		return sInstance != null ? sInstance.mUserPauseTime : 0;
	}
	
	/**
	 * Writes UserPauseTime as an int. The value is unrelated to the OnPause flag, which is stored
	 * separately.
	 */
	public static void setUserPauseTime(int userPauseTime) {
		if (sInstance != null) {
			sInstance.mUserPauseTime = userPauseTime;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(USER_PAUSE_TIME, userPauseTime);
			editor.commit();
		}
	}                                 
	
	public static int getWhoThereRadius() {
		return sInstance != null ? sInstance.mWhoThereRadius : 0;
	}
	
	public static void setWhoThereRadius(int radius) {
		if (sInstance != null) {
			sInstance.mWhoThereRadius = radius;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(WHO_THERE_RADIUS, radius);
			editor.commit();
		}
	}     
	
	public static int getWhoWithRadius() {
		return sInstance != null ? sInstance.mWhoWithRadius : 0;
	}
	
	public static void setWhoWithRadius(int radius) {
		if (sInstance != null) {
			sInstance.mWhoWithRadius = radius;
			Editor editor = sInstance.mPreference.edit();
			editor.putInt(WHO_WITH_RADIUS, radius);
			editor.commit();
		}
	}
	
	/**
	 * VERSION is a separate key from the profile, system-settings and avoid-list version keys, and
	 * each of them is read and written on its own.
	 */
	public static long getVersion() {
		return sInstance != null ? sInstance.mVersion : 0;		
	}
	
	public static void setVersion(long version) {
		if (sInstance != null) {
			sInstance.mVersion = version;
			Editor editor = sInstance.mPreference.edit();
			editor.putLong(VERSION, version);
			editor.commit();
		}
	}
	
	/**
	 * Returns false without an instance, which is the same as when OnPause was never stored.
	 */
	public static boolean isOnPause() {
		return sInstance != null ? sInstance.mOnPause : false;
	}
	
	/**
	 * Stored with putBoolean, the only setter here that writes a boolean.
	 */
	public static void setOnPause(boolean onPause) {
		if (sInstance != null) {
			sInstance.mOnPause = onPause;
			Editor editor = sInstance.mPreference.edit();
			editor.putBoolean(ON_PAUSE, onPause);
			editor.commit();
		}
	}	
	
	/**
	 * Returns the context passed to the initPreferences call that created the instance. It returns
	 * null before that call and after release.
	 */
	public static Context getContext() {
		return sInstance != null ? sInstance.mContext : null;
	}
}
