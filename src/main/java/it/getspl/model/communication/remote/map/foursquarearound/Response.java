/*
 * Inner response object; only its recent array is kept, and the rest is ignored.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class Response {

    @JsonProperty("recent")
    Recent recent;
}
