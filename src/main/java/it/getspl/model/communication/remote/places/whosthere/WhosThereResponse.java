/*
 * Empty result of enabling who's-there; Jackson ignores every property in the reply.
 */
package it.getspl.model.communication.remote.places.whosthere;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WhosThereResponse {
}
