/*
 * Keeps in-memory location caches of nearby people and turns them into map targets and heatmap
 * feed lists. Realtime server results are split into avoided users and strangers using the
 * avoided-user map. Instagram, Twitter and Foursquare results go into a per-network social cache,
 * and all three caches share mLocationCacheLock. updateLocationData starts both kinds of refresh,
 * each source guarded by its own volatile in-flight flag, and each stored refresh sends
 * BROADCAST_DATA_UPDATED. getTargets later reads the caches and recent proximity feeds on a worker
 * thread, and purgeCacheForUserListUpdate drops entries for listed users who are no longer
 * avoided.
 */
package it.getspl.model;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.main.SplitApplication;
import it.getspl.model.communication.remote.map.foursquarearound.FoursquareAroundReceiver;
import it.getspl.model.communication.remote.map.instagramaround.InstagramAroundReceiver;
import it.getspl.model.communication.remote.map.realtimelocation.RealtimeLocationReceiver;
import it.getspl.model.communication.remote.map.realtimelocation.RealtimeLocationResponse;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.communication.remote.map.twitteraround.TwitterAroundReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.map.UserAround;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.model.utils.SyncUtils;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.utils.DispatchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MapDataManager {

    /**
     * Intent action sent by broadcastUpdate after a realtime or social result has been stored, so
     * receivers registered for it hear about each stored refresh.
     */
    public static final String BROADCAST_DATA_UPDATED = "it.getspl.model.MapDataManager.dataUpdated";
    /**
     * getUserTarget passes this as the place id when it reads recent proximity feeds.
     */
    public static final String NO_PLACE_ID = "";

    /**
     * Realtime users with an Instagram, Twitter or Foursquare id found in the avoided-user map.
     * syncRealtimeData replaces the whole list and locationCacheExpire prunes it.
     */
    private List<UserAround> mAvoidedCache;
    /**
     * Realtime users not found in the avoided map; getAllTargets attaches those within 150 m to
     * each target.
     */
    private List<UserAround> mStrangersCache;
    /**
     * Latest non-empty social result per network, set by syncSocialData. An empty or failed result
     * leaves the previous list for that network in place.
     */
    private Map<NetworkCode, List<UserAround>> mSocialCache;
    /**
     * One in-flight flag per source, so a second refresh of the same source is refused or skipped
     * while one runs. They are volatile because worker threads clear them.
     */
    private volatile boolean mIsRealtimeLocationRequestActive = false;
    private volatile boolean mIsInstagramLocationRequestActive = false;
    private volatile boolean mIsTwitterLocationRequestActive = false;
    private volatile boolean mIsFoursquareLocationRequestActive = false;
    /**
     * Guards the three caches. syncRealtimeData and purgeCacheForUserListUpdate swap in new lists
     * under it, so readers copy or iterate inside the lock.
     */
    private final Object mLocationCacheLock = new Object();

    private ModelHolder mModel;

    public MapDataManager(ModelHolder model) {
        mModel = model;
        // Runs first so that getAllTargets, clear and removeUserFromCache can use the caches
        // without null checks.
        locationCacheInit();
    }

    /**
     * Runs the lookup off the caller's thread and hands the list to the listener. A null userInfo
     * returns targets for the whole place; otherwise the list holds at most one target for that
     * user.
     */
    public void getTargets(final String placeId, final UserInfo userInfo, final DataListener<List<UserTarget>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<UserTarget> result;
                if(userInfo == null) {
                    result = getAllTargets(placeId);
                } else {
                    result = getUserTarget(userInfo);
                }
                DispatchUtils.notifyListener(listener, result);
            }
        });
    }

    /**
     * Looks for the user first in the avoided cache, after expiring old entries. When the cache
     * has no match it falls back to the proximity feed items. Each search stops at the first hit,
     * so the list holds zero or one entry, and usersWith stays empty here, unlike in
     * getAllTargets.
     */
    private List<UserTarget> getUserTarget(UserInfo userInfo) {
        List<UserAround> users = new ArrayList<UserAround>();
        synchronized (mLocationCacheLock) {
            locationCacheExpire();
            if (mAvoidedCache != null) {
                for (UserAround targetUser : mAvoidedCache) {
                    if (isTargetFromUser(targetUser, userInfo)) {
                        users.add(targetUser);
                        break;
                    }
                }
            }
        }
        if(users.isEmpty()) {
            // Fallback: builds a UserAround from the first matching feed item's place and creation
            // time. The id goes into the field of the author's first network, checked in
            // Instagram, Twitter, Foursquare order.
            List<FeedItem> feedItems = mModel.getFeedsManager().getRecentProximityFeedsSync(NO_PLACE_ID);
            for(FeedItem feedItem : feedItems) {
                if(isTargetFromUser(feedItem.getUser(), userInfo)) {
                    UserInfo user = feedItem.getUser();
                    NetworkCode networkCode = getUserNetworkCode(user);
                    long userId = user.getNetworkId(networkCode);
                    UserAround target = new UserAround();
                    target.setLatitude(feedItem.getPlaceLatitude());
                    target.setLongitude(feedItem.getPlaceLongitude());
                    target.setLocationTime(feedItem.getCreatedTime());
                    switch (networkCode) {
                        case INSTAGRAM:
                            target.setInstagramID(userId);
                            break;
                        case TWITTER:
                            target.setTwitterID(userId);
                            break;
                        case FOURSQUARE:
                            target.setFoursquareID(userId);
                            break;
                    }
                    users.add(target);
                    break;
                }
            }

        }
        // The profile comes from the avoided-user map; getUserInfoFromMap yields null when none of
        // the ids is there.
        Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers = mModel.getUserListManager().getAvoidedUsersMapFromCacheSync();
        List<UserTarget> targets = new ArrayList<UserTarget>();
        for (UserAround user : users) {
            UserTarget target = new UserTarget();
            target.avoidedUser = user;
            target.avoidedUserInfo = getUserInfoFromMap(avoidedUsers, user);
            target.usersWith = new ArrayList<UserAround>();
            targets.add(target);
        }
        return targets;
    }

    /**
     * Collects every cached avoided user plus one new entry per feed author not already seen, and
     * wraps each in a UserTarget with its profile. It then attaches cached strangers and social
     * users within 150 m. Example: the cache holds Instagram 42. A feed item by Instagram 42 is
     * skipped, while one by Twitter 7 adds a UserAround with twitterID 7 placed at the feed's
     * location.
     */
    private List<UserTarget> getAllTargets(String placeId) {

        // Seen ids per network, which keep one target per account across the cache and the feeds;
        // a second feed item from the same account is skipped.
        Map<NetworkCode, Set<Long>> availableTargets = new HashMap<NetworkCode, Set<Long>>();
        availableTargets.put(NetworkCode.INSTAGRAM, new HashSet<Long>());
        availableTargets.put(NetworkCode.TWITTER, new HashSet<Long>());
        availableTargets.put(NetworkCode.FOURSQUARE, new HashSet<Long>());

        List<UserAround> users = new ArrayList<UserAround>();
        // Copies the cache under the lock so the feed and distance work below runs on a stable
        // local list.
        synchronized (mLocationCacheLock) {
            locationCacheExpire();
            if (mAvoidedCache != null) {
                users.addAll(mAvoidedCache);
            }
        }
        for (UserAround user : users) {
            // Zero marks a missing id on UserAround, so only set ids are recorded.
            if (user.getInstagramID() != 0) {
                availableTargets.get(NetworkCode.INSTAGRAM).add(user.getInstagramID());
            }
            if (user.getTwitterID() != 0) {
                availableTargets.get(NetworkCode.TWITTER).add(user.getTwitterID());
            }
            if (user.getFoursquareID() != 0) {
                availableTargets.get(NetworkCode.FOURSQUARE).add(user.getFoursquareID());
            }
        }

        List<FeedItem> feedItems = mModel.getFeedsManager().getRecentProximityFeedsSync(placeId);
        for (FeedItem feedItem : feedItems) {
            UserInfo user = feedItem.getUser();
            // Only the author's first network id, in Instagram, Twitter, Foursquare order, is
            // checked against the seen set. An author with none of the three ids is keyed as
            // Instagram with id -99, so a second such author is skipped.
            NetworkCode networkCode = getUserNetworkCode(user);
            long userId = user.getNetworkId(networkCode);
            if (!availableTargets.get(networkCode).contains(userId)) {
                availableTargets.get(networkCode).add(userId);
                UserAround target = new UserAround();
                target.setLatitude(feedItem.getPlaceLatitude());
                target.setLongitude(feedItem.getPlaceLongitude());
                target.setLocationTime(feedItem.getCreatedTime());
                switch (networkCode) {
                    case INSTAGRAM:
                        target.setInstagramID(userId);
                        break;
                    case TWITTER:
                        target.setTwitterID(userId);
                        break;
                    case FOURSQUARE:
                        target.setFoursquareID(userId);
                        break;
                }
                users.add(target);
            }
        }

        Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers =
                mModel.getUserListManager().getAvoidedUsersMapFromCacheSync();
        List<UserTarget> targets = new ArrayList<UserTarget>();
        for (UserAround user : users) {
            UserTarget target = new UserTarget();
            target.avoidedUser = user;
            target.avoidedUserInfo = getUserInfoFromMap(avoidedUsers, user);
            target.usersWith = new ArrayList<UserAround>();
            targets.add(target);
        }

        // Each cached stranger within 150 metres of a target, measured by
        // Location.distanceBetween, joins that target's usersWith. One stranger can join several
        // targets, and the work grows as strangers times targets.
        synchronized (mLocationCacheLock) {
            for (UserAround stranger : mStrangersCache) {
                for (UserTarget target : targets) {
                    float[] dist = new float[1];
                    Location.distanceBetween(target.avoidedUser.getLatitude(), target.avoidedUser.getLongitude(), stranger.getLatitude(), stranger.getLongitude(), dist);
                    if (dist[0] < 150) {
                        target.addUserWith(stranger);
                    }
                }
            }
        }
        // Social users from every network get the same 150 m test against every target.
        synchronized (mLocationCacheLock) {
            for(Map.Entry<NetworkCode, List<UserAround>> socialCacheItem : mSocialCache.entrySet()) {
                for(UserAround stranger : socialCacheItem.getValue()) {
                    for(UserTarget target : targets) {
                        float[] dist = new float[1];
                        Location.distanceBetween(target.avoidedUser.getLatitude(), target.avoidedUser.getLongitude(), stranger.getLatitude(), stranger.getLongitude(), dist);
                        if (dist[0] < 150) {
                            target.addUserWith(stranger);
                        }
                    }
                }
            }
        }

        return targets;
    }

    /**
     * Fetches all feeds through the feeds manager and keeps those fit for the heatmap. It skips
     * the two user-is-near types and items written by the current user's own Instagram, Twitter or
     * Foursquare account. When userInfo is given, it keeps only items by that user. Start, result
     * and error reach the caller through DispatchUtils.
     */
    public void getHeatmapData(final UserInfo userInfo,
            final DataListener<List<FeedItem>> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {

            @Override
            public void run() {

                mModel.getFeedsManager().getAllFeeds(0L, false, new DataListener<List<FeedItem>>() {

                    @Override
                    public void onStart() {
                        DispatchUtils.notifyListenerStart(listener);
                    }

                    @Override
                    public void onReceive(List<FeedItem> data) {
                        List<FeedItem> heatmapFeeds = new ArrayList<FeedItem>();
                        for (FeedItem feedItem : data) {
                            // Every id test must pass, so an item is dropped if its author matches
                            // the current account on any single network.
                            if (feedItem.getFeedType() != FeedType.SplitUserIsNear
                                    && feedItem.getFeedType() != FeedType.SplitUserIsNearSavedPlace
                                    && feedItem.getUser().getNetworkId(NetworkCode.INSTAGRAM) != SplitSettings
                                            .getMyInstagramId()
                                    && feedItem.getUser().getNetworkId(NetworkCode.TWITTER) != SplitSettings
                                            .getMyTwitterId()
                                    && feedItem.getUser().getNetworkId(NetworkCode.FOURSQUARE) != SplitSettings
                                            .getMyFoursquareId()
                                    && (userInfo == null || isTargetFromUser(feedItem.getUser(),
                                            userInfo))) {
                                heatmapFeeds.add(feedItem);
                            }
                        }
                        DispatchUtils.notifyListener(listener, heatmapFeeds);

                    }

                    @Override
                    public void onError(Throwable spiceException) {
                        DispatchUtils.notifyListenerError(listener, spiceException);

                    }
                });
            }
        });
    }

    /**
     * The listener always gets onStart first, before the flag check. While an earlier realtime
     * request is still running, the call fails with IllegalStateException. Otherwise it fetches
     * the users near location on a worker thread, stores them, broadcasts and reports true.
     */
    public void updateRealtimeLocationFromServer(final String placeId, final LatLng location, final DataListener<Boolean> listener) {
        DispatchUtils.notifyListenerStart(listener);
        if (mIsRealtimeLocationRequestActive) {
            DispatchUtils.notifyListenerError(listener, new IllegalStateException());
        } else {
            // Set before dispatch and cleared in finally, so a failed request does not block later
            // ones.
            mIsRealtimeLocationRequestActive = true;
            DispatchUtils.dispatchToWorkerThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RealtimeLocationReceiver splitRequest = new RealtimeLocationReceiver(location);
                        // waitForRequest blocks this worker thread until the response arrives. The
                        // response is then handed to syncRealtimeData as the list of nearby users.
                        RealtimeLocationResponse avoided = SyncUtils.waitForRequest(splitRequest);
                        syncRealtimeData(avoided);
                        broadcastUpdate();
                        DispatchUtils.notifyListener(listener, true);
                    } catch (Throwable t) {
                        DispatchUtils.notifyListenerError(listener, t);
                    } finally {
                        mIsRealtimeLocationRequestActive = false;
                    }
                }
            });
        }
    }

    /**
     * Starts one lookup for each logged-in network that has no lookup in flight. A lookup reads
     * the user-around cache when the last update was under 5 minutes ago, and the server
     * otherwise. All lookups share one counter, and the listener hears true once every started
     * lookup has finished. When no network qualifies, the count stays zero and the listener is not
     * called.
     */
    private void updateStrangersFromSocialNetworks(final String placeId, final LatLng location, final DataListener<Boolean> listener, boolean forceUpdate) {
        // Cut-off in Unix seconds: now minus 2,700,000 ms, which is 45 minutes. For example, now =
        // 1,000,000,000,000 ms gives (1,000,000,000,000 − 2,700,000) / 1000 = 999,997,300 s.
        long timeFrom = (System.currentTimeMillis() - 2700000L) / 1000;
        AtomicInteger requestCount = new AtomicInteger();
        DataListener<StrangersAroundResponse> socialDataListener;
        if (!mIsInstagramLocationRequestActive && SocialManager.getInstance().getInstagram().hasLogged()) {
            requestCount.incrementAndGet();
            mIsInstagramLocationRequestActive = true;
            socialDataListener = new SocialDataListener(NetworkCode.INSTAGRAM, requestCount, listener);
            long lastUpdatedInstagram = SplitSettings.getLastUpdateInstagramTime();
            // The cache is used when the update is not forced and the stored time plus 300,000 ms
            // (5 minutes) is still in the future. With a last update at T ms, now = T + 200,000
            // reads the cache, while T + 300,000 goes to the server.
            if (!forceUpdate
                    && lastUpdatedInstagram + 300000L > System
                            .currentTimeMillis()) {
                Log.d("INSTAGRAM_AR", "Updating instagram from cache");
                try {

                    StrangersAroundResponse response = new StrangersAroundResponse(
                            SplitApplication.getCacheHolder().getUserAroundManager()
                                    .getInstagramUserAround());
                    // The cached list goes through the same listener as a server reply, so
                    // filtering, storing and counting are shared.
                    socialDataListener.onReceive(response);

                } catch (Exception e) {
                    Log.e("INSTAGRAM_AR", "Failed to load instagram around users", e);
                    socialDataListener.onError(e);
                }

            } else {
                Log.d("INSTAGRAM_AR", "Updating instagram from server");
                new InstagramAroundReceiver(timeFrom, location, 200L).requestData(socialDataListener);
            }
        }
        if (!mIsTwitterLocationRequestActive && SocialManager.getInstance().getTwitter().hasLogged()) {
            requestCount.incrementAndGet();
            mIsTwitterLocationRequestActive = true;
            socialDataListener = new SocialDataListener(NetworkCode.TWITTER, requestCount, listener);
            long lastUpdatedTwitter = SplitSettings.getLastUpdateTwitterTime();
            if (!forceUpdate
                    && lastUpdatedTwitter + 300000L > System
                            .currentTimeMillis()) {
                Log.d("TWITTER_AROUND_RECEIVER", "Updating twitter from cache");
                try {
                    StrangersAroundResponse response = new StrangersAroundResponse(
                            SplitApplication.getCacheHolder().getUserAroundManager()
                                    .getTwitterUserAround());
                    socialDataListener.onReceive(response);

                } catch (Exception e) {
                    Log.e("TWITTER_AROUND_RECEIVER", "Failed to load twitter users", e);
                    socialDataListener.onError(e);
                }
            } else {
                Log.d("TWITTER_AROUND_RECEIVER", "Updating twitter from server");
                // The Twitter request gets only the location, not the 45-minute cut-off;
                // SocialDataListener still drops older entries when they arrive.
                new TwitterAroundReceiver(location).requestData(socialDataListener);
            }
        }
        if (!mIsFoursquareLocationRequestActive && SocialManager.getInstance().getFoursquare().hasLogged()) {
            requestCount.incrementAndGet();
            mIsFoursquareLocationRequestActive = true;
            socialDataListener = new SocialDataListener(NetworkCode.FOURSQUARE, requestCount, listener);
            long lastUpdateFoursquare = SplitSettings.getLastUpdateFoursquareTime();
            // Unlike the Instagram and Twitter tests, this one uses >=, so at exactly T + 300,000
            // ms Foursquare still reads the cache.
            if (!forceUpdate && lastUpdateFoursquare + 300000L >= System.currentTimeMillis()) {
                Log.d("FOURSQUARE_AR", "Updating foursquare from cache");
                try {
                    StrangersAroundResponse response = new StrangersAroundResponse(SplitApplication.getCacheHolder().getUserAroundManager().getFoursquareUserAround());
                    socialDataListener.onReceive(response);
                } catch (Exception e) {
                    Log.e("FOURSQUARE_AR", "Failed to load users", e);
                    socialDataListener.onError(e);
                }
            } else {
                Log.d("FOURSQUARE_AR", "Updating foursquare from server");
                new FoursquareAroundReceiver(timeFrom, location).requestData(socialDataListener);
            }
        }
    }

    public void updateLocationData(final String placeId, final LatLng location, final DataListener<Boolean> listener, boolean forceUpdate) {
        // Only the realtime refresh reports to the caller's listener; the social refresh below is
        // given null.
        updateRealtimeLocationFromServer(placeId, location, listener);
        updateStrangersFromSocialNetworks(placeId, location, null, forceUpdate);
    }

    public void syncAvoidedUsers(List<UserInfo> avoidedUsers) {
        DispatchUtils.assertOnWorkerThread();
    }

    /**
     * Creates empty caches; the constructor calls it once.
     */
    private void locationCacheInit() {
        mAvoidedCache = new ArrayList<UserAround>();
        mStrangersCache = new ArrayList<UserAround>();
        mSocialCache = new HashMap<NetworkCode, List<UserAround>>();
    }

    /**
     * Empties the lists in place under the lock; the in-flight flags are left as they are.
     */
    public void clear() {
        synchronized (mLocationCacheLock) {
            mAvoidedCache.clear();
            mStrangersCache.clear();
            mSocialCache.clear();
        }
    }

    /**
     * Removal matches through UserAround.equals and touches only the two realtime caches;
     * mSocialCache keeps the entry.
     */
    public void removeUserFromCache(UserAround userAround) {
        synchronized (mLocationCacheLock) {
            mAvoidedCache.remove(userAround);
            mStrangersCache.remove(userAround);
        }
    }

    /**
     * Callers hold mLocationCacheLock. Drops the entries last seen more than the server's
     * UserLocationExpireInterval (seconds) ago; entries without a time are kept. removeAll matches
     * through UserAround.equals, which needs all three network ids.
     */
    private void locationCacheExpire() {
        // Both values are in seconds: ProfileSettings gives the interval, and currentTimeMillis is
        // divided by 1000. For example, now 1,000,000 s with an interval of 600 gives 999,400, so
        // an entry at 999,300 is dropped and one at 999,500 stays.
        long expireBefore = System.currentTimeMillis() / 1000 - ProfileSettings.getUserLocationExpireInterval();
        List<UserAround> expired = new ArrayList<UserAround>();
        for (UserAround user : mAvoidedCache) {
            if (user.getLocationTime() > 0 && user.getLocationTime() < expireBefore) {
                expired.add(user);
            }
        }
        // Removals are collected first and applied after the loop, since removing from an
        // ArrayList while iterating it throws ConcurrentModificationException.
        mAvoidedCache.removeAll(expired);
        List<UserAround> expiredStrangers = new ArrayList<UserAround>();
        for (UserAround user : mStrangersCache) {
            if (user.getLocationTime() > 0 && user.getLocationTime() < expireBefore) {
                expiredStrangers.add(user);
            }
        }
        mStrangersCache.removeAll(expiredStrangers);
    }

    /**
     * To be run on worker thread only
     */
    private void syncRealtimeData(List<UserAround> users) {
        DispatchUtils.assertOnWorkerThread();

        // The avoided-user map is read before the lock is taken, so the lock is not held during
        // that call.
        Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers = mModel.getUserListManager()
                .getAvoidedUsersMapFromCacheSync();

        synchronized (mLocationCacheLock) {
            // A null list keeps the previous caches and only expires them.
            if (users == null) {
                locationCacheExpire();
                return;
            }
            // Fresh lists replace the old ones, so each user in the response lands in exactly one
            // of the two caches. A match on any single network counts as avoided, and expiry then
            // trims stale entries from the new data.
            mAvoidedCache = new ArrayList<UserAround>();
            mStrangersCache = new ArrayList<UserAround>();
            for (UserAround user : users) {
                if (isUserAvoided(avoidedUsers, user)) {
                    mAvoidedCache.add(user);
                } else {
                    mStrangersCache.add(user);
                }
            }
            locationCacheExpire();
        }
    }

    /**
     * Clears the source's in-flight flag first, even for null or empty input, so the next refresh
     * can start. Only a non-empty list replaces that network's cached list.
     */
    private void syncSocialData(NetworkCode networkCode, List<UserAround> users) {
        switch (networkCode) {
            case INSTAGRAM:
                mIsInstagramLocationRequestActive = false;
                break;
            case TWITTER:
                mIsTwitterLocationRequestActive = false;
                break;
            case FOURSQUARE:
                mIsFoursquareLocationRequestActive = false;
                break;
        }

        if(users == null || users.size() == 0) {
            return;
        }

        synchronized (mLocationCacheLock) {
            mSocialCache.put(networkCode, users);
        }
    }

    /**
     * Drops cached entries whose ID matches, on any network, a listed user whose isAvoided()
     * returns false. This is applied to all three caches.
     */
    public void purgeCacheForUserListUpdate(List<UserInfo> users) {

        // Ids of listed users who are not avoided, grouped per network. SPLIT is skipped, and so
        // are ids of -99, the value this class compares against to skip a network.
        Map<NetworkCode, Set<Long>> unavoidedUsers = new HashMap<NetworkCode, Set<Long>>();
        unavoidedUsers.put(NetworkCode.INSTAGRAM, new HashSet<Long>());
        unavoidedUsers.put(NetworkCode.TWITTER, new HashSet<Long>());
        unavoidedUsers.put(NetworkCode.FOURSQUARE, new HashSet<Long>());
        for (UserInfo user : users) {
            if (!user.isAvoided()) {
                for (NetworkCode networkCode : NetworkCode.values()) {
                    if (networkCode == NetworkCode.SPLIT) {
                        continue;
                    }
                    long userId = user.getNetworkId(networkCode);
                    if (userId != -99) {
                        unavoidedUsers.get(networkCode).add(userId);
                    }
                }
            }
        }

        synchronized (mLocationCacheLock) {
            // Each cache is rebuilt through filterCache under the lock. Replacing the values of
            // mSocialCache's existing keys while looping over keySet does not change the map's
            // structure, so the iteration is allowed.
            mAvoidedCache = filterCache(mAvoidedCache, unavoidedUsers);

            mStrangersCache = filterCache(mStrangersCache, unavoidedUsers);
            for(NetworkCode networkCode : mSocialCache.keySet()) {
                mSocialCache.put(networkCode, filterCache(mSocialCache.get(networkCode), unavoidedUsers));
            }
        }

    }

    /**
     * Returns a new list without any user whose non-zero Instagram, Twitter or Foursquare id is in
     * the matching set; one match on any network is enough. For example, a set holding Twitter 7
     * drops an entry with twitterID 7 even when its Instagram id is unlisted. The map must hold
     * all three network sets.
     */
    private List<UserAround> filterCache(List<UserAround> oldCache,
            Map<NetworkCode, Set<Long>> unavoidedUsers) {
        List<UserAround> newCache = new ArrayList<UserAround>();
        for (UserAround user : oldCache) {
            if (user.getInstagramID() != 0
                    && unavoidedUsers.get(NetworkCode.INSTAGRAM).contains(user.getInstagramID())) {
                continue;
            }
            if (user.getTwitterID() != 0
                    && unavoidedUsers.get(NetworkCode.TWITTER).contains(user.getTwitterID())) {
                continue;
            }
            if (user.getFoursquareID() != 0
                    && unavoidedUsers.get(NetworkCode.FOURSQUARE).contains(user.getFoursquareID())) {
                continue;
            }
            newCache.add(user);
        }
        return newCache;
    }

    void broadcastUpdate() {
        // Sent on the application context, so it does not depend on any activity.
        SplitApplication.getContext().sendBroadcast(new Intent(BROADCAST_DATA_UPDATED));
    }

    /**
     * True when, on any network other than SPLIT, the target has an id other than -99 that equals
     * the user's id there. For example, a target with Twitter 7 and Instagram -99 matches a user
     * with Twitter 7, and the Instagram slot is never compared.
     */
    private boolean isTargetFromUser(UserInfo targetUser, UserInfo user) {
        boolean found = false;
        for (NetworkCode networkCode : NetworkCode.values()) {
            if (networkCode == NetworkCode.SPLIT) {
                continue;
            }
            if (targetUser.getNetworkId(networkCode) != -99) {
                if (targetUser.getNetworkId(networkCode) == user.getNetworkId(networkCode)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Same test for a cached UserAround; getUserNetworkId maps its zero ids to -99, so they are
     * skipped like missing UserInfo ids.
     */
    private boolean isTargetFromUser(UserAround targetUser, UserInfo user) {
        boolean found = false;
        for (NetworkCode networkCode : NetworkCode.values()) {
            if (networkCode == NetworkCode.SPLIT) {
                continue;
            }
            if (getUserNetworkId(targetUser, networkCode) != -99) {
                if (getUserNetworkId(targetUser, networkCode) == user.getNetworkId(networkCode)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Picks the first network with an id, in Instagram, Twitter, Foursquare order, and returns
     * Instagram when none is set, so callers always get one of the three.
     */
    NetworkCode getUserNetworkCode(UserInfo user) {
        if (user.getNetworkId(NetworkCode.INSTAGRAM) != -99) {
            return NetworkCode.INSTAGRAM;
        } else if (user.getNetworkId(NetworkCode.TWITTER) != -99) {
            return NetworkCode.TWITTER;
        } else if (user.getNetworkId(NetworkCode.FOURSQUARE) != -99) {
            return NetworkCode.FOURSQUARE;
        } else {
            return NetworkCode.INSTAGRAM;
        }
    }

    /**
     * Same order for UserAround, where 0 means no id.
     */
    NetworkCode getUserNetworkCode(UserAround user) {
        if (user.getInstagramID() != 0) {
            return NetworkCode.INSTAGRAM;
        } else if (user.getTwitterID() != 0) {
            return NetworkCode.TWITTER;
        } else if (user.getFoursquareID() != 0) {
            return NetworkCode.FOURSQUARE;
        } else {
            return NetworkCode.INSTAGRAM;
        }
    }

    /**
     * Maps the UserAround fields to the UserInfo convention: 0 or an unhandled network gives -99.
     */
    long getUserNetworkId(UserAround user, NetworkCode networkCode) {
        long result = -99;
        switch (networkCode) {
            case INSTAGRAM:
                result = user.getInstagramID();
                break;
            case TWITTER:
                result = user.getTwitterID();
                break;
            case FOURSQUARE:
                result = user.getFoursquareID();
                break;
        }
        if (result == 0) {
            result = -99;
        }
        return result;
    }

    /**
     * Tries Instagram, then Twitter, then Foursquare, using only positive ids, and returns the
     * first profile found or null. The map needs an inner map for a network whenever that id is
     * positive, or the nested get fails.
     */
    UserInfo getUserInfoFromMap(Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers, UserAround user) {
        UserInfo result = null;
        if (user.getInstagramID() > 0) {
            result = avoidedUsers.get(NetworkCode.INSTAGRAM).get(user.getInstagramID());
        }
        if (result == null && user.getTwitterID() > 0) {
            result = avoidedUsers.get(NetworkCode.TWITTER).get(user.getTwitterID());
        }
        if (result == null && user.getFoursquareID() > 0) {
            result = avoidedUsers.get(NetworkCode.FOURSQUARE).get(user.getFoursquareID());
        }
        return result;
    }

    /**
     * True if any positive id of the user is a key in that network's avoided map; syncRealtimeData
     * uses it to split avoided users from strangers.
     */
    boolean isUserAvoided(Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers, UserAround user) {
        return ((user.getInstagramID() > 0) && avoidedUsers.get(NetworkCode.INSTAGRAM).get(
                user.getInstagramID()) != null)
                || ((user.getTwitterID() > 0) && avoidedUsers.get(NetworkCode.TWITTER).get(
                        user.getTwitterID()) != null)
                || ((user.getFoursquareID() > 0) && avoidedUsers.get(NetworkCode.FOURSQUARE).get(
                        user.getFoursquareID()) != null);
    }

    /**
     * Scans the list for an entry whose id field for the given network equals userId; any network
     * other than the three gives false.
     */
    boolean isTargetPresent(List<UserAround> users, NetworkCode networkCode, long userId) {
        boolean found = false;
        switch (networkCode) {
            case INSTAGRAM:
                for (UserAround user : users) {
                    if (user.getInstagramID() == userId) {
                        found = true;
                        break;
                    }
                }
                break;
            case TWITTER:
                for (UserAround user : users) {
                    if (user.getTwitterID() == userId) {
                        found = true;
                        break;
                    }
                }
                break;
            case FOURSQUARE:
                for (UserAround user : users) {
                    if (user.getFoursquareID() == userId) {
                        found = true;
                        break;
                    }
                }
                break;
        }
        return found;
    }

    /**
     * Feeds one network's response into the caches. The shared counter drops once per finished
     * request, on success or failure, and mListener is told true when it reaches zero.
     */
    private class SocialDataListener implements DataListener<StrangersAroundResponse> {

        private NetworkCode mNetworkCode;
        private AtomicInteger mRequestCount;
        private DataListener<Boolean> mListener;

        public SocialDataListener(NetworkCode networkCode, AtomicInteger requestCount,
                DataListener<Boolean> listener) {
            mNetworkCode = networkCode;
            mRequestCount = requestCount;
            mListener = listener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onReceive(final StrangersAroundResponse data) {
            // The work moves to a worker thread. Entries last seen before the same 45-minute
            // cut-off as the request are dropped before storing.
            DispatchUtils.dispatchToWorkerThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        long timeFrom = (System.currentTimeMillis() - 2700000L) / 1000;
                        List<UserAround> userArounds = new ArrayList<UserAround>();
                        for (UserAround userAround : data) {
                            if (userAround.getLocationTime() < timeFrom) {
                                continue;
                            }
                            userArounds.add(userAround);
                        }
                        // If filtering leaves an empty list, the in-flight flag is still cleared
                        // but the earlier cached list is kept.
                        syncSocialData(mNetworkCode, userArounds);
                        broadcastUpdate();
                    } catch (Throwable t) {
                        // Errors are ignored; the listener is still notified below
                    } finally {
                        // Sits in finally so the counter drops even when storing or broadcasting
                        // throws.
                        notifyListener();
                    }
                }
            });
        }

        @Override
        public void onError(Throwable spiceException) {
            // Passing null clears the network's in-flight flag and leaves its cached list
            // untouched.
            syncSocialData(mNetworkCode, null);
            notifyListener();
        }

        private void notifyListener() {
            // decrementAndGet is atomic, so two networks finishing on different threads cannot
            // both read the same count.
            if (mRequestCount.decrementAndGet() == 0) {
                DispatchUtils.notifyListener(mListener, true);
            }
        }
    }
}
