/*
 * Binds the avoid-list reply: a version number, which the receiver saves, and the list of avoided
 * entries.
 */
package it.getspl.model.communication.remote.avoid;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

class AvoidedUserResponse {

    @JsonProperty("AvoidedListVersion")
    private long avoidedListVersion;

    /**
     * This starts as an empty list, so iteration still works when the reply has no AvoidedList
     * key.
     */
    @JsonProperty("AvoidedList")
    private List<AvoidedUser> avoidedUsers = new ArrayList<AvoidedUser>();

    public List<AvoidedUser> getAvoidedUsers() {
        return avoidedUsers;
    }

    public long getAvoidedListVersion() {
        return avoidedListVersion;
    }

}
