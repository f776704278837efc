/*
 * Jackson mapping of a photo list and its count; unknown JSON fields are ignored.
 */
package it.getspl.place;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
class FoursquarePhotos {
	@JsonProperty("count")
	int count;
	
	@JsonProperty("items")
	List<FoursquarePhoto> items;
	
	/**
	 * Starts with an empty list, so items is not null when the JSON omits it.
	 */
	FoursquarePhotos() {
		items = new ArrayList<FoursquarePhoto>();
	}
}
