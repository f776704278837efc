package it.getspl.model.communication.remote.feeds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Concrete list type the JSON array of recent feeds is parsed into.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class RecentFeedResponse extends ArrayList<RecentFeed> {

	/**
	 * An empty JSON array yields an empty instance, which FeedRemoteReceiver turns into an empty
	 * list.
	 */
	public RecentFeedResponse() {
		super();	// Dummy constructor, just for clarity
	}
}
