/*
 * Links and unlinks the user's Foursquare, Instagram and Twitter accounts with the app account
 * through static helpers that read the shared SocialManager singleton and the model holder from
 * SplitApplication. The connect flow starts in updateNetworksConnection: when SplitSettings does
 * not mark the network as logged in, it shows the progress dialog and goes through the per-network
 * update method to addSocialNetwork. addSocialNetwork hands the platform session's user id, name
 * and tokens to the account manager, which reports back through a callback. On success the
 * callback stores the network user id and the logged flag in SplitSettings; on failure it fills an
 * error dialog whose button logs the platform out. Removal first purges cached data for avoided
 * users tied to that network, then asks the account manager to unlink, and isCorrectUser later
 * checks each live platform user against the ids stored on success.
 */
package it.getspl.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import it.getspl.avoid.ChangeType;
import it.getspl.intro.ReturningUserDialogListener;
import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.ISocialPlatformManager;
import it.getspl.social.SocialManager;
import it.getspl.social.SocialPlatformSession;
import it.getspl.social.SocialUserData;
import it.getspl.views.ConnectNetworksView;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpClientErrorException;

public class UserConnectionUtils {

    public static final String TAG = UserConnectionUtils.class.getSimpleName();

    /**
     * Needs the selected platform manager to already hold user data and a session, because both
     * are dereferenced directly. Their id, name, access token and secret token go to the account
     * manager, which reports the outcome to listener. Only the three network codes in the switch
     * select a manager.
     */
    public static void addSocialNetwork(NetworkCode networkCode, DataListener<Boolean> listener) {
        ISocialPlatformManager socialPlatformManager = null;
        switch (networkCode) {
            case FOURSQUARE:
                socialPlatformManager = SocialManager.getInstance().getFoursquare();
                break;
            case INSTAGRAM:
                socialPlatformManager = SocialManager.getInstance().getInstagram();
                break;
            case TWITTER:
                socialPlatformManager = SocialManager.getInstance().getTwitter();
                break;
        }

        SocialUserData socialUserData = socialPlatformManager.getUserData();
        SocialPlatformSession socialPlatformSession = socialPlatformManager.getSession();
        // The account manager receives the listener unchanged, so whatever it reports is what
        // callers such as updateNetworksConnection see in onReceive or onError.
        SplitApplication.getModelHolder().getAccountManager().addSocialNetwork(
                networkCode, socialUserData.getUserID(), socialUserData.getUserName(),
                socialPlatformSession.getAccessToken(), socialPlatformSession.getSecretToken(), listener);
    }

    /**
     * Passes the same list to three caches in turn: the user manager's update, the map data
     * manager's purge and the feeds manager's removal. removeSocialNetwork calls it with the
     * avoided users being detached from one network.
     */
    private static void clearUsers(List<UserInfo> users) {
        SplitApplication.getModelHolder().getCacheHolder().getUserManager().update(users);
        SplitApplication.getModelHolder().getMapDataManager().purgeCacheForUserListUpdate(users);
        SplitApplication.getModelHolder().getFeedsManager().removeFeedsForUserListUpdate(users);
    }

    /**
     * Unlinks a network in two phases: local caches first, then the account manager request, whose
     * result goes to listener. The avoided-user list is read once before the switch, so history
     * holds only avoided users that carry an id for the chosen network.
     */
    public static void removeSocialNetwork(NetworkCode networkCode, DataListener<Boolean> listener) {
        ISocialPlatformManager socialPlatformManager = null;
        List<UserInfo> userInfoList = SplitApplication.getModelHolder().getCacheHolder().getUserManager().getAvoidedUsers();
        List<UserInfo> history = new ArrayList<>();
        switch (networkCode) {
            case FOURSQUARE:
                socialPlatformManager = SocialManager.getInstance().getFoursquare();
                for (UserInfo user : userInfoList) {
                    long id = user.getNetworkId(NetworkCode.FOURSQUARE);
                    // An id of 0 or -99 counts as no Foursquare link, so such users are skipped;
                    // for example, an avoided user with Foursquare id 0 and Twitter id 42 is left
                    // out here but would be collected when Twitter is removed.
                    if (id != 0 && id != -99) {
                        history.add(user);
                    }
                }
                clearUsers(history);
                // Runs after the history purge, so map data and feeds are dropped for the users
                // gathered before the user manager clears this network's users.
                SplitApplication.getModelHolder().getCacheHolder().getUserManager().clearUsers(NetworkCode.FOURSQUARE);
                break;
            case INSTAGRAM:
                socialPlatformManager = SocialManager.getInstance().getInstagram();
                for (UserInfo user : userInfoList) {
                    long id = user.getNetworkId(NetworkCode.INSTAGRAM);
                    // Same filter as the Foursquare branch, applied to the Instagram id.
                    if (id != 0 && id != -99) {
                        history.add(user);
                    }
                }
                clearUsers(history);
                SplitApplication.getModelHolder().getCacheHolder().getUserManager().clearUsers(NetworkCode.INSTAGRAM);
                break;
            case TWITTER:
                socialPlatformManager = SocialManager.getInstance().getTwitter();
                for (UserInfo user : userInfoList) {
                    long id = user.getNetworkId(NetworkCode.TWITTER);
                    // Same filter as the Foursquare branch, applied to the Twitter id.
                    if (id != 0 && id != -99) {
                        history.add(user);
                    }
                }
                clearUsers(history);
                SplitApplication.getModelHolder().getCacheHolder().getUserManager().clearUsers(NetworkCode.TWITTER);
                break;
        }
        // The platform user id is read after the caches are cleared and is passed with networkCode
        // to the account manager.
        SocialUserData socialUserData = socialPlatformManager.getUserData();
        SplitApplication.getModelHolder().getAccountManager().removeSocialNetwork(
                networkCode, socialUserData.getUserID(), listener);
    }

    /**
     * Maps a numeric change type onto Twitter: 1 links through addSocialNetwork, 2 unlinks through
     * removeSocialNetwork, and any other value does nothing, so listener is never called.
     */
    public static void updateUserTwitterNetwork(int changeType, DataListener<Boolean> listener) {
        switch (changeType) {
            case 1:
                addSocialNetwork(NetworkCode.TWITTER, listener);
                break;
            case 2:
                removeSocialNetwork(NetworkCode.TWITTER, listener);
                break;
        }
    }

    /**
     * Same mapping as the Twitter method, for Foursquare.
     */
    public static void updateUserFoursquareNetwork(int changeType, DataListener<Boolean> listener) {
        switch (changeType) {
            case 1:
                addSocialNetwork(NetworkCode.FOURSQUARE, listener);
                break;
            case 2:
                removeSocialNetwork(NetworkCode.FOURSQUARE, listener);
                break;
        }
    }

    /**
     * Same mapping as the Twitter method, for Instagram.
     */
    public static void updateUserInstagramNetwork(int changeType, DataListener<Boolean> listener) {
        switch (changeType) {
            case 1:
                addSocialNetwork(NetworkCode.INSTAGRAM, listener);
                break;
            case 2:
                removeSocialNetwork(NetworkCode.INSTAGRAM, listener);
                break;
        }
    }

    /**
     * Checks Foursquare, then Instagram, then Twitter, and logs out only the first platform whose
     * logged-in user id differs from the id stored in SplitSettings; a stored id of 0 skips that
     * platform's check. Returns true only when no platform was logged out. For example, with
     * stored Instagram id 5 and a logged Instagram user 7, Instagram is logged out and false is
     * returned, and Twitter is not checked even if it also mismatches.
     */
    public static boolean isCorrectUser(Activity activity) {
        boolean isCorrect = false;
        SocialManager.FoursquareManager foursquareManager = SocialManager.getInstance().getFoursquare();
        SocialManager.InstagramManager instagramManager = SocialManager.getInstance().getInstagram();
        SocialManager.TwitterManager twitterManager = SocialManager.getInstance().getTwitter();

        if (foursquareManager.hasLogged() && SplitSettings.getMyFoursquareId() != 0
                && foursquareManager.getUserData().getUserID() != SplitSettings.getMyFoursquareId()) {
            foursquareManager.logout();
        } else if (instagramManager.hasLogged() && SplitSettings.getMyInstagramId() != 0
                && instagramManager.getUserData().getUserID() != SplitSettings.getMyInstagramId()) {
            instagramManager.logout();
        } else if (twitterManager.hasLogged() && SplitSettings.getMyTwitterId() != 0
                && twitterManager.getUserData().getUserID() != SplitSettings.getMyTwitterId()) {
            twitterManager.logout();
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * Delegates with a null ReturningUserDialogListener, so no complete or error notifications are
     * sent.
     */
    public static void updateNetworksConnection(NetworkCode networkCode, final Context context, final ConnectNetworksView connectNetworksView, final ProgressDialog progressDialog) {
        updateNetworksConnection(networkCode, context, connectNetworksView, progressDialog, null);
    }

    /**
     * Connects one network when SplitSettings does not mark it as logged in; otherwise it only
     * refreshes connectNetworksView, if one is given. progressDialog must be non-null on the
     * connect path, since it is shown before the request and dismissed in both callbacks. The
     * error dialog is built up front so the callbacks can reuse it. Each network passes its own
     * index to upEffective: 2 for Foursquare, 1 for Instagram, 0 for Twitter.
     */
    public static void updateNetworksConnection(NetworkCode networkCode, final Context context, final ConnectNetworksView connectNetworksView, final ProgressDialog progressDialog, final ReturningUserDialogListener returningUserDialogListener) {
        final ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(context);
        switch (networkCode) {
            case FOURSQUARE:
                if (!SplitSettings.isLoggedFoursquare()) {
                    progressDialog.show();
                    // Passes ChangeType.ADD's ordinal as the change type, so the request goes
                    // through the same switch as the other callers of updateUserFoursquareNetwork.
                    UserConnectionUtils.updateUserFoursquareNetwork(ChangeType.ADD.ordinal(), new DataListener<Boolean>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable spiceException) {
                            // The dialog button logs Foursquare out, so the platform session is
                            // not kept after the app account failed to link it.
                            errorRequestDialog.setData(spiceException, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SocialManager.getInstance().getFoursquare().logout();
                                    errorRequestDialog.dismiss();
                                }
                            });

                            // The returning-user listener hears of the error before any dialog is
                            // shown or dismissed.
                            if (returningUserDialogListener != null) {
                                returningUserDialogListener.error(NetworkCode.FOURSQUARE);
                            }

                            // isNeedShow decides whether this error gets a visible dialog; the
                            // progress dialog is dismissed either way.
                            if (errorRequestDialog.isNeedShow()) {
                                errorRequestDialog.show();
                            }
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void onReceive(Boolean result) {
                            // The Foursquare user id is stored before the logged flag is set;
                            // isCorrectUser later compares the live session user against this id.
                            SplitSettings.setMyFoursquareId(SocialManager.getInstance().getFoursquare().getUserData().getUserID());
                            if (connectNetworksView != null) {
                                connectNetworksView.upEffective(2);
                            }
                            SplitSettings.setIsLoggedFoursquare(true);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (returningUserDialogListener != null) {
                                returningUserDialogListener.complete(NetworkCode.FOURSQUARE);
                            }
                        }
                    });
                } else if (connectNetworksView != null) {
                    connectNetworksView.upEffective(2);
                }
                break;
            case INSTAGRAM:
                if (!SplitSettings.isLoggedInstagram()) {
                    progressDialog.show();
                    UserConnectionUtils.updateUserInstagramNetwork(ChangeType.ADD.ordinal(), new DataListener<Boolean>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable spiceException) {
                            errorRequestDialog.setData(spiceException, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SocialManager.getInstance().getInstagram().logout();
                                    errorRequestDialog.dismiss();
                                }
                            });

                            if (returningUserDialogListener != null) {
                                returningUserDialogListener.error(NetworkCode.INSTAGRAM);
                            }

                            if (errorRequestDialog.isNeedShow()) {
                                errorRequestDialog.show();
                            }
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            // Only the Instagram branch logs the HTTP response body, and only when
                            // the wrapped cause is an HttpClientErrorException; other failures are
                            // not logged here.
                            if (spiceException.getCause() instanceof HttpClientErrorException) {
                                HttpClientErrorException ex = (HttpClientErrorException) spiceException.getCause();
                                String msg = ex.getResponseBodyAsString();
                                Log.e("Login", msg);
                            }
                        }

                        @Override
                        public void onReceive(Boolean result) {
                            // Same success order as Foursquare: store the Instagram user id,
                            // refresh the view at index 1, set the logged flag, then notify the
                            // listener.
                            SplitSettings.setMyInstagramId(SocialManager.getInstance().getInstagram().getUserData().getUserID());
                            if (connectNetworksView != null)
                                connectNetworksView.upEffective(1);
                            SplitSettings.setIsLoggedInstagram(true);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (returningUserDialogListener != null) {
                                returningUserDialogListener.complete(NetworkCode.INSTAGRAM);
                            }
                        }
                    });
                } else if (connectNetworksView != null)
                    connectNetworksView.upEffective(1);
                break;
            case TWITTER:
                if (!SplitSettings.isLoggedTwitter()) {
                    progressDialog.show();
                    UserConnectionUtils.updateUserTwitterNetwork(ChangeType.ADD.ordinal(), new DataListener<Boolean>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable spiceException) {
                            // As with the other networks, the button logs Twitter out so the
                            // platform session is not kept after a failed link.
                            errorRequestDialog.setData(spiceException, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SocialManager.getInstance().getTwitter().logout();
                                    errorRequestDialog.dismiss();
                                }
                            });

                            if (returningUserDialogListener != null) {
                                returningUserDialogListener.error(NetworkCode.TWITTER);
                            }

                            if (errorRequestDialog.isNeedShow()) {
                                errorRequestDialog.show();
                            }
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void onReceive(Boolean result) {
                            // Same success order as Foursquare, with the Twitter id stored and
                            // index 0 refreshed.
                            SplitSettings.setMyTwitterId(SocialManager.getInstance().getTwitter().getUserData().getUserID());
                            if (connectNetworksView != null)
                                connectNetworksView.upEffective(0);
                            SplitSettings.setIsLoggedTwitter(true);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (returningUserDialogListener != null) {
                                returningUserDialogListener.complete(NetworkCode.TWITTER);
                            }
                        }
                    });
                } else if (connectNetworksView != null)
                    connectNetworksView.upEffective(0);
                break;
        }
    }
}
