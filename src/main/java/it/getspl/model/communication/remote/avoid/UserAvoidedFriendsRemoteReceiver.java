/*
 * Fetches the avoid list from the server and flattens it into UserInfo records marked as avoided.
 * requestData hands a UserAvoidedFriendsRequest to execute, and parseResponse turns its reply into
 * the list. As a side effect, parseResponse saves the list version to profile settings. One server
 * entry can yield up to three records, one for each network where it has a nonzero id and is
 * flagged as avoided.
 */
package it.getspl.model.communication.remote.avoid;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.preferences.ProfileSettings;

import java.util.ArrayList;
import java.util.List;

public class UserAvoidedFriendsRemoteReceiver extends
        BaseReceiver<AvoidedUserResponse, List<UserInfo>> {

    public static final String TAG = UserAvoidedFriendsRemoteReceiver.class
            .getSimpleName();

    @Override
    public List<UserInfo> parseResponse(AvoidedUserResponse avoidedUserResponse) {

        // The version is saved before any entry is examined, so it is stored even when the list is
        // empty.
        ProfileSettings.setUserAvoidListVersion(avoidedUserResponse
                .getAvoidedListVersion());

        List<UserInfo> receivedUsers = new ArrayList<UserInfo>();

        for (AvoidedUser avoidedUser : avoidedUserResponse.getAvoidedUsers()) {

            // A zero id means no account on that network, and an entry whose flag is false is
            // skipped as well. For example, instagramId 5 flagged as avoided with twitterId 7 not
            // flagged gives a single Instagram record.
            if (avoidedUser.instagramId != 0 && avoidedUser.isAvoidedInInstagram == true) {

                // Each network gets its own UserInfo, so the records for one person do not share a
                // name or ids.
                UserInfo user = new UserInfo();
                user.setName(avoidedUser.instagramName);
                user.setNetworkId(NetworkCode.INSTAGRAM,
                        avoidedUser.instagramId);
                user.setAvoided(true);
                receivedUsers.add(user);

            }

            if (avoidedUser.twitterId != 0 && avoidedUser.isAvoidedInTwitter == true) {

                UserInfo user = new UserInfo();
                user.setName(avoidedUser.twitterName);
                user.setNetworkId(NetworkCode.TWITTER, avoidedUser.twitterId);
                user.setAvoided(true);
                receivedUsers.add(user);

            }

            if (avoidedUser.foursquareId != 0 && avoidedUser.isAvoidedInFs == true) {

                UserInfo user = new UserInfo();
                user.setName(avoidedUser.foursquareName);
                user.setNetworkId(NetworkCode.FOURSQUARE,
                        avoidedUser.foursquareId);
                user.setAvoided(true);
                receivedUsers.add(user);

            }

        }

        return receivedUsers;
    }

    @Override
    public void requestData(DataListener<List<UserInfo>> listener) {
        execute(new UserAvoidedFriendsRequest(), listener);
    }
}
