/*
 * Posts payload; the data array binds to posts, which stays an empty list when data is absent, and
 * other properties are ignored.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
class InstagramPostsResponse {

    @JsonProperty("data")
    List<PostsData> posts = new ArrayList<>();
}
