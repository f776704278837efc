/*
 * Loads feed items for the app and keeps the local feed cache in step with the server. Each public
 * request runs on a worker thread and reports its result or failure to the caller's DataListener
 * through DispatchUtils. Server fetches run synchronously through SyncUtils.waitForRequest, and
 * their items are merged into the cache's feed manager. Reads go back to that cache together with
 * the avoided-users map supplied by UserListManager. syncAvoidedUsers and
 * getRecentProximityFeedsSync assert that they already run on a worker thread, and other managers
 * call them from there.
 */
package it.getspl.model;

import it.getspl.main.SplitApplication;
import it.getspl.model.communication.remote.feeds.FeedRemoteReceiver;
import it.getspl.model.communication.remote.feeds.FeedRequestData;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersData;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersReceiver;
import it.getspl.model.communication.remote.feeds.RecentFeed;
import it.getspl.model.communication.remote.feeds.RecentFeedResponse;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.feeds.RsvpStatus;
import it.getspl.model.utils.SyncUtils;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.utils.DispatchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedsManager {

    /**
     * Set while getAllFeeds is fetching from the server, so a second getAllFeeds arriving
     * meanwhile skips the server and answers from the cache. It is volatile so that worker threads
     * see each other's writes.
     */
    private volatile boolean mIsRecentFeedsRequestActive = false;

    private ModelHolder mModel;

    public FeedsManager(ModelHolder model) {
        super();
        this.mModel = model;
    }

    // - Interface -

    public void reloadAllFeedsFromServer(final DataListener<Boolean> listener) {

        // Asks the server from timestamp 0, whereas getAllFeeds asks only from the newest cached
        // timestamp plus one, and reports true once the items are merged into the cache. A failure
        // in the fetch or in the sync is reported as an error instead.
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedRemoteReceiver splitRequest = new FeedRemoteReceiver(new FeedRequestData(0l));
                    // Returns the receiver's result synchronously on this worker thread.
                    List<FeedItem> feedItems = SyncUtils.waitForRequest(splitRequest);

                    mModel.getCacheHolder().getFeedManager().syncFeeds(feedItems);

                    DispatchUtils.notifyListener(listener, true);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void getAllFeeds(final long sinceTimestamp, final boolean forceServer, final DataListener<List<FeedItem>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {

                // Goes to the server only when no other fetch is running and either the caller
                // forces it or the settings say feeds were never loaded; otherwise it skips to the
                // cache-only read below.
                if (!mIsRecentFeedsRequestActive && (forceServer || !SplitSettings.isFeedsLoaded())) {
                    try {
                        mIsRecentFeedsRequestActive = true;

                        // Fetches only items newer than the cache holds: if the newest cached
                        // timestamp is 1000, the request starts at 1001.
                        long timestamp = mModel.getCacheHolder().getFeedManager().getLastTimestamp() + 1;
                        FeedRemoteReceiver splitRequest = new FeedRemoteReceiver(new FeedRequestData(timestamp));
                        List<FeedItem> feedItems = SyncUtils.waitForRequest(splitRequest);
                        mModel.getCacheHolder().getFeedManager().syncFeeds(feedItems);
                        // With the request starting at 1001, a caller asking since 2000 gets the
                        // server list as received, unfiltered. A caller asking since 500 gets a
                        // cache query that now spans both older cached items and the items just
                        // synced.
                        if (sinceTimestamp >= timestamp) {
                            //the requested range is covered by the server call, return the server response
                            DispatchUtils.notifyListener(listener, feedItems);
                        } else {
                            // The cache query takes the since timestamp and the avoided users
                            // keyed by network, then by network id.
                            Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers = mModel.getUserListManager().getAvoidedUsersMapFromCacheSync();
                            List<FeedItem> feeds = mModel.getCacheHolder().getFeedManager().getAllFeeds(sinceTimestamp, avoidedUsers);

                            DispatchUtils.notifyListener(listener, feeds);
                        }
                        // A return inside try still runs finally, so the flag is cleared after
                        // both success and failure. The return also keeps the cache path below
                        // from notifying the listener a second time.
                        return;
                    } catch (Throwable ex) {
                        DispatchUtils.notifyListenerError(listener, ex);
                        return;
                    } finally {
                        mIsRecentFeedsRequestActive = false;
                    }
                }
                // Reached when the server is skipped: either a fetch is already in progress, or
                // feeds are loaded and forceServer is false.
                try {
                    Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers = mModel.getUserListManager().getAvoidedUsersMapFromCacheSync();
                    List<FeedItem> feeds = mModel.getCacheHolder().getFeedManager().getAllFeeds(sinceTimestamp, avoidedUsers);

                    DispatchUtils.notifyListener(listener, feeds);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void getGetRecentFeedsForUsers(final GetRecentFeedsForUsersData data, final DataListener<List<FeedItem>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetRecentFeedsForUsersReceiver splitRequest = new GetRecentFeedsForUsersReceiver();
                    RecentFeedResponse recentFeeds = SyncUtils.waitForRequest(splitRequest, data);

                    // An empty response yields an empty list and leaves the cache untouched.
                    if (recentFeeds.size() > 0) {

                        // Only feeds whose network and user both appear in this avoided-users map
                        // are kept; the continue statements skip the rest.
                        Map<NetworkCode, Map<Long, UserInfo>> users = SplitApplication.getModelHolder().getUserListManager().getAvoidedUsersMapFromCacheSync();

                        List<FeedItem> receivedData = new ArrayList<>(recentFeeds.size());

                        for (RecentFeed feed : recentFeeds) {
                            // Integer codes map to enum constants by declaration order, here and
                            // for the RSVP status and feed type below. A code outside the enum's
                            // range throws, and the catch below reports it as an error for the
                            // whole request.
                            NetworkCode network = NetworkCode.values()[feed.socialNetworkType];
                            Map<Long, UserInfo> networkUsers = users.get(network);
                            if (networkUsers == null)
                                continue;

                            UserInfo user = networkUsers.get(feed.socialUserId);
                            if (user == null)
                                continue;

                            FeedItem feedItem = new FeedItem();
                            feedItem.setID(feed.feedId);
                            feedItem.setNetworkCode(network);
                            feedItem.setUser(user);
                            feedItem.setPlaceCoordinates(feed.latitude, feed.longitude);
                            feedItem.setPlaceId(feed.placeId);
                            feedItem.setPlaceName(feed.placeName);
                            feedItem.setCreatedTime(feed.feedTime);
                            feedItem.setRsvpStatus(RsvpStatus.values()[feed.rsvpStatus]);
                            feedItem.setEventName(feed.eventName);
                            feedItem.setFeedType(FeedType.values()[feed.feedType]);
                            feedItem.setTimestamp(feed.timestamp);
                            feedItem.setImageUrl(feed.imageUrl);
                            feedItem.setSplitAlert(feed.isSplitAlert);
                            feedItem.setText(feed.text);
                            feedItem.setFromFeedID(feed.fromFeedID);

                            receivedData.add(feedItem);
                        }

                        List<FeedItem> result = new ArrayList<>(receivedData);
                        // The cache is synced after filtering, so skipped feeds are never stored.
                        mModel.getCacheHolder().getFeedManager().syncFeeds(result);
                        DispatchUtils.notifyListener(listener, result);
                    } else {
                        DispatchUtils.notifyListener(listener, new ArrayList<FeedItem>());
                    }
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    public void getUserFeeds(final UserInfo user, final long sinceTimestamp, boolean forceServer, final DataListener<List<FeedItem>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {

                // Retrieve the feed from the local database.
                try {
                    // The network comes from getUserNetworkCode, and the user's id on that network
                    // keys the cache query.
                    NetworkCode networkCode = getUserNetworkCode(user);
                    long userId = user.getNetworkId(networkCode);

                    Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers = mModel.getUserListManager().getAvoidedUsersMapFromCacheSync();
                    List<FeedItem> feeds = mModel.getCacheHolder().getFeedManager().getFeedsForUser(networkCode, userId, sinceTimestamp, avoidedUsers);

                    DispatchUtils.notifyListener(listener, feeds);
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    // - Callback methods from the other models -

    public void syncAvoidedUsers(List<UserInfo> avoidedUsers) {
        // Callers must already be on a worker thread. UserListManager.syncSplitUsers calls this
        // after updating the avoided users in the cache.
        DispatchUtils.assertOnWorkerThread();

        mModel.getCacheHolder().getFeedManager().syncAvoidedUsers(avoidedUsers);
    }

    public List<FeedItem> getRecentProximityFeedsSync(String placeId) {
        // Reads only the cache; callers must already be on a worker thread.
        DispatchUtils.assertOnWorkerThread();

        return mModel.getCacheHolder().getFeedManager().getRecentProximityFeeds(placeId);
    }

    public void removeFeedsForUserListUpdate(List<UserInfo> users) {
        // Has no thread assertion of its own; its caller UserListManager.updateUsers asserts it.
        // Each user's feeds are removed one at a time, and an empty list removes nothing.
        for (UserInfo user : users) {
            mModel.getCacheHolder().getFeedManager().removeUserFeeds(user);
        }
    }

    // - Utilities -

    NetworkCode getUserNetworkCode(UserInfo user) {
        NetworkCode networkCode;
        // Picks the first of Instagram, Twitter and Foursquare on which the user's id is not -99L,
        // and falls back to Instagram when none qualifies. For example, ids of -99L, 42 and 7 give
        // TWITTER.
        if (user.getNetworkId(NetworkCode.INSTAGRAM) != -99L)
            networkCode = NetworkCode.INSTAGRAM;
        else if (user.getNetworkId(NetworkCode.TWITTER) != -99L)
            networkCode = NetworkCode.TWITTER;
        else if (user.getNetworkId(NetworkCode.FOURSQUARE) != -99L)
            networkCode = NetworkCode.FOURSQUARE;
        else
            networkCode = NetworkCode.INSTAGRAM;

        return networkCode;
    }

}
