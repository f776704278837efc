/*
 * Request body for the login call, serialized by Jackson under the capitalized keys shown;
 * ignoreUnknown lets this class also read JSON that carries extra keys.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationData {
	@JsonProperty("SocialId")
	public long userSocialNetworkId;
	@JsonProperty("SocialName")
	public String userSocialNetworkName;
	@JsonProperty("SocialOAuthToken")
	public String socialOauthToken;
	@JsonProperty("SocialNetworkType")
	public int socialNetworkType;
	@JsonProperty("AlertRadius")
	public int alertRadius;
	@JsonProperty("DeviceId")
	public String deviceId;
}
