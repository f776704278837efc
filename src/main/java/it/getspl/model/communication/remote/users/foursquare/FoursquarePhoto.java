/*
 * Foursquare photo reference split into a prefix and a suffix, from which getUrl builds a
 * fixed-size image address.
 */
package it.getspl.model.communication.remote.users.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Only a JSON key named default is ignored here, unlike the ignoreUnknown setting used on the
 * other response types.
 */
@JsonIgnoreProperties("default")
public class FoursquarePhoto {

    @JsonProperty("prefix")
    public String prefix;

    @JsonProperty("suffix")
    public String suffix;

    /**
     * Inserts the size between the two parts, so prefix "p/" and suffix "/a.jpg" give
     * "p/100x100/a.jpg". A null part becomes the text "null".
     */
    public String getUrl() {
        return prefix + "100x100" + suffix;
    }

}
