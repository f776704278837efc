/*
 * Venue latitude and longitude; any other JSON properties are ignored.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Location {
    public double lat;
    public double lng;
}
