/*
 * Jackson-mapped payload naming a social account, its OAuth token and secret, and the network and
 * action types as ints; the secret starts as an empty string rather than null.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateSocialNetworkData {
	@JsonProperty("SocialId")
	public long socialID;

	@JsonProperty("SocialName")
	public String socialName;

	@JsonProperty("SocialOAuthToken")
	public String socialOAuthToken;

	@JsonProperty("SocialOAuthTokenSecret")
	public String socialOAuthTokenSecret = "";

	@JsonProperty("SocialNetworkType")
	public int socialNetworkType;

	@JsonProperty("ActionType")
	public int actionType;
}
