/*
 * Turns the current row of a feed query cursor into a new FeedItem, reading each column by name.
 * Enum columns hold integers that are turned back into NetworkCode, FeedType and RsvpStatus
 * constants by position. The author is looked up in a user list the caller has already loaded, not
 * read from the row. A row whose author is not in that list yields null.
 */
package it.getspl.model.dao.dataadapters;

import android.database.Cursor;

import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.feeds.RsvpStatus;

import java.util.List;

public class FeedDataTransformer {
    public FeedItem generateFeedItem(Cursor feedCursor, List<UserInfo> userInfoList) {
        FeedItem feedItem = new FeedItem();
        feedItem.setID(feedCursor.getString(feedCursor.getColumnIndex("feed_id")));
        // The stored integer indexes values() directly, so a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException. Reordering the NetworkCode constants would change how
        // existing rows read, and the same holds for feed_type and rsvp_status below.
        NetworkCode networkCode = NetworkCode.values()[feedCursor.getInt(feedCursor.getColumnIndex("network_code"))];
        feedItem.setNetworkCode(networkCode);
        feedItem.setCreatedTime(feedCursor.getLong(feedCursor.getColumnIndex("time_created")));
        FeedType feedType = FeedType.values()[feedCursor.getInt(feedCursor.getColumnIndex("feed_type"))];
        feedItem.setFeedType(feedType);
        feedItem.setPlaceId(feedCursor.getString(feedCursor.getColumnIndex("place_id")));
        feedItem.setPlaceName(feedCursor.getString(feedCursor.getColumnIndex("place_name")));
        double latitude = feedCursor.getDouble(feedCursor.getColumnIndex("place_latitude"));
        double longitude = feedCursor.getDouble(feedCursor.getColumnIndex("place_longitude"));
        feedItem.setPlaceCoordinates(latitude, longitude);
        feedItem.setEventName(feedCursor.getString(feedCursor.getColumnIndex("event_name")));
        RsvpStatus rsvpStatus = RsvpStatus.values()[feedCursor.getInt(feedCursor.getColumnIndex("rsvp_status"))];
        feedItem.setRsvpStatus(rsvpStatus);
        feedItem.setTimestamp(feedCursor.getLong(feedCursor.getColumnIndex("timestamp")));
        feedItem.setImageUrl(feedCursor.getString(feedCursor.getColumnIndex("image_url")));
        feedItem.setText(feedCursor.getString(feedCursor.getColumnIndex("feed_text")));

        long splitUserId = feedCursor.getLong(feedCursor.getColumnIndex("user_split_id"));
        long socialId = feedCursor.getLong(feedCursor.getColumnIndex("user_social_id"));
        UserInfo userFromFeed = null;
        // A linear search takes the first user whose Split id equals user_split_id and whose
        // getNetworkId for this feed's network equals user_social_id. For example, a TWITTER row
        // with 7 and 42 matches only a user with getId() 7 and getNetworkId(TWITTER) 42.
        for (UserInfo userInfo : userInfoList) {
            if (userInfo.getId() == splitUserId && userInfo.getNetworkId(networkCode) == socialId) {
                userFromFeed = userInfo;
                break;
            }
        }
        feedItem.setUser(userFromFeed);

        // The item is fully filled but dropped when no user matched, so callers must check for
        // null.
        return userFromFeed == null ? null : feedItem;
    }
}
