/*
 * Sends GetRecentFeedsForUsersData through the inherited execute. The listener receives the raw
 * RecentFeedResponse, with no FeedItem conversion.
 */
package it.getspl.model.communication.remote.feeds;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class GetRecentFeedsForUsersReceiver extends SimpleTransmitter<GetRecentFeedsForUsersData, RecentFeedResponse> {

	@Override
	public void sendData(GetRecentFeedsForUsersData data,
			DataListener<RecentFeedResponse> listener) {
		execute(new GetRecentFeedsForUsersRequest(data), listener);
	}
	
}
