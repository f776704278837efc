/*
 * Keeps one sign-in flow and one stored session for each social network, behind a lazily made
 * singleton that holds an Instagram, a Twitter and a Foursquare manager. Each login shows
 * SocialAuthDialog, and the code or verifier it returns goes to that network's onCode. onCode gets
 * the tokens, saves them and reads the user's own profile. The profile is then stored by complete,
 * which hands an UpdateSocialNetworkData to the listener. A failure goes through fail, which
 * clears that network's keys before onError. All three networks share one preferences file, with
 * every key prefixed by the network name.
 */
package it.getspl.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import it.getspl.avoid.ChangeType;
import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.communication.remote.users.foursquare.FoursquareSelfReceiver;
import it.getspl.model.communication.remote.users.instagram.InstagramSelfReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.social.foursquarehelper.FoursquareConstants;
import it.getspl.social.instagramhelper.InstagramConstants;
import it.getspl.social.twitterhelper.TwitterConstants;
import it.getspl.utils.DispatchUtils;
import it.getspl.utils.SplitNetworksConstants;

import twitter4j.AsyncTwitterFactory;
import twitter4j.AsyncTwitter;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterListener;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the user in to Instagram, Twitter and Foursquare through SocialAuthDialog. Each session
 * (tokens and the user's own profile) is kept in this class's preferences file, so it survives a
 * restart. Listeners hear on the main thread.
 */
public class SocialManager {

    private static final String TAG = SocialManager.class.getSimpleName();
    /**
     * One preferences file for all networks; PlatformManager.key keeps their entries apart by
     * prefixing the network name.
     */
    private static final String PREFERENCES = "social_sessions";

    private static SocialManager sInstance;

    private final InstagramManager mInstagram = new InstagramManager();
    private final TwitterManager mTwitter = new TwitterManager();
    private final FoursquareManager mFoursquare = new FoursquareManager();

    /**
     * Synchronized so two threads calling first at once still get one instance, and so one set of
     * managers whose Twitter request token and Foursquare activity fields are shared by every
     * caller.
     */
    public static synchronized SocialManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocialManager();
        }
        return sInstance;
    }

    public InstagramManager getInstagram() {
        return mInstagram;
    }

    public TwitterManager getTwitter() {
        return mTwitter;
    }

    public FoursquareManager getFoursquare() {
        return mFoursquare;
    }

    /**
     * One network's session. The user counts as logged in once the profile is stored with the
     * tokens.
     */
    private abstract static class PlatformManager implements ISocialPlatformManager {

        /**
         * Suffixes joined to the network name by key(); logout removes all five together.
         */
        private static final String TOKEN = "_token";
        private static final String SECRET = "_secret";
        private static final String ID = "_id";
        private static final String NAME = "_name";
        private static final String IMAGE = "_image";

        private final NetworkCode mNetworkCode;

        PlatformManager(NetworkCode networkCode) {
            mNetworkCode = networkCode;
        }

        private SharedPreferences preferences() {
            return SplitApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }

        /**
         * For example, NetworkCode.TWITTER with TOKEN gives "TWITTER_token", so networks never
         * overwrite each other's values in the shared file.
         */
        private String key(String name) {
            return mNetworkCode.name() + name;
        }

        @Override
        public boolean hasLogged() {
            // Only the id is checked, and complete writes it after the tokens, so stored tokens
            // without a profile do not count as logged in; a missing id reads as 0.
            return preferences().getLong(key(ID), 0) != 0;
        }

        @Override
        public boolean logout() {
            // commit writes at once and returns whether the write succeeded, which is what logout
            // returns.
            return preferences().edit().remove(key(TOKEN)).remove(key(SECRET)).remove(key(ID))
                    .remove(key(NAME)).remove(key(IMAGE)).commit();
        }

        @Override
        public SocialUserData getUserData() {
            SharedPreferences preferences = preferences();
            // Missing values come back as id 0 and a null name and image.
            return new SocialUserData(preferences.getLong(key(ID), 0), preferences.getString(key(NAME), null),
                    preferences.getString(key(IMAGE), null));
        }

        @Override
        public SocialPlatformSession getSession() {
            SharedPreferences preferences = preferences();
            // A missing token reads as null but a missing secret as "", matching the "" that
            // token-only networks store as their secret.
            return new SocialPlatformSession(preferences.getString(key(TOKEN), null),
                    preferences.getString(key(SECRET), ""));
        }

        void saveSession(String accessToken, String secretToken) {
            // Written before the profile is read, so complete can put both tokens in the update
            // data through getSession.
            preferences().edit().putString(key(TOKEN), accessToken).putString(key(SECRET), secretToken).commit();
        }

        /**
         * Stores the profile with the session and tells the listener.
         */
        void complete(long id, String name, String image, SocialLoginListener listener) {
            // The profile is committed before getSession and the listener run, so hasLogged is
            // already true when the listener hears.
            preferences().edit().putLong(key(ID), id).putString(key(NAME), name).putString(key(IMAGE), image).commit();
            SocialPlatformSession session = getSession();
            UpdateSocialNetworkData data = new UpdateSocialNetworkData();
            data.socialID = id;
            data.socialName = name;
            data.socialOAuthToken = session.getAccessToken();
            data.socialOAuthTokenSecret = session.getSecretToken();
            // The network and the action are sent as enum positions, so reordering NetworkCode or
            // ChangeType changes what the values mean.
            data.socialNetworkType = mNetworkCode.ordinal();
            data.actionType = ChangeType.ADD.ordinal();
            listener.onComplete(mNetworkCode, data);
        }

        void fail(SocialLoginListener listener) {
            // Clears any tokens this attempt already saved, so a failed login leaves nothing half
            // stored.
            logout();
            listener.onError();
        }

        /**
         * Shows the sign-in page. A code goes to onCode; an error, a cancel, or a dialog closed
         * with no answer (a refused Twitter sign-in) goes to the listener's onError.
         */
        void showAuthDialog(Activity activity, int type, String url, String callback, final SocialLoginListener listener) {
            // A one-element array so the anonymous listeners can change it; it ensures the
            // listener hears once, since the dialog's dismiss can follow a code or an error that
            // was already reported.
            final boolean[] answered = {false};
            SocialAuthDialog dialog = new SocialAuthDialog(activity, type, url, callback, new SocialAuthListener() {
                @Override
                public void onComplete(String code) {
                    answered[0] = true;
                    onCode(code, listener);
                }

                @Override
                public void onError(String errorMessage) {
                    // This error is dropped if the attempt was already answered.
                    if (!answered[0]) {
                        answered[0] = true;
                        listener.onError();
                    }
                }

                @Override
                public void onError(String error, String errorReason, String errorDescription) {
                    // This three-part error is always passed on and marks the attempt answered, so
                    // a later dismiss adds no second onError.
                    answered[0] = true;
                    listener.onError(error, errorReason, errorDescription);
                }

                @Override
                public void onWebViewGone() {
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // A dismiss with nothing reported yet counts as a failure, for example when
                    // the user closes the dialog or refuses Twitter sign-in.
                    if (!answered[0]) {
                        answered[0] = true;
                        listener.onError();
                    }
                }
            });
            dialog.show();
        }

        /**
         * The sign-in page handed back a token (Instagram, Foursquare) or a verifier (Twitter).
         */
        abstract void onCode(String code, SocialLoginListener listener);

        /**
         * Stores the token and reads the user's own profile with it.
         */
        void fetchProfile(String token, Receiver<UserInfo> receiver, final SocialLoginListener listener) {
            // The token-only networks have no secret, so "" is stored in its place.
            saveSession(token, "");
            receiver.requestData(new DataListener<UserInfo>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onReceive(UserInfo user) {
                    // The id is the one the profile holds for this manager's network code.
                    complete(user.getNetworkId(mNetworkCode), user.getName(), user.getImgUrl(), listener);
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e(TAG, "Profile of " + mNetworkCode + " not read", ex);
                    fail(listener);
                }
            });
        }
    }

    public static class InstagramManager extends PlatformManager {

        InstagramManager() {
            super(NetworkCode.INSTAGRAM);
        }

        @Override
        public void login(Activity activity, SocialLoginListener listener) {
            // The callback is the redirect parameter already inside the auth URL, so the dialog
            // waits for the same redirect the URL asks for.
            String callback = Uri.parse(InstagramConstants.URL_AUTH).getQueryParameter(InstagramConstants.KEY_REDIRECT_URI);
            showAuthDialog(activity, SocialAuthDialog.INSTAGRAM_TYPE, InstagramConstants.URL_AUTH, callback, listener);
        }

        @Override
        void onCode(String token, SocialLoginListener listener) {
            fetchProfile(token, new InstagramSelfReceiver(), listener);
        }
    }

    public static class FoursquareManager extends PlatformManager {

        /**
         * The activity of the last login, kept until its token arrives because
         * FoursquareSelfReceiver is built with it.
         */
        private Activity mActivity;

        FoursquareManager() {
            super(NetworkCode.FOURSQUARE);
        }

        @Override
        public void login(Activity activity, SocialLoginListener listener) {
            mActivity = activity;
            showAuthDialog(activity, SocialAuthDialog.FOURSQUARE_TYPE, FoursquareConstants.URL_AUTH,
                    SplitNetworksConstants.FOURSQUARE_CALLBACK_URL, listener);
        }

        @Override
        void onCode(String token, SocialLoginListener listener) {
            fetchProfile(token, new FoursquareSelfReceiver(mActivity), listener);
            // Cleared once the receiver has it, so the manager does not keep the activity past the
            // sign-in that set it.
            mActivity = null;
        }
    }

    /**
     * OAuth 1.0a through twitter4j: request token, the sign-in page, then the access token.
     */
    public static class TwitterManager extends PlatformManager {

        private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
        private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

        private Twitter mTwitter;
        private RequestToken mRequestToken;

        TwitterManager() {
            super(NetworkCode.TWITTER);
        }

        /**
         * Null tokens give an app-only configuration for the request-token step; share passes the
         * stored tokens.
         */
        private Configuration configuration(String accessToken, String secretToken) {
            return new ConfigurationBuilder().setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(CONSUMER_SECRET)
                    .setOAuthAccessToken(accessToken).setOAuthAccessTokenSecret(secretToken).build();
        }

        @Override
        public void login(final Activity activity, final SocialLoginListener listener) {
            // Getting a request token is a network call, so it runs on the network pool; the
            // dialog is then shown on the main thread.
            DispatchUtils.dispatchToNetworkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Twitter twitter = new TwitterFactory(configuration(null, null)).getInstance();
                        final RequestToken requestToken = twitter.getOAuthRequestToken(TwitterConstants.CALLBACK_URL);
                        DispatchUtils.dispatchToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Set on the main thread before the dialog appears, so onCode,
                                // which needs both, finds the ones from this login.
                                mTwitter = twitter;
                                mRequestToken = requestToken;
                                showAuthDialog(activity, SocialAuthDialog.TWITTER_TYPE,
                                        requestToken.getAuthorizationURL(), TwitterConstants.CALLBACK_URL, listener);
                            }
                        });
                    } catch (TwitterException e) {
                        Log.e(TAG, "Twitter request token not read", e);
                        failOnMainThread(listener);
                    }
                }
            });
        }

        @Override
        void onCode(final String verifier, final SocialLoginListener listener) {
            // Copied before leaving the thread, so a new login that replaces the fields cannot
            // change an exchange already running.
            final Twitter twitter = mTwitter;
            final RequestToken requestToken = mRequestToken;
            DispatchUtils.dispatchToNetworkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The verifier from the sign-in page turns the request token into an
                        // access token; login must have run first or twitter is null.
                        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                        // Saved before verifyCredentials so that complete's getSession reads both
                        // tokens; if verifyCredentials then fails, fail removes them.
                        saveSession(accessToken.getToken(), accessToken.getTokenSecret());
                        // Reads the signed-in user's own profile with the new access token.
                        final User user = twitter.verifyCredentials();
                        DispatchUtils.dispatchToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // complete and the listener run on the main thread, not on the
                                // network pool.
                                complete(user.getId(), user.getName(), user.getProfileImageURL(), listener);
                            }
                        });
                    } catch (TwitterException e) {
                        Log.e(TAG, "Twitter access token not read", e);
                        failOnMainThread(listener);
                    }
                }
            });
        }

        /**
         * Moves fail, which writes preferences and calls the listener, from the network pool onto
         * the main thread.
         */
        private void failOnMainThread(final SocialLoginListener listener) {
            DispatchUtils.dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    fail(listener);
                }
            });
        }

        /**
         * Posts a status with the session's tokens; the listener hears on twitter4j's thread.
         */
        public void share(String text, TwitterListener listener) {
            // A new AsyncTwitter is built for each call from the stored session, so a post uses
            // whatever tokens are saved at that moment.
            SocialPlatformSession session = getSession();
            AsyncTwitter twitter = new AsyncTwitterFactory(
                    configuration(session.getAccessToken(), session.getSecretToken())).getInstance();
            twitter.addListener(listener);
            twitter.updateStatus(text);
        }
    }
}
