/*
 * Holds the timestamp that is formatted into the recent-feeds URL.
 */
package it.getspl.model.communication.remote.feeds;

public class FeedRequestData {
	public final long timestamp;
	
	public FeedRequestData(long timestamp) {
		super();
		this.timestamp = timestamp;
	}

	
}
