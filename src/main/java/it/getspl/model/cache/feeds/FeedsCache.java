/*
 * Keeps feed items in two stores, a SQLite table reached through FeedsTable and an in-memory map
 * of recent proximity feeds held by FeedsInMemory, and routes each call to one or both.
 * Construction first reads a user map synchronously from the user list manager, then loads the
 * matching proximity rows from the table and seeds the memory map with them. Timestamp and
 * per-user queries go only to the table, and getRecentProximityFeeds reads only memory. Writes and
 * removals reach both stores, but clear empties memory alone.
 */
package it.getspl.model.cache.feeds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import it.getspl.main.SplitApplication;
import it.getspl.model.cache.BaseCache;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;

import java.util.List;
import java.util.Map;

public class FeedsCache extends BaseCache<FeedItem>
{
    private FeedsInMemory mFeedsInMemory;
    
    public FeedsCache(Context context, SQLiteDatabase db)
    {
        super(context, new FeedsTable(db));

        TAG = FeedsCache.class.getSimpleName();

        // The table reader drops every row whose user has no entry in this map, so only feeds of
        // users listed here seed the memory map.
        Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers    = SplitApplication.getModelHolder().getUserListManager().getAvoidedUsersMapFromCacheSync();
        List<FeedItem>            proximityFeeds = getRecentProximityFeedsFromDB(avoidedUsers);

        mFeedsInMemory = new FeedsInMemory();
        mFeedsInMemory.update(proximityFeeds);
    }

    private FeedsTable getDB()
    {
        // The constructor hands a FeedsTable to the base class, and this cast relies on that.
        return (FeedsTable)getTable();
    }

    @Override
    public void clear()
    {
        mFeedsInMemory.clear();
    }
    
    public long getLastTimestamp()
    {
        return getDB().getLastTimestamp();
    }
    
    public List<FeedItem> getAllFeeds(long sinceTimestamp, Map<NetworkCode, Map<Long, UserInfo>> users)
    {
        return getDB().getAllFeeds(sinceTimestamp, users);
    }

    public List<FeedItem> getFeedsForUser(NetworkCode networkCode, long userId, long sinceTimestamp, Map<NetworkCode, Map<Long, UserInfo>> avoidedUsers)
    {
        return getDB().getFeedsForUser(networkCode, userId, sinceTimestamp, avoidedUsers);
    }

    public List<FeedItem> getRecentProximityFeedsFromDB(Map<NetworkCode, Map<Long, UserInfo>> users)
    {
        return getDB().getProximityFeeds(users);
    }

    public List<FeedItem> getRecentProximityFeeds(String placeId)
    {
        return mFeedsInMemory.get(placeId);
    }

    public void syncFeeds(List<FeedItem> feeds)
    {
        // Both stores get the full list. The memory side applies its own five-hour and proximity
        // filters, while the table inserts each feed it does not already hold.
        mFeedsInMemory.update(feeds);
        getDB().syncFeeds(feeds);
    }

    public void removeUserFeeds(UserInfo userInfo)
    {
        getDB().removeFeedsForUser(userInfo);
        mFeedsInMemory.removeUser(userInfo);
    }

    public void syncAvoidedUsers(List<UserInfo> avoidedUsers)
    {
        mFeedsInMemory.syncAvoidedUsers(avoidedUsers);
        getDB().syncAvoidedUsers(avoidedUsers);
    }

}
