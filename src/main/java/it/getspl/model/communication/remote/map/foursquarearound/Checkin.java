/*
 * Binds one recent check-in and ignores unknown JSON properties; venue is preset, so a check-in
 * without a venue leaves 0.0 coordinates.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.getspl.model.communication.remote.users.foursquare.FoursquareUser;

@JsonIgnoreProperties(ignoreUnknown = true)
class Checkin {

    public long createdAt;
    public FoursquareUser user;
    public Venue venue = new Venue();

}
