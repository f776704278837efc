/*
 * Post author; for each UserAround the aggregator reads id, which must be numeric, plus username
 * and profile_picture.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import com.fasterxml.jackson.annotation.JsonProperty;

class PostFrom {
    @JsonProperty("full_name")
    String fullName;
    @JsonProperty("id")
    String id;
    @JsonProperty("profile_picture")
    String profilePicture;
    @JsonProperty("type")
    String type;
    @JsonProperty("username")
    String userName;
}
