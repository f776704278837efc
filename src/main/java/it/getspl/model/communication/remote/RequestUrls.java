/*
 * Endpoint addresses for the Split API and for the Google Places web service. Because they are
 * static finals built while the class loads, any system property must be set before that to change
 * them.
 */
package it.getspl.model.communication.remote;

/**
 * Every Split endpoint is built on HOST. HOST ends in a slash, so paths append to it directly.
 * HOST is read from the system property split.url.backend, BACKEND_HOST from split.url.api.backend,
 * APP_HOST from split.url.api.app and GOOGLE_HOST from split.url.google; each defaults to its
 * server's address.
 */
public final class RequestUrls {

	public static final String HOST = System.getProperty("split.url.backend", "https://api.service.example/");
	public static final String BACKEND_HOST = System.getProperty("split.url.api.backend", "https://api.backend.example/");
	public static final String APP_HOST = System.getProperty("split.url.api.app", "https://api.app.example/");
	public static final String NEW_REGISTRATION_SPLIT_ACCOUNT_URL = HOST + "Split/Login";

	/**
	 * Placeholders in order: latitude, longitude, then the flags for including avoided users and
	 * strangers.
	 */
	public static final String GET_REALTIME_LOCATION = HOST + "Split/GetUsersAtLocationAndSavedPlaces?latitude=%s&longitude=%s&includeAvoided=%s&includeStrangers=%s";
	public static final String UPDATE_LOCATION_URL = HOST + "Split/UpdateLocation?latitude=%s&longitude=%s";

	public static final String GET_MY_PROFILE = HOST + "Split/GetMyProfile";

    public static final String GET_SYSTEM_SETTINGS = HOST + "Split/GetSystemSettings";
	
	public static final String UPDATE_AVOID_LIST = HOST + "Split/UpdateAvoidList";
	public static final String USER_AVOIDED_FRIENDS_REQUEST_URL = HOST + "Split/GetAvoidList";
	
	public static final String DELETE_ACCOUNT = HOST + "Split/DeleteAccount";

	/**
	 * Takes no format placeholder; the pause value is appended straight after the equals sign.
	 */
	public static final String SET_USER_ON_PAUSE = HOST + "Split/SetUserOnPause?isOnPause=";
	public static final String ENABLE_WHO_WITH = HOST + "Split/EnableWhoWith";
	public static final String ENABLE_WHO_THERE = HOST + "Split/EnableWhoThere";
	public static final String UPDATE_DANGER_ZONE_URL = HOST + "Split/UpdateDangerZone";
	public static final String GET_DANGER_ZONES = HOST + "Split/GetDangerZones";

	public static final String LOG_OUT_URL = HOST + "Split/Logout?deviceId=%s";
	public static final String SET_PUSH_NOTIFICATION_TOKEN = HOST + "Split/SetPushNotificationToken";
	/**
	 * Ends in a question mark, so its query parameters are appended after it.
	 */
	public static final String REMOVE_PUSH_NOTIFICATION_TOKEN = HOST + "Split/RemovePushNotificationToken?";

	public static final String GET_AVOIDED_AROUND = HOST + "Split/GetAvoidedAround";
	public static final String GET_STRANGERS_AROUND = HOST + "Split/GetStrangersAround";
	
	public static final String GET_AVOIDED_AROUND_AT_LOCATION = HOST + "Split/GetAvoidedAtLocation?latitude=%s&longitude=%s";
	public static final String GET_STRANGERS_AROUND_AT_LOCATION = HOST + "Split/GetStrangersAtLocation?latitude=%s&longitude=%s";

	public static final String UPDATE_SOCIAL_NETWORK = HOST + "Split/UpdateUserSocialNetworksJson";



	/**
	 * The %d placeholder needs an integral value such as an int or long; a floating-point argument
	 * would make Java's formatter throw IllegalFormatConversionException. The same holds for the
	 * other three feed URLs below.
	 */
	public static final String FOURSQUARE_RECENT_FEEDS_URL = HOST + "Split/FoursquareFeeds/GetRecentFeeds?userID=%d";
	public static final String INSTAGRAM_RECENT_FEEDS_URL = HOST + "Split/InstagramFeeds/GetRecentFeeds?userID=%d";
	public static final String TWITTER_RECENT_FEEDS_URL = HOST + "Split/TwitterFeeds/GetRecentFeeds?userID=%d";
	public static final String FACEBOOK_RECENT_FEEDS_URL = HOST + "Split/FacebookFeeds/GetRecentFeeds?userID=%d";
	public static final String GET_RECENT_FEEDS_FOR_USERS = HOST + "Split/GetRecentFeedsForUsers";
	/**
	 * Takes the timestamp as an integral value through %d.
	 */
	public static final String GET_RECENT_FEEDS_URL = HOST + "Split/GetRecentFeeds?timestamp=%d";
	/**
	 * Latitude and longitude use %f, which prints six decimals (45.5 becomes "45.500000") with the
	 * default locale's decimal separator; userID and radius must be integral.
	 */
	public static final String SCAN_PLACE_URL = HOST + "Split/ScanPlace?userID=%d&placeLatitude=%f&placeLongitude=%f&radius=%d";
	/**
	 * Uses %s, so the user id can be passed as a string or a number.
	 */
	public static final String SCAN_SAVED_PLACE_URL = HOST + "Split/ScanSavedPlace?userID=%s";

	public static final String RESET_BADGE = HOST + "Split/ResetBadge";


	/**
	 * Google endpoints use their own host, separate from HOST, and can be redirected through
	 * split.url.google.
	 */
	public static final String GOOGLE_HOST = System.getProperty("split.url.google", "https://maps.googleapis.com/");

	/**
	 * Arguments in order: key, then query text.
	 */
	public static final String GOOGLE_PLACES_REQUEST_URL = GOOGLE_HOST + "maps/api/place/textsearch/json?key=%s&query=%s&sensor=true";
	/**
	 * Arguments in order: max width, max height, photo reference, key.
	 */
	public static final String GOOGLE_PLACES_PHOTO_URL = GOOGLE_HOST + "maps/api/place/photo?maxwidth=%d&maxheight=%d&photoreference=%s&key=%s";
}
