/*
 * Jackson-bound holder for the friends block of a Foursquare reply, with the reported count and
 * the list of users.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

class FoursquareFriends {

    @JsonProperty("count")
    public int count;

    @JsonProperty("items")
    public List<FoursquareUser> items;

}
