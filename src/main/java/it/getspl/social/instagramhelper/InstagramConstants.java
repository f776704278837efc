/*
 * Holds the Instagram service addresses and the parameter, error and session key names used with
 * them. Every API address is URL_API plus a path, fixed when the class is initialized, so the
 * property must be set before first use and should end with a slash. Some addresses are
 * String.format templates filled in placeholder order, while others are bare bases that the caller
 * completes.
 */
package it.getspl.social.instagramhelper;

public class InstagramConstants
{
	/**
	 * Base of the API and sign-in addresses below, read from the system property
	 * split.url.instagram.
	 */
	private static final String URL_API = System.getProperty("split.url.instagram", "https://api.instagram.com/");
	/**
	 * Fixed rather than read from a property, and unlike URL_API it has no trailing slash.
	 */
	public static final String URL_MAIN = "https://instagram.com";
	/**
	 * Four %s slots, filled in order: latitude, longitude, distance, token.
	 */
	public static final String URL_LOCATION_SEARCH = URL_API + "v1/locations/search?lat=%s&lng=%s&distance=%s&access_token=%s";
	/**
	 * The first slot is %d, so the location id must be an integral type such as Long; the minimum
	 * timestamp and the token fill the two %s slots.
	 */
	public static final String URL_PHOTOS_AT_LOCATION = URL_API + "v1/locations/%d/media/recent?min_timestamp=%s&access_token=%s";
	public static final String URL_USERS = URL_API + "v1/users/";
	public static final String URL_USERS_SEARCH = URL_API + "v1/users/search";
	public static final String URL_SELF = URL_API + "v1/users/self?access_token=%s";
	/**
	 * Has no token placeholder, unlike URL_SELF_FOLLOWING, so the caller adds the query itself.
	 */
	public static final String URL_SELF_FOLLOWED_BY = URL_API + "v1/users/self/followed-by";
	public static final String URL_SELF_FOLLOWING = URL_API + "v1/users/self/follows?access_token=%s";
	/**
	 * Built on URL_API, with the client id, redirect and token response type already in the query.
	 */
	public static final String URL_AUTH = URL_API + "oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=igYOUR_INSTAGRAM_CLIENT_ID://authorize&response_type=token";

	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_COUNT = "count";
	public static final String KEY_RESPONCE_TYPE = "response_type";
	public static final String KEY_REDIRECT_URI = "redirect_uri";
	public static final String KEY_SCOPE = "scope";
	public static final String VALUE_TOKEN = "token";
	public static final String KEY_ERROR = "error";
	public static final String KEY_ERROR_REASON = "error_reason";
	public static final String KEY_ERROR_DESCRIPTION = "error_description";
	public static final String VALUE_CODE = "code";
	public static final String KEY_QUERY = "q";
	public static final String KEY_SESSION_ID = "sessionid";
	public static final String KEY_DS_USER_ID = "ds_user_id";
	public static final String KEY_CSRFTOKEN = "csrftoken";
	public static final String KEY_UTMA = "__utma";
	public static final String KEY_UTMB = "__utmb";
	public static final String KEY_UTMC = "__utmc";
	public static final String KEY_UTMZ = "__utmz";

}
