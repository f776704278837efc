/*
 * One Foursquare user as decoded from JSON. The id arrives as a string and the receivers parse it
 * to a long, the two names form the display name, and photo yields the image URL.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FoursquareUser {

    @JsonProperty("id")
    public String id;

    @JsonProperty("firstName")
    public String firstName;

    @JsonProperty("lastName")
    public String lastName;

    @JsonProperty("gender")
    public String gender;

    @JsonProperty("photo")
    public FoursquarePhoto photo;

}
