/*
 * Inner object of the Foursquare self reply, carrying the user record and ignoring other keys.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FoursquareSelfResponse {

    @JsonProperty("user")
    public FoursquareUser user;

}
