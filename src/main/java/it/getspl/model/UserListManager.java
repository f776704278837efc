/*
 * Keeps the cached user lists in step with social networks and with the server's avoided-users
 * list. Public calls run on a worker thread and report to a DataListener. Server and social
 * fetches run synchronously through SyncUtils.waitForRequest, and their results are merged into
 * the cache's user manager. Changes to avoided users are then pushed to FeedsManager and
 * MapDataManager so their cached data matches. RateLimitManager throttles social friend refreshes
 * per network, and the cache answers between refreshes. The sync helpers assert a worker thread,
 * so they belong inside those runnables.
 */
package it.getspl.model;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import it.getspl.model.communication.remote.avoid.AvoidedUsersTransmitData;
import it.getspl.model.communication.remote.avoid.AvoidedUsersTransmitter;
import it.getspl.model.communication.remote.avoid.UserAvoidedFriendsRemoteReceiver;
import it.getspl.model.communication.remote.avoid.UserTransmitData;
import it.getspl.model.communication.remote.users.foursquare.FoursquareFriendsReceiver;
import it.getspl.model.communication.remote.users.instagram.InstagramFriendsReceiver;
import it.getspl.model.communication.remote.users.twitter.TwitterFriendsReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.utils.SyncUtils;
import it.getspl.utils.DispatchUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserListManager {

    /**
     * Tag for the failures that Log.d records on the server paths.
     */
    private static final String TAG = "UserListManager";

    private ModelHolder mModel;

    public UserListManager(ModelHolder model) {
        super();
        this.mModel = model;
    }

    // - Handling users -

    public void searchUsers(final String searchString, final DataListener<List<UserInfo>> listener, final NetworkCode networkCode) {

        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Searches only the cache for this network; no server call is made.
                    List<UserInfo> users = mModel.getCacheHolder().getUserManager().getSocialNetworkUsersWithQuery(networkCode, searchString);

                    DispatchUtils.notifyListener(listener, users);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void getSocialNetworkUsers(final FragmentActivity activity, final NetworkCode networkCode, final DataListener<List<UserInfo>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Networks other than Instagram, Twitter and Foursquare map to NONE, which passes
                // unless setRateLimit has given NONE an interval.
                RateLimitManager.Operation operation = getOperationForSocialUpdate(networkCode);
                // Passing the check also records the current time, so later calls within the
                // interval read the cache instead. The time is recorded before the fetch, so a
                // failed fetch still starts the interval.
                boolean forceServer = mModel.getRateLimitManager().checkAndResetLimit(operation);

                if (forceServer) {
                    try {
                        // onStart is called directly on this worker thread, only on the server
                        // path, and only for a non-null listener.
                        if (listener != null) {
                            listener.onStart();
                        }

                        Set<UserInfo> uniqueUsers = syncSocialNetworkUsers(activity, networkCode);

                        DispatchUtils.notifyListener(listener, new ArrayList<>(uniqueUsers));

                        return;
                    } catch (Throwable ex) {
                        // The error is logged and reported, and the method returns without falling
                        // back to the cache, unlike getAvoidedUsers.
                        Log.d(TAG, ex.toString());
                        DispatchUtils.notifyListenerError(listener, ex);
                        return;
                    }
                }
                try {
                    List<UserInfo> users = mModel.getCacheHolder().getUserManager().getSocialNetworkUsers(networkCode);

                    DispatchUtils.notifyListener(listener, users);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public Set<UserInfo> syncSocialNetworkUsers(Activity activity, NetworkCode networkCode) {
        // Picks the receiver for this network; only the Twitter receiver takes the activity.
        Receiver<List<UserInfo>> socialRequest = getSocialUsersReceiver(activity, networkCode);
        List<UserInfo> socialUsers = SyncUtils.waitForRequest(socialRequest);

        // The fetched friends are merged into the cache first, so the cache scan below already
        // includes them.
        List<UserInfo> updateUsers = syncSocialFriends(networkCode, socialUsers);
        List<UserInfo> cachedUsers = mModel.getCacheHolder().getUserManager().getAllUsers();
        List<UserInfo> cachedForSocialNetwork = new ArrayList<>();
        for (UserInfo user : cachedUsers) {
            // Keeps cached users whose id on this network is neither 0 nor -99L.
            if (user.getNetworkId(networkCode) != 0 && user.getNetworkId(networkCode) != -99L)
                cachedForSocialNetwork.add(user);
        }
        // The HashSet drops users found in both lists, using UserInfo's equals and hashCode. The
        // returned set has no defined order.
        Set<UserInfo> uniqueUsers = new HashSet<>();
        uniqueUsers.addAll(updateUsers);
        uniqueUsers.addAll(cachedForSocialNetwork);

        return uniqueUsers;
    }

    public void getAvoidedUsers(final Boolean forceServer, final DataListener<List<UserInfo>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // forceServer is unboxed here, outside any try, so it must not be null.
                if (forceServer) {
                    try {
                        UserAvoidedFriendsRemoteReceiver splitRequest = new UserAvoidedFriendsRemoteReceiver();
                        List<UserInfo> avoidList = SyncUtils.waitForRequest(splitRequest);

                        List<UserInfo> cachedUsers = mModel.getCacheHolder().getUserManager().getAvoidedUsers();

                        // Cached and server avoided users are combined, so users known only
                        // locally also go through syncSplitUsers.
                        Set<UserInfo> uniqueUsers = new HashSet<>();
                        uniqueUsers.addAll(cachedUsers);
                        uniqueUsers.addAll(avoidList);

                        List<UserInfo> updatedUsers = syncSplitUsers(new ArrayList<>(uniqueUsers));

                        DispatchUtils.notifyListener(listener, updatedUsers);
                        return;
                    } catch (Throwable e) {
                        // A server failure is only logged. Control falls through to the cache read
                        // below, so the listener still gets the cached list rather than an error.
                        Log.d(TAG, e.toString());
                    }
                }
                try {
                    List<UserInfo> users = mModel.getCacheHolder().getUserManager().getAvoidedUsers();

                    DispatchUtils.notifyListener(listener, users);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void getAvoidedUsersFromCache(final DataListener<List<UserInfo>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UserInfo> users = getAvoidedUsersFromCacheSync();

                    DispatchUtils.notifyListener(listener, users);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void updateAvoidStatus(final List<UserInfo> users, final DataListener<Boolean> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server is told first. If sending throws, updateUsers is skipped, and the
                    // cache, map data and feeds stay as they were.
                    AvoidedUsersTransmitData data = createAvoidListUpdateRequest(users);
                    AvoidedUsersTransmitter transmitter = new AvoidedUsersTransmitter();
                    SyncUtils.waitForRequest(transmitter, data);

                    updateUsers(users);

                    DispatchUtils.notifyListener(listener, true);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void removeUser(final UserInfo user, final DataListener<Boolean> listener) {

        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes the user from the cache only; feeds and map data are not touched
                    // here.
                    mModel.getCacheHolder().getUserManager().remove(user);

                    DispatchUtils.notifyListener(listener, true);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void removeSocialNetwork(final NetworkCode networkCode, final DataListener<Boolean> listener) {

        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears the cached users of this network only.
                    mModel.getCacheHolder().getUserManager().clearUsers(networkCode);

                    DispatchUtils.notifyListener(listener, true);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    // - Callback methods from the other models -

    public Map<NetworkCode, Map<Long, UserInfo>> getAvoidedUsersMapFromCacheSync() {
        // Maps network to network id to user; FeedsManager filters feeds with it. Unlike the list
        // variant below, it does not assert a worker thread.
        return mModel.getCacheHolder().getUserManager().getAvoidedUsersMap();
    }

    public List<UserInfo> getAvoidedUsersFromCacheSync() {
        DispatchUtils.assertOnWorkerThread();

        return mModel.getCacheHolder().getUserManager().getAvoidedUsers();
    }

    // - Utilities -

    private List<UserInfo> syncSocialFriends(NetworkCode networkCode, List<UserInfo> users) {
        DispatchUtils.assertOnWorkerThread();

        return mModel.getCacheHolder().getUserManager().syncSocialFriends(networkCode, users);
    }

    private List<UserInfo> syncSplitUsers(List<UserInfo> users) {
        DispatchUtils.assertOnWorkerThread();

        // The cache is synced first, and the users it returns are passed on, so FeedsManager and
        // MapDataManager both see them as stored.
        List<UserInfo> updatedUsers = mModel.getCacheHolder().getUserManager().syncSplitUsers(users);
        mModel.getFeedsManager().syncAvoidedUsers(updatedUsers);
        mModel.getMapDataManager().syncAvoidedUsers(updatedUsers);
        return updatedUsers;
    }

    private void updateUsers(List<UserInfo> users) {
        DispatchUtils.assertOnWorkerThread();

        // The cache is updated first; then map data for these users is purged and their feeds
        // removed.
        mModel.getCacheHolder().getUserManager().update(users);
        mModel.getMapDataManager().purgeCacheForUserListUpdate(users);
        mModel.getFeedsManager().removeFeedsForUserListUpdate(users);
    }

    private RateLimitManager.Operation getOperationForSocialUpdate(NetworkCode networkCode) {
        RateLimitManager.Operation operation;
        switch (networkCode) {
            case INSTAGRAM:
                operation = RateLimitManager.Operation.UPDATE_INSTAGRAM_FRIENDS;
                break;
            case TWITTER:
                operation = RateLimitManager.Operation.UPDATE_TWITTER_FRIENDS;
                break;
            case FOURSQUARE:
                operation = RateLimitManager.Operation.UPDATE_FOURSQUARE_FRIENDS;
                break;
            default:
                operation = RateLimitManager.Operation.NONE;
        }
        return operation;
    }

    private Receiver<List<UserInfo>> getSocialUsersReceiver(Activity activity, NetworkCode networkCode) {
        Receiver<List<UserInfo>> receiver;
        switch (networkCode) {
            case INSTAGRAM:
                receiver = new InstagramFriendsReceiver();
                break;
            case TWITTER:
                receiver = new TwitterFriendsReceiver(activity);
                break;
            case FOURSQUARE:
                receiver = new FoursquareFriendsReceiver();
                break;
            default:
                receiver = null;
        }
        return receiver;
    }

    private AvoidedUsersTransmitData createAvoidListUpdateRequest(List<UserInfo> users) {
        AvoidedUsersTransmitData data = new AvoidedUsersTransmitData();

        for (UserInfo userInfo : users) {
            // Adds one entry per network on which the user's id is not -99L, and only when the
            // user's name is non-empty. A user with Instagram and Twitter ids yields two entries.
            if (userInfo.getNetworkId(NetworkCode.INSTAGRAM) != -99L && !userInfo.getName().equals("")) {
                data.add(new UserTransmitData(userInfo, NetworkCode.INSTAGRAM));
            }
            if (userInfo.getNetworkId(NetworkCode.TWITTER) != -99L && !userInfo.getName().equals("")) {
                data.add(new UserTransmitData(userInfo, NetworkCode.TWITTER));
            }
            if (userInfo.getNetworkId(NetworkCode.FOURSQUARE) != -99L && !userInfo.getName().equals("")) {
                data.add(new UserTransmitData(userInfo, NetworkCode.FOURSQUARE));
            }
        }

        return data;
    }

}
