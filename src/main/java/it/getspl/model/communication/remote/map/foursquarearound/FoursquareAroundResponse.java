/*
 * Top-level check-ins payload; only its response object is bound, and other properties are
 * ignored.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class FoursquareAroundResponse {

    @JsonProperty("response")
    Response response;
}
