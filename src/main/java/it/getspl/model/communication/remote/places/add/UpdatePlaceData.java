package it.getspl.model.communication.remote.places.add;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One danger zone as the server stores it. It is sent to add or delete a zone, and the saved-zones
 * list comes back as an array of the same objects without ActionType.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePlaceData {
    @JsonProperty("PlaceId")
    public String placeId;

    @JsonProperty("PlaceName")
    public String placeName;

    @JsonProperty("Latitude")
    public double latitude;

    @JsonProperty("Longitude")
    public double longitude;

    @JsonProperty("Address")
    public String address;

    @JsonProperty("IconUrl")
    public String iconUrl;

    /**
     * Carries the Google photo reference of the place, not a URL.
     */
    @JsonProperty("PictureUrl")
    public String pictureUrl;

    /**
     * A ChangeType ordinal: 1 adds the zone, 2 deletes it.
     */
    @JsonProperty("ActionType")
    public int actionType;
}
