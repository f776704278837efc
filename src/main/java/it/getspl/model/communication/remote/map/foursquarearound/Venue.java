/*
 * Check-in venue; location is preset, so an omitted location stays non-null.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Venue {
    Location location = new Location();
}
