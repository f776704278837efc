/*
 * The data array binds to places; the list is preset empty, so an absent data field yields zero
 * places.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
class InstagramPlacesResponse {

    @JsonProperty("data")
    List<PlaceData> places = new ArrayList<>();
}
