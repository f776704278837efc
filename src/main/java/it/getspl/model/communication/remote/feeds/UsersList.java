/*
 * One Key/Value pair in the UsersList array, read and written by Jackson as a long and an int.
 */
package it.getspl.model.communication.remote.feeds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UsersList {
	@JsonProperty(value="Key")
	public long mKey;
	
	@JsonProperty(value="Value")
	public int mValue;
}
