/*
 * Holds at most one proximity feed per social user, keyed by a network and id pair taken from the
 * user, and refilters that map as new batches arrive. update admits only feeds under five hours
 * old. It keeps the newest near-user feed for each user and drops a cached one when a newer feed
 * of another kind arrives from the same user. Each mutator builds or copies a map and then assigns
 * it to the field, so no map is edited after it has been assigned. Keys for avoided users are
 * built per network, unlike keys from a user, which pick a single network.
 */
package it.getspl.model.cache.feeds;

import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedsInMemory
{
    /**
     * Maps a user key to the newest proximity feed cached for that user.
     */
    private Map<FeedCacheKey, FeedItem> mProximityFeedCache = new HashMap<FeedCacheKey, FeedItem>();

    public void clear()
    {
        mProximityFeedCache = new HashMap<FeedCacheKey, FeedItem>();
    }

    public void update(List<FeedItem> feedItems)
    {
        Map<FeedCacheKey, FeedItem> newProximityFeedCache = new HashMap<FeedCacheKey, FeedItem>();
        newProximityFeedCache.putAll(mProximityFeedCache);

        for (FeedItem feedItem : feedItems)
        {
            Boolean deleteFeed = false;

            // Five hours in milliseconds is 18,000,000, and the division by 1000 gives seconds,
            // which is the unit createdTime is compared in. For example, at 100,000,000 ms the
            // threshold is (100,000,000 − 18,000,000) / 1000 = 82,000 seconds.
            Long feedAdditionThreshold = (System.currentTimeMillis() - (1000 * 60 * 60 * 5)) / 1000;

            // discard stale feeds
            if (feedItem.getCreatedTime() < feedAdditionThreshold)
                continue;

            FeedCacheKey newFeedKey = new FeedCacheKey(feedItem.getUser());
            FeedItem     cachedFeed = newProximityFeedCache.get(newFeedKey);

            // A feed counts as non-proximity when it is a split alert or its type is neither
            // SplitUserIsNear nor SplitUserIsNearSavedPlace. Such a feed is never cached; it can
            // only evict one.
            if (feedItem.isSplitAlert() || (feedItem.getFeedType() != FeedType.SplitUserIsNear && feedItem.getFeedType() != FeedType.SplitUserIsNearSavedPlace))
            {
                deleteFeed = true;
            }

            // True when nothing is cached for this user or the cached feed is strictly older. A
            // feed with the same creation time therefore does not replace the cached one.
            boolean feedUpdate = cachedFeed == null || cachedFeed.getCreatedTime() < feedItem.getCreatedTime();

            // Example: a near feed cached at 100 and a newer non-proximity feed at 150 evicts it,
            // unless the cached feed's fromFeedID equals the new feed's id. In that case the
            // cached entry stays.
            if (deleteFeed)
            {
                // if there's a newer feed from same user that isn't a proximity alert, then remove the cached feed
                if (cachedFeed != null && cachedFeed.getCreatedTime() < feedItem.getCreatedTime() && (cachedFeed.getFromFeedID() == null || !cachedFeed.getFromFeedID().equals(feedItem.getID())))
                {
                    newProximityFeedCache.remove(newFeedKey);
                }
            }
            else if (feedUpdate)
            {
                // this is a valid proximity feed, up-to-date -> cache it
                newProximityFeedCache.put(newFeedKey, feedItem);
            }
        }

        // The new map replaces the field only after the whole batch has been applied.
        mProximityFeedCache = newProximityFeedCache;
    }

    public List<FeedItem> get(String placeId)
    {
        List<FeedItem> result = new ArrayList<FeedItem>();
        // The caller gets a fresh list of every cached feed, so changing it leaves the map
        // untouched.
        result.addAll(mProximityFeedCache.values());
        return result;
    }

    public void removeUser(UserInfo user)
    {
        Map<FeedCacheKey, FeedItem> newProximityFeedCache = new HashMap<FeedCacheKey, FeedItem>();
        newProximityFeedCache.putAll(mProximityFeedCache);

        // The key is derived the same way as in update, so it matches the entry stored for this
        // user.
        FeedCacheKey key = new FeedCacheKey(user);
        newProximityFeedCache.remove(key);

        mProximityFeedCache = newProximityFeedCache;
    }

    public void syncAvoidedUsers(List<UserInfo> avoidedUsers)
    {
        Set<FeedCacheKey> avoidedUserKeys = new HashSet<FeedCacheKey>();

        // create map of avoided feed users
        for (NetworkCode networkCode : NetworkCode.values())
        {
            // SPLIT ids never form keys here. Keys built from a user in update never use SPLIT
            // either, since getUserNetworkCode cannot return it.
            if (networkCode == NetworkCode.SPLIT)
                continue;

            for (UserInfo user : avoidedUsers)
            {
                long networkId = user.getNetworkId(networkCode);

                // An id of -99 produces no key for that network.
                if (networkId != -99L)
                {
                    FeedCacheKey key = new FeedCacheKey();
                    key.mNetworkCode = networkCode;
                    key.mUserId = networkId;
                    avoidedUserKeys.add(key);
                }
            }
        }

        // apply sync
        Map<FeedCacheKey, FeedItem> newProximityFeedCache = new HashMap<FeedCacheKey, FeedItem>();
        // Only entries whose key is in the set survive. An empty avoidedUsers list therefore
        // empties the whole cache.
        for (Map.Entry<FeedCacheKey, FeedItem> entry : mProximityFeedCache.entrySet())
        {
            // keep only feeds of users in the above list
            if (avoidedUserKeys.contains(entry.getKey()))
            {
                newProximityFeedCache.put(entry.getKey(), entry.getValue());
            }
        }

        mProximityFeedCache = newProximityFeedCache;
    }

    /**
     * Identifies a user by one network code and that network's id. Two keys are equal when both
     * fields match.
     */
    private static class FeedCacheKey
    {
        private NetworkCode mNetworkCode;
        private long        mUserId;

        /**
         * Leaves both fields unset. The caller must assign mNetworkCode before the key is hashed,
         * because hashCode reads its ordinal.
         */
        public FeedCacheKey()
        {

        }

        public FeedCacheKey(UserInfo userInfo)
        {
            mNetworkCode = getUserNetworkCode(userInfo);
            mUserId = userInfo.getNetworkId(mNetworkCode);
        }

        public long getUserId()
        {
            return mUserId;
        }

        @Override
        public int hashCode()
        {
            // The ordinal is shifted into the high bits and OR-ed with the low 31 bits of the id.
            // For example, ordinal 2 and id 7 give (2 << 25) | 7 = 67,108,871.
            return (mNetworkCode.ordinal() << 25) | ((int)(mUserId & 0x7fffffff) << 0);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            FeedCacheKey other = (FeedCacheKey)obj;
            if (mUserId != other.mUserId) return false;
            // Comparing ordinals is the same as comparing the enum constants themselves.
            if (mNetworkCode.ordinal() != other.mNetworkCode.ordinal()) return false;

            return true;
        }
    }

    /**
     * Instagram is checked first, then Twitter, then Foursquare, so a user linked to several
     * networks is keyed by the first one found. A user with -99 for all three falls back to
     * INSTAGRAM.
     */
    private static NetworkCode getUserNetworkCode(UserInfo user)
    {
        return ((user.getNetworkId(NetworkCode.INSTAGRAM) != -99)  ? NetworkCode.INSTAGRAM
                                                                  : ((user.getNetworkId(NetworkCode.TWITTER) != -99)    ? NetworkCode.TWITTER
                                                                                                                      : ((user.getNetworkId(NetworkCode.FOURSQUARE) != -99) ? NetworkCode.FOURSQUARE
                                                                                                                                                                            : NetworkCode.INSTAGRAM)));
    }

}
