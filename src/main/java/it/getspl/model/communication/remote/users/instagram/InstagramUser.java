package it.getspl.model.communication.remote.users.instagram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * User fields shared by the self and follows endpoints; extra keys are ignored. The id is numeric
 * text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramUser {

    @JsonProperty("id")
    public String id;

    @JsonProperty("username")
    public String username;

    @JsonProperty("full_name")
    public String fullName;

    @JsonProperty("profile_picture")
    public String profilePicture;

}
