/*
 * Stores feed items as rows of one SQLite table and turns rows back into FeedItem objects for the
 * cache. Enum fields are written as ordinals and read back by indexing values(), so stored rows
 * depend on enum order staying fixed. Each list query returns at most 200 rows, newest creation
 * time first, and passes every row through generateFeedItem, which drops rows whose user is absent
 * from the supplied map. syncFeeds inserts only feeds not already stored. Rows are deleted by
 * user, by network against an avoided-user list inside one transaction, or, in getFeeds, by
 * trimming the table to its newest 200 rows.
 */
package it.getspl.model.cache.feeds;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import it.getspl.model.cache.BaseTable;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.feeds.RsvpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedsTable extends BaseTable<FeedItem>
{
    /**
     * Alias given to the MAX(timestamp) column so getLastTimestamp can find it by name.
     */
    private static final String MAX_TIMESTAMP              = "max_timestamp";
    public static final String  DB_TABLE                   = "feeds";
    public static final String  COLUMN_ID                  = "_id";
    public static final String  COLUMN_FEED_ID             = "feed_id";
    public static final String  COLUMN_NETWORK_CODE        = "network_code";
    public static final String  COLUMN_USER_SPLIT_ID       = "user_split_id";
    public static final String  COLUMN_USER_SOCIAL_ID      = "user_social_id";
    public static final String  COLUMN_PLACE_ID            = "place_id";
    public static final String  COLUMN_PLACE_NAME          = "place_name";
    public static final String  COLUMN_PLACE_LATITUDE      = "place_latitude";
    public static final String  COLUMN_PLACE_LONGITUDE     = "place_longitude";
    public static final String  COLUMN_TIME_CREATED        = "time_created";
    public static final String  COLUMN_FEED_TYPE           = "feed_type";
    public static final String  COLUMN_EVENT_NAME          = "event_name";
    public static final String  COLUMN_TIMESTAMP           = "timestamp";
    public static final String  COLUMN_RSVP_STATUS         = "rsvp_status";
    public static final String  COLUMN_IMAGE_URL           = "image_url";
    public static final String  COLUMN_FEED_TEXT           = "feed_text";
    public static final String  COLUMN_IS_SPLIT_ALERT      = "column_is_split_alert";

    /**
     * _id is the autoincrement row key and is separate from feed_id, the feed's own identifier.
     * The enum columns hold ordinals and the alert column holds 1 or 0.
     */
    public static final String  DB_CREATE                  = "create table " + DB_TABLE + "(" + COLUMN_ID + " integer primary key autoincrement, "
                                                                   + COLUMN_FEED_ID + " integer, "
                                                                   + COLUMN_NETWORK_CODE + " integer,"
                                                                   + COLUMN_USER_SPLIT_ID + " integer, "
                                                                   + COLUMN_USER_SOCIAL_ID + " integer, "
                                                                   + COLUMN_PLACE_ID + " integer, "
                                                                   + COLUMN_PLACE_NAME + " text, "
                                                                   + COLUMN_PLACE_LATITUDE + " real, "
                                                                   + COLUMN_PLACE_LONGITUDE + " real, "
                                                                   + COLUMN_TIME_CREATED + " integer, "
                                                                   + COLUMN_FEED_TYPE + " integer, "
                                                                   + COLUMN_EVENT_NAME + " text, "
                                                                   + COLUMN_TIMESTAMP + " integer, "
                                                                   + COLUMN_RSVP_STATUS + " integer, "
                                                                   + COLUMN_IMAGE_URL + " text, "
                                                                   + COLUMN_FEED_TEXT + " text, "
                                                                   + COLUMN_IS_SPLIT_ALERT + " integer "
                                                                   + ");";

    public FeedsTable(SQLiteDatabase db)
    {
        super(db);
    }

    @Override
    public void clear()
    {

    }

    @Override
    public int size()
    {
        Cursor cursor = null;
        try
        {
            // Counts non-null _id values; every row has one because it is the autoincrement
            // primary key.
            final String SQLQuery = "SELECT COUNT(" + COLUMN_ID + ") FROM " + DB_TABLE + ";";
            cursor = mDB.rawQuery(SQLQuery, null);

            if (cursor.moveToFirst())
            {
                return cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.d("feeds", "Failed get size", e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        // Reached when the query fails or yields no row. Failures are logged and reported as zero.
        return 0;
    }

    @Override
    public void remove(FeedItem obj)
    {

    }

    @Override
    public void put(FeedItem feedItem)
    {
        ContentValues cv          = new ContentValues();
        NetworkCode   networkCode = feedItem.getNetworkCode();
        UserInfo      feedUser    = feedItem.getUser();

        // if we have no user info, then there's something wrong with this feed item, so don't save it
        if (null == feedUser)
        {
            return;
        }

        cv.put(COLUMN_FEED_ID, feedItem.getID());
        cv.put(COLUMN_NETWORK_CODE, networkCode.ordinal());
        cv.put(COLUMN_USER_SPLIT_ID, feedUser.getId());
        // The social id is the user's id on the feed's own network. The per-user query, the
        // per-user delete and the avoided-user sync all match on this value.
        cv.put(COLUMN_USER_SOCIAL_ID, feedUser.getNetworkId(feedItem.getNetworkCode()));
        cv.put(COLUMN_PLACE_ID, feedItem.getPlaceId());
        cv.put(COLUMN_PLACE_NAME, feedItem.getPlaceName());
        cv.put(COLUMN_PLACE_LATITUDE, feedItem.getPlaceLatitude());
        cv.put(COLUMN_PLACE_LONGITUDE, feedItem.getPlaceLongitude());
        cv.put(COLUMN_TIME_CREATED, feedItem.getCreatedTime());
        cv.put(COLUMN_FEED_TYPE, feedItem.getFeedType().ordinal());
        cv.put(COLUMN_EVENT_NAME, feedItem.getEventName());
        cv.put(COLUMN_TIMESTAMP, feedItem.getTimestamp());
        // Stored as an ordinal, so getRsvpStatus must not return null here or the call throws.
        cv.put(COLUMN_RSVP_STATUS, feedItem.getRsvpStatus().ordinal());
        cv.put(COLUMN_IMAGE_URL, feedItem.getImageUrl());
        cv.put(COLUMN_FEED_TEXT, feedItem.getText());

        // Stored as an integer flag; generateFeedItem treats only 1 as true.
        if (feedItem.isSplitAlert())
            cv.put(COLUMN_IS_SPLIT_ALERT, 1);
        else
            cv.put(COLUMN_IS_SPLIT_ALERT, 0);

        // Each call adds a new row. Duplicates are kept out by syncFeeds checking feedExists
        // first.
        mDB.insert(DB_TABLE, null, cv);
    }

    /**
     * Returns the 200 newest rows. Once the table holds 200 or more, it also deletes every row not
     * among them.
     */
    public Cursor getFeeds()
    {
        final String  orderBy =  COLUMN_TIME_CREATED + " DESC";
        final String  limit   = "200";

        Cursor queryCursor = mDB.query(DB_TABLE, null, null, null, null, null, orderBy, limit);

        final StringBuilder whereDeleteString = new StringBuilder();

        // The trim runs only when the limit is reached. For example, with 250 rows the cursor
        // holds the newest 200, and the built condition deletes the other 50.
        if (queryCursor.getCount() >= 200 && queryCursor.moveToFirst())
        {
            do
            {
                long id = queryCursor.getLong(queryCursor.getColumnIndex(COLUMN_ID));
                // The first id opens the clause, and every later id is joined with AND, giving
                // "_id != a AND _id != b ...".
                if (!queryCursor.isFirst())
                    whereDeleteString.append(" AND ");
                whereDeleteString.append(COLUMN_ID).append(" != ").append(id);
            }
            while (queryCursor.moveToNext());
        }

        if (!TextUtils.isEmpty(whereDeleteString.toString()))
            mDB.delete(DB_TABLE, whereDeleteString.toString(), null);

        // The cursor is returned open and positioned past its last row after the loop. The caller
        // must move it back before reading and must close it.
        return queryCursor;
    }

    public long getLastTimestamp()
    {
        // Selects only the largest timestamp value across the whole table.
        Cursor cur = mDB.query(DB_TABLE, new String[] { "MAX(" + COLUMN_TIMESTAMP + ") as " + MAX_TIMESTAMP }, null, null, null, null, null);

        try
        {
            if (cur.moveToFirst())
            {
                return cur.getLong(cur.getColumnIndex(MAX_TIMESTAMP));
            }
        }
        finally
        {
            cur.close();
        }

        // Reached only if the aggregate query yields no row.
        return 0;
    }

    public void removeFeedsForUser(UserInfo userInfo)
    {
        // Each network id that is not -99 gets its own delete, so a user linked to several
        // networks loses rows on each of them.
        if (userInfo.getNetworkId(NetworkCode.INSTAGRAM) != (-99))
        {
            removeUserFeeds(NetworkCode.INSTAGRAM, userInfo.getNetworkId(NetworkCode.INSTAGRAM));
        }

        if (userInfo.getNetworkId(NetworkCode.TWITTER) != (-99))
        {
            removeUserFeeds(NetworkCode.TWITTER, userInfo.getNetworkId(NetworkCode.TWITTER));
        }

        if (userInfo.getNetworkId(NetworkCode.FOURSQUARE) != (-99))
        {
            removeUserFeeds(NetworkCode.FOURSQUARE, userInfo.getNetworkId(NetworkCode.FOURSQUARE));
        }
    }

    /**
     * Rebuilds a FeedItem from the cursor's current row and attaches the user found in the map by
     * network and social id. It returns null when the map has no entry for that network or no user
     * with that id, and every caller skips null results.
     */
    private FeedItem generateFeedItem(Cursor cursor, Map<NetworkCode, Map<Long, UserInfo>> users)
    {
        FeedItem generatedItem = new FeedItem();

        generatedItem.setID(cursor.getString(cursor.getColumnIndex(COLUMN_FEED_ID)));
        // The stored ordinal indexes values() directly. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        NetworkCode networkCode = NetworkCode.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NETWORK_CODE))];
        generatedItem.setNetworkCode(networkCode);
        generatedItem.setCreatedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME_CREATED)));
        generatedItem.setFeedType(FeedType.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_FEED_TYPE))]);
        generatedItem.setPlaceId(cursor.getString(cursor.getColumnIndex(COLUMN_PLACE_ID)));
        generatedItem.setPlaceName(cursor.getString(cursor.getColumnIndex(COLUMN_PLACE_NAME)));
        double placeLatitude  = cursor.getDouble(cursor.getColumnIndex(COLUMN_PLACE_LATITUDE));
        double placeLongitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_PLACE_LONGITUDE));
        generatedItem.setPlaceCoordinates(placeLatitude, placeLongitude);
        generatedItem.setEventName(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_NAME)));
        RsvpStatus rsvpStatus = RsvpStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_RSVP_STATUS))];
        generatedItem.setRsvpStatus(rsvpStatus);
        generatedItem.setTimestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
        generatedItem.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
        generatedItem.setText(cursor.getString(cursor.getColumnIndex(COLUMN_FEED_TEXT)));
        // Any value other than 1 reads back as false.
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SPLIT_ALERT)) == 1)
        {
            generatedItem.setSplitAlert(true);
        }
        else
            generatedItem.setSplitAlert(false);

        long userSocialId = cursor.getLong(cursor.getColumnIndex(COLUMN_USER_SOCIAL_ID));
        // check for avoided user
        Map<Long, UserInfo> networkUsers = users.get(networkCode);

        if (networkUsers != null)
        {
            UserInfo user = networkUsers.get(userSocialId);

            if (user != null)
            {
                generatedItem.setUser(user);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }

        return generatedItem;
    }

    public List<FeedItem> getAllFeeds(long sinceTimestamp, Map<NetworkCode, Map<Long, UserInfo>> users)
    {
        List<FeedItem> feeds = new ArrayList<FeedItem>();

        // Matches rows whose timestamp is at or after sinceTimestamp, so the bound itself is
        // included.
        final String  selection =  COLUMN_TIMESTAMP + " >= ?";
        final String  orderBy   =  COLUMN_TIME_CREATED + " DESC";
        final String  limit     = "200";

        // The 200-row limit applies before rows are dropped for unknown users, so fewer than 200
        // items can come back even when more rows match.
        Cursor data = mDB.query(DB_TABLE,
                                null,
                                selection,
                                new String[] { String.valueOf(sinceTimestamp) },
                                null,
                                null,
                                orderBy,
                                limit);

        try
        {
        if (!data.isClosed() && data.moveToFirst())
        {
            do
            {
                FeedItem feed = generateFeedItem(data, users);

                if (feed != null)
                {
                    feeds.add(feed);
                }

            } while (data.moveToNext());

        }
        }
        finally
        {
            data.close();
        }

        return feeds;
    }

    public List<FeedItem> getProximityFeeds(Map<NetworkCode, Map<Long, UserInfo>> users)
    {
        List<FeedItem> feeds = new ArrayList<FeedItem>();

        // Selects only the two near-user feed types, by their stored ordinals.
        final String  selection = "(" + COLUMN_FEED_TYPE + " = ?) OR (" + COLUMN_FEED_TYPE + " = ?)";
        final String  orderBy   = COLUMN_TIME_CREATED + " DESC";
        final String  limit     = "200";

        Cursor data = mDB.query(DB_TABLE,
                                null,
                                selection,
                                new String[] { String.valueOf(FeedType.SplitUserIsNear.ordinal()), String.valueOf(FeedType.SplitUserIsNearSavedPlace.ordinal()) },
                                null,
                                null,
                                orderBy,
                                limit);

        try
        {
        if (!data.isClosed() && data.moveToFirst())
        {
            do
            {
                FeedItem feed = generateFeedItem(data, users);

                if (feed != null)
                {
                    feeds.add(feed);
                }

            } while (data.moveToNext());

        }
        }
        finally
        {
            data.close();
        }

        return feeds;
    }

    public List<FeedItem> getFeedsForUser(NetworkCode networkCode, long userId, long sinceTimestamp, Map<NetworkCode, Map<Long, UserInfo>> users)
    {

        // Matches the feed's network ordinal, the social id stored by put, and a timestamp bound
        // that includes sinceTimestamp.
        final String  selection =   "(" + COLUMN_NETWORK_CODE + " == ?) and " +
                                    "(" + COLUMN_USER_SOCIAL_ID + " == ?) and " +
                                    "(" + COLUMN_TIMESTAMP + " >= ?)";
        final String  orderBy   =  COLUMN_TIME_CREATED + " DESC";
        final String  limit     = "200";

        List<FeedItem> feeds = new ArrayList<FeedItem>();

        Cursor data = mDB.query(DB_TABLE,
                                null,
                                selection,
                                new String[] { String.valueOf(networkCode.ordinal()), String.valueOf(userId), String.valueOf(sinceTimestamp) },
                                null,
                                null,
                                orderBy,
                                limit);

        try
        {
        if (!data.isClosed() && data.moveToFirst())
        {
            do
            {
                FeedItem feed = generateFeedItem(data, users);

                if (feed != null)
                {
                    feeds.add(feed);
                }

            } while (data.moveToNext());

        }
        }
        finally
        {
            data.close();
        }

        return feeds;
    }

    private Boolean feedExists(FeedItem feedItem)
    {
        // A feed is treated as already stored when network, type and feed id all match. The same
        // feed id under another type is a separate row.
        final String  selection =   "(" + COLUMN_NETWORK_CODE + " == ?) and " +
                                    "(" + COLUMN_FEED_TYPE + " == ?) and " +
                                    "(" + COLUMN_FEED_ID + " == ?)";

        Cursor cursor = mDB.query(DB_TABLE, new String[] { COLUMN_FEED_ID }, selection, new String[] { String.valueOf(feedItem.getNetworkCode().ordinal()), String.valueOf(feedItem.getFeedType().ordinal()), feedItem.getID() }, null, null, null);

        Boolean result = (cursor.getCount() > 0);
        cursor.close();
        return result;
    }

    /**
     * Inserts each feed that is not yet in the table. Because each feed is checked just before it
     * is put, a feed repeated within the list is inserted only once.
     */
    public void syncFeeds(List<FeedItem> feeds)
    {
        for (FeedItem feed : feeds)
        {
            // check to see if we don't already have this feed in db
            if (!feedExists(feed))
            {
                put(feed);
            }
        }
    }

    private void putUserIdOnList(UserInfo user, NetworkCode networkCode, StringBuilder avoid)
    {
        long userId = user.getNetworkId(networkCode);

        // Ids are appended with a trailing comma, and -99 ids and users not marked avoided are
        // skipped.
        if (userId != -99 && user.isAvoided())
        {
            avoid.append(userId).append(",");
        }
    }

    private void syncAvoidedUsersForNetwork(NetworkCode networkCode, String ids)
    {
        // The ids string ends with a comma, and the literal -99 closes the list, which keeps the
        // IN list valid when it is empty. For example, "12,34," becomes "not in (12,34,-99)", and
        // an empty string becomes "not in (-99)". The values are numbers built from longs and are
        // written straight into the SQL.
        final String  condition =   "(" + COLUMN_NETWORK_CODE + " == " + networkCode.ordinal() + ") and (" +
                                    COLUMN_USER_SOCIAL_ID + " not in (" + ids + "-99))";

        // Removes every row of this network whose user is not in the list. An empty list therefore
        // removes all of the network's rows except those stored with social id -99.
        mDB.delete(DB_TABLE, condition, new String[] {});
    }

    public void syncAvoidedUsers(List<UserInfo> avoidedUsers)
    {
        try
        {
            // All three network deletes share one transaction, so they commit together or not at
            // all.
            getSQLiteDatabase().beginTransaction();

            StringBuilder avoidInstagram = new StringBuilder();
            StringBuilder avoidTwitter = new StringBuilder();
            StringBuilder avoidFoursquare = new StringBuilder();

            for (UserInfo user : avoidedUsers)
            {
                putUserIdOnList(user, NetworkCode.INSTAGRAM, avoidInstagram);
                putUserIdOnList(user, NetworkCode.TWITTER, avoidTwitter);
                putUserIdOnList(user, NetworkCode.FOURSQUARE, avoidFoursquare);
            }

            syncAvoidedUsersForNetwork(NetworkCode.INSTAGRAM, avoidInstagram.toString());
            syncAvoidedUsersForNetwork(NetworkCode.TWITTER, avoidTwitter.toString());
            syncAvoidedUsersForNetwork(NetworkCode.FOURSQUARE, avoidFoursquare.toString());

            getSQLiteDatabase().setTransactionSuccessful();
        }
        finally
        {
            // If an exception skips setTransactionSuccessful, endTransaction rolls back every
            // delete made inside the transaction.
            getSQLiteDatabase().endTransaction();
        }
    }

    public void removeUserFeeds(NetworkCode networkCode, long userId)
    {
        // Matches on the network ordinal and the social id, the same pair put stores, so rows of
        // other networks with an equal id are left alone.
        final String  condition =   "(" + COLUMN_NETWORK_CODE + " == ?) and " +
                                    "(" + COLUMN_USER_SOCIAL_ID + " == ?)";

        mDB.delete(DB_TABLE, condition, new String[] { String.valueOf(networkCode.ordinal()), String.valueOf(userId) });
    }

}
