/*
 * One element of the recent-feeds JSON array. Jackson fills each public field from the capitalised
 * property named in its annotation and ignores unknown properties. FeedRemoteReceiver copies most
 * fields into a FeedItem.
 */
package it.getspl.model.communication.remote.feeds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecentFeed {

	@JsonProperty(value="FeedID")
	public String feedId;
	
	@JsonProperty(value="SplitUserID")
	public long splitUserId;
	
	/**
	 * Together with socialNetworkType, this is the lookup key into the cached user map.
	 */
	@JsonProperty(value="SocialUserID")
	public long socialUserId;
	
	@JsonProperty(value="UserName")
	public String userName;
	
	/**
	 * Ordinal of NetworkCode, used as an index into values().
	 */
	@JsonProperty(value="SocialNetworkType")
	public int socialNetworkType;
	
	@JsonProperty(value="Latitude")
	public double latitude;
	
	@JsonProperty(value="Longitude")
	public double longitude;
	
	@JsonProperty(value="PlaceID")
	public String placeId;
	
	@JsonProperty(value="PlaceName")
	public String placeName;
	
	@JsonProperty(value="FeedTime")
	public long feedTime;
	
	@JsonProperty(value="EventName")
	public String eventName;
	
	/**
	 * Ordinal of RsvpStatus, used as an index into values().
	 */
	@JsonProperty(value="RsvpStatus")
	public int rsvpStatus;

	/**
	 * Ordinal of FeedType, used as an index into values().
	 */
	@JsonProperty(value="FeedType")
	public int feedType;
	
	@JsonProperty(value="Timestamp")
	public long timestamp;
	
	@JsonProperty(value="ImageUrl")
	public String imageUrl;
	
	@JsonProperty(value="Text")
	public String text;
	
	@JsonProperty(value="FromFeedID")
	public String fromFeedID;
	
	@JsonProperty(value="IsSplitAlert")
	public boolean isSplitAlert;
}
