/*
 * Turns the Instagram accounts that the signed-in user follows into UserInfo records. requestData
 * gives BaseReceiver.execute a new InstagramFriendsRequest, which gathers every page.
 * parseResponse then maps each InstagramUser to a friend that is not avoided, with its Instagram
 * id, a display name and the profile picture URL.
 */
package it.getspl.model.communication.remote.users.instagram;

import android.text.TextUtils;
import android.util.Log;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class InstagramFriendsReceiver extends BaseReceiver<InstagramFriendsResponse, List<UserInfo>> {

    public InstagramFriendsReceiver() {
    }

    @Override
    public void requestData(DataListener<List<UserInfo>> listener) {
        execute(new InstagramFriendsRequest(), listener);
    }

    @Override
    public List<UserInfo> parseResponse(InstagramFriendsResponse friendsResponse) {
        Log.d("RESPONSE", "Instagram friends success with: " + friendsResponse.friends.size());
        // Presized to the user count, since each user yields exactly one entry.
        List<UserInfo> users = new ArrayList<>(friendsResponse.friends.size());
        for (InstagramUser instagramUser : friendsResponse.friends) {
            UserInfo userInfo = new UserInfo();
            userInfo.setAvoided(false);
            // Long.parseLong throws NumberFormatException on an id that is not a plain decimal
            // number, and that aborts the whole list.
            userInfo.setNetworkId(NetworkCode.INSTAGRAM, Long.parseLong(instagramUser.id));
            // The full name is preferred, and a null or empty one falls back to the username, so
            // fullName "" with username "ada" gives "ada".
            if (!TextUtils.isEmpty(instagramUser.fullName)) {
                userInfo.setName(instagramUser.fullName);
            } else {
                userInfo.setName(instagramUser.username);
            }
            userInfo.setImgUrl(instagramUser.profilePicture);
            userInfo.setFriend(true);
            users.add(userInfo);
        }
        return users;
    }

}
