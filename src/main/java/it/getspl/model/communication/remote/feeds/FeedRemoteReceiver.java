/*
 * Fetches feed entries newer than a given timestamp and turns them into FeedItem objects.
 * requestData wraps the stored FeedRequestData in a GetRecentFeedRequest and passes it, with the
 * listener, to the inherited execute. parseResponse, an override of the base class, converts the
 * decoded RecentFeedResponse. It keeps only feeds whose network and social user id are found in
 * the cached avoided-users map, so entries for users missing from that map are dropped.
 */
package it.getspl.model.communication.remote.feeds;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.feeds.RsvpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedRemoteReceiver extends BaseReceiver<RecentFeedResponse, List<FeedItem>> {
	private FeedRequestData mData;

	
	public FeedRemoteReceiver(FeedRequestData data) {
		super();
		mData = data;
	}
	
	@Override
	public void requestData(DataListener<List<FeedItem>> listener) {
		execute(new GetRecentFeedRequest(mData), listener);

	}

	@Override
	protected List<FeedItem> parseResponse(RecentFeedResponse recentFeeds) {
		List<FeedItem> receivedData;
		// An empty response returns a fresh empty list and never reads the user cache.
		if (recentFeeds.size() == 0) {
            receivedData = new ArrayList<>();
        } else {
            // The cache is read once per response and is keyed first by network, then by social
            // user id.
            Map<NetworkCode, Map<Long, UserInfo>> users = SplitApplication.getModelHolder().getUserListManager().getAvoidedUsersMapFromCacheSync();
            // The size is only an upper bound, because skipped feeds make the result shorter.
            receivedData = new ArrayList<>(recentFeeds.size());
            for (RecentFeed feed : recentFeeds) {
                // The integer is used as an enum ordinal, so 0 maps to the first NetworkCode
                // constant. A value outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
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
                // rsvpStatus and feedType below are mapped by ordinal in the same way, with the
                // same out-of-range behaviour.
                feedItem.setRsvpStatus(RsvpStatus.values()[feed.rsvpStatus]);
                feedItem.setEventName(feed.eventName);
                feedItem.setFeedType(FeedType.values()[feed.feedType]);
                feedItem.setTimestamp(feed.timestamp);
                feedItem.setImageUrl(feed.imageUrl);
                feedItem.setText(feed.text);
                feedItem.setSplitAlert(feed.isSplitAlert);
                receivedData.add(feedItem);
            }
        }
        return receivedData;
	}
	
	/**
	 * Scans the list in order and returns the first user whose id on the given network equals id,
	 * or null when none matches.
	 */
	private UserInfo getUserForID(List<UserInfo> listUserInfo, NetworkCode networkCode, long id) {
		for (UserInfo user : listUserInfo) {
			long userID = user.getNetworkId(networkCode);
			// -99 marks a user without an id on this network
			if (userID != -99L && userID == id) {
				return user;
			}
		}
		
		return null;
	}
}
