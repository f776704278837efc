/*
 * Middle level of the Foursquare friends reply, holding the friends block and ignoring any other
 * keys.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class FoursquareResponse {

    @JsonProperty("friends")
    public FoursquareFriends friends;

}
