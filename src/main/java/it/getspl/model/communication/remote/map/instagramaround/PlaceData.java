package it.getspl.model.communication.remote.map.instagramaround;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One Instagram location. The id is numeric text that the caller parses to a long.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PlaceData {
    @JsonProperty("id")
    String id;
    @JsonProperty("latitude")
    double latitude;
    @JsonProperty("longitude")
    double longitude;
    @JsonProperty("name")
    String name;
}
