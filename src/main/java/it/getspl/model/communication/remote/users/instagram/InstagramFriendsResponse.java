/*
 * One page of followed Instagram accounts, or the merge of several pages: the data key maps to
 * friends, and pagination carries the link to the next page.
 */
package it.getspl.model.communication.remote.users.instagram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
class InstagramFriendsResponse {

    @JsonProperty("pagination")
    public InstagramPagination pagination;

    @JsonProperty("data")
    public List<InstagramUser> friends;

    /**
     * Pre-creating both fields keeps them non-null when a reply omits the keys, and it lets the
     * request append pages into a fresh instance.
     */
    public InstagramFriendsResponse() {
        pagination = new InstagramPagination();
        friends = new ArrayList<>();
    }

}
