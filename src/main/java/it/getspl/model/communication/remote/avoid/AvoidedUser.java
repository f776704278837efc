/*
 * Binds one entry of the server's avoid list: a person's id and name on Instagram, Twitter and
 * Foursquare, with one flag per network saying whether they are avoided there.
 */
package it.getspl.model.communication.remote.avoid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are skipped, and a missing id stays 0, which the receiver treats as no account on
 * that network.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AvoidedUser {

    @JsonProperty("InstagramId")
    public long instagramId;

    @JsonProperty("InstagramName")
    public String instagramName;

    @JsonProperty("TwitterId")
    public long twitterId;

    @JsonProperty("TwitterName")
    public String twitterName;

    @JsonProperty("FoursquareId")
    public long foursquareId;

    @JsonProperty("FoursquareName")
    public String foursquareName;

    @JsonProperty("IsAvoidedinIg")
    public boolean isAvoidedInInstagram;

    @JsonProperty("IsAvoidedinTw")
    public boolean isAvoidedInTwitter;

    @JsonProperty("IsAvoidedinFs")
    public boolean isAvoidedInFs;

}
