/*
 * Caption of a post; created_time is kept as a string and parsed to a long by the aggregator.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PostCaption {

    @JsonProperty("created_time")
    String createdTime;
    @JsonProperty("from")
    PostFrom from;
    @JsonProperty("id")
    String id;
    @JsonProperty("text")
    String text;
}
