/*
 * Outer wrapper of the Foursquare self reply, whose response field holds the
 * FoursquareSelfResponse with the user.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FoursquareSelfSpiceResponse {

    @JsonProperty("response")
    public FoursquareSelfResponse response;

}
