/*
 * Instagram self reply, binding the data object to one InstagramUser and ignoring any other keys.
 */
package it.getspl.model.communication.remote.users.instagram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class InstagramSelfResponse {

    @JsonProperty("data")
    public InstagramUser user;

}
