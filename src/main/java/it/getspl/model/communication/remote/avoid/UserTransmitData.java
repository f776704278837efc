/*
 * Converts one user's avoid status on one network into an entry of the avoid-list update. The
 * network and action are sent as enum ordinals, so reordering the NetworkCode or ChangeType
 * constants changes what the server receives.
 */
package it.getspl.model.communication.remote.avoid;

import com.fasterxml.jackson.annotation.JsonProperty;

import it.getspl.avoid.ChangeType;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

public class UserTransmitData {

    @JsonProperty("NetworkType")
    final int networkType;

    @JsonProperty("SocialId")
    final long userId;

    @JsonProperty("SocialName")
    final String userName;

    @JsonProperty("ActionType")
    final int actionType;


    public UserTransmitData(UserInfo user, NetworkCode networkCode) {
        this.networkType = networkCode.ordinal();
        this.userId = user.getNetworkId(networkCode);
        this.userName = user.getName();
        // An avoided user is sent as ADD, and any other user as DELETE.
        this.actionType = user.isAvoided() ? ChangeType.ADD.ordinal() : ChangeType.DELETE.ordinal();
    }

}
