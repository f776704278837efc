/*
 * One post; only caption is bound, and the aggregator skips posts whose caption is null.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class PostsData {
    @JsonProperty("caption")
    PostCaption caption;
}
