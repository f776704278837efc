/*
 * Holds fixed strings for a Twitter helper: API endpoint addresses, request parameter and key
 * names, and callback values. There is no behaviour here; other code reads these values.
 */
package it.getspl.social.twitterhelper;

public class TwitterConstants {
    public static final String URL_FRIENDS_IDS = "https://api.twitter.com/1.1/friends/ids.json";
    public static final String URL_FOLLOWERS_IDS = "https://api.twitter.com/1.1/followers/ids.json";
    public static final String URL_USERS_SEARCH = "https://api.twitter.com/1.1/users/search.json";
    public static final String URL_ACCOUNT_SETTINGS = "https://api.twitter.com/1.1/account/verify_credentials.json";
    public static final String URL_SIGNOUT = "https://api.twitter.com/download";
    public static final String URL_UPDATE_WITH_MEDIA = "https://api.twitter.com/1.1/statuses/update_with_media.json";
    public static final String URL_USERS_LOOKUP = "https://api.twitter.com/1.1/users/lookup.json";
    public static final String URL_USERS_SHOW = "https://api.twitter.com/1.1/users/show.json";
    public static final String URL_MAIN = "https://twitter.com";
    /**
     * An alias, not a separate endpoint: it takes the value of URL_ACCOUNT_SETTINGS, so both
     * always hold the same address.
     */
    public static final String URL_GETUSER = URL_ACCOUNT_SETTINGS;

    /**
     * Key names that are sent or looked up exactly as written. Changing any of them changes the
     * literal string that reaches the service or is searched for.
     */
    public static final String KEY_COUNT = "count";
    public static final String KEY_CURSOR = "cursor";
    public static final String KEY_PAGE = "page";
    public static final String KEY_SCREEN_NAME = "screen_name";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_QUERY = "q";
    public static final String KEY_INCLUDE_ENTITIES = "include_entities";
    public static final String KEY_SKIP_STATUS = "skip_status";
    public static final String KEY_STATUS = "status";
    public static final String KEY_GUEST_ID = "guest_id";
    public static final String KEY_LOGGED_OUT = "logged_out";
    public static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_AUTH_SESSION = "auth_token_session";
    public static final String KEY_OAUTH_TOKEN = "oauth_token";
    public static final String KEY_TWID = "twid";
    public static final String KEY_TWITTER_SESSION = "_twitter_sess";
    public static final String KEY_OAUTH_VERIFIER = "oauth_verifier";
    public static final String KEY_DENIED = "denied";
    public static final String KEY_SHORTENED_URL = "shortened_url";

    /**
     * The callback address, scheme and data marker are kept together so that any code checking a
     * returned callback reads them from one place.
     */
    public static final String CALLBACK_URL = "https://callback.example/";
    public static final String CALLBACK_SCHEME = "twitterconnect";
    public static final String CALLBACK_DATA = "success";

}
