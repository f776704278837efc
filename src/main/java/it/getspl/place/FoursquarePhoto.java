/*
 * Jackson mapping of one photo entry; an image URL is formed as prefix, then a size, then suffix.
 */
package it.getspl.place;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
class FoursquarePhoto {
	@JsonProperty("prefix")
	String prefix;
	
	@JsonProperty("suffix")
	String suffix;
}
