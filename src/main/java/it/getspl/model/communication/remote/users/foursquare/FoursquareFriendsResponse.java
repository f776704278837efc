/*
 * Top-level Foursquare friends reply; only the response object is bound, and any other JSON keys
 * are ignored.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class FoursquareFriendsResponse {

    @JsonProperty("response")
    public FoursquareResponse response;

}
