/*
 * Holds the parsed photo listing plus a bitmap that has no JSON mapping and is filled in by
 * FoursquarePlaceImageRequest.
 */
package it.getspl.place;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
class FoursquarePlaceImageResponse {
	Bitmap image;
	
	@JsonProperty("response")
	FoursquarePhotoResponse response;
}
