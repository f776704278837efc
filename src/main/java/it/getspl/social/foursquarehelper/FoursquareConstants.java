/*
 * Holds the fixed strings for talking to foursquare: service addresses, request templates,
 * parameter names and values. The two bases are read once, when the class is initialized, so
 * setting either system property later has no effect. Every address below is built from those
 * bases by plain concatenation. Several addresses are String.format templates whose placeholders
 * the caller fills in order.
 */
package it.getspl.social.foursquarehelper;

import it.getspl.utils.SplitNetworksConstants;

public class FoursquareConstants
{
	/**
	 * The site (sign-in pages) and the API base, read from the system properties
	 * split.url.foursquare and split.url.foursquare.api.
	 */
	public static final String URL_MAIN = System.getProperty("split.url.foursquare", "https://foursquare.com/");
	/**
	 * Both base values need a trailing slash, because paths such as oauth2/access_token and
	 * v2/users/self are appended with no separator.
	 */
	private static final String URL_API = System.getProperty("split.url.foursquare.api", "https://api.foursquare.com/");
	/**
	 * Sign-in address with the client id, the redirect taken from
	 * SplitNetworksConstants.FOURSQUARE_CALLBACK_URL, a token response type and touch display
	 * already in its query.
	 */
	public static final String URL_AUTH = URL_MAIN + "oauth2/authenticate?client_id=YOUR_FOURSQUARE_CLIENT_ID&redirect_uri="
			+ SplitNetworksConstants.FOURSQUARE_CALLBACK_URL + "&response_type=token&display=touch";
	public static final String URL_ACCESS_TOKEN = URL_MAIN + "oauth2/access_token";
	/**
	 * Template with one %s for the token, filled as String.format(URL_SELF, token).
	 */
	public static final String URL_SELF = URL_API + "v2/users/self?oauth_token=%s&v=20140516";
	/**
	 * Fill in order: latitude and longitude as %s, then a %d that needs an integral value such as
	 * a Long, then the token; a String given to %d throws IllegalFormatConversionException, and
	 * the limit of 100 is fixed in the query.
	 */
	public static final String URL_RECENT_CHECKINS = URL_API + "v2/checkins/recent?ll=%s,%s&afterTimestamp=%d&limit=100&oauth_token=%s&v=20140607";
	/**
	 * Venue id then token; the query asks for a single photo.
	 */
	public static final String URL_PLACE_IMAGE = URL_API + "v2/venues/%s/photos?limit=1&oauth_token=%s&v=20140604";
	public static final String URL_MY_FRIENDS = URL_API + "v2/users/self/friends?oauth_token=%s&v=20140516";
	/**
	 * Bare bases with no query, so callers append the rest of the path and its parameters
	 * themselves.
	 */
	public static final String URL_USER = URL_API + "v2/users/";
	public static final String URL_SEARCH = URL_API + "v2/users/search";

	/**
	 * Plain names with no behaviour; nothing in this class reads them.
	 */
	public static final String KEY_SESSION_ID = "XSESSIONID";
	public static final String KEY_BBHIVE = "bbhive";
	public static final String KEY_LOC = "LOC";
	public static final String KEY_UTMA = "__utma";
	public static final String KEY_UTMC = "__utmc";
	public static final String KEY_UTMZ = "__utmz";
	public static final String KEY_CHART_BEAT2 = "_chartbeat2";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_OAUTH_TOKEN = "oauth_token";
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_CLIENT_SECRET = "client_secret";
	public static final String KEY_GRAND_TYPE = "grant_type";
	public static final String KEY_REDIRECT_URI = "redirect_uri";
	public static final String KEY_CODE = "code";
	public static final String KEY_FACEBOOK_ID = "fbid";
	public static final String KEY_TWITTER = "twitter";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_RESPONSE_TYPE = "response_type";
	public static final String KEY_DISPLAY = "display";
	public static final String KEY_NAME = "name";
	public static final String KEY_API_VERSION = "v";
	public static final String VALUE_GRAND_TYPE_AUTH = "authorization_code";
	public static final String VALUE_RESPONSE_TYPE_TOKEN = "token";
	public static final String VALUE_RESPONSE_TYPE_CODE = "code";
	public static final String VALUE_DISPLEY_TOUCH = "touch";
	/**
	 * Kept apart from the v= values already written into the templates above, which it does not
	 * change.
	 */
	public static final String API_VERSION_DATE = "20131016";

}
