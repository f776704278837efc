/*
 * Jackson wrapper that maps the "photos" object of the response body and ignores other fields.
 */
package it.getspl.place;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
class FoursquarePhotoResponse {
	@JsonProperty("photos")
	FoursquarePhotos photos;
}
