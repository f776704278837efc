/*
 * JSON body for the feeds-for-users POST. Jackson uses the capitalised names in the annotations,
 * and ignoreUnknown skips any extra properties when reading.
 */
package it.getspl.model.communication.remote.feeds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GetRecentFeedsForUsersData {
	
	@JsonProperty(value="Timestamp")
	public long mTimestamp;

	@JsonProperty(value="IsMe")
	public boolean mIsMe;

	@JsonProperty(value="UsersList")
	public List<UsersList> usersLists;
}
