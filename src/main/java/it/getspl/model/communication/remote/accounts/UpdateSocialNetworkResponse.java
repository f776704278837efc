/*
 * Holds the server's reply to a social network update, binding UserID to userID.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateSocialNetworkResponse {

    @JsonProperty("UserID")
    public long userID;
}
