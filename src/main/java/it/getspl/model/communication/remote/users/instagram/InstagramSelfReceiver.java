/*
 * Fetches the signed-in user's own Instagram profile and maps it to a single UserInfo marked as a
 * friend and not avoided. The full name is used when it is non-empty and the username otherwise.
 */
package it.getspl.model.communication.remote.users.instagram;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

public class InstagramSelfReceiver extends BaseReceiver<InstagramSelfResponse, UserInfo> {

    public InstagramSelfReceiver() {
    }

    @Override
    public void requestData(DataListener<UserInfo> listener) {
        execute(new InstagramSelfRequest(), listener);
    }

    @Override
    public UserInfo parseResponse(InstagramSelfResponse friendsResponse) {
        UserInfo userInfo = new UserInfo();
        InstagramUser instagramUser = friendsResponse.user;
        // This check uses equals rather than TextUtils, so a null fullName throws
        // NullPointerException here instead of falling back to the username.
        if (!instagramUser.fullName.equals("")) {
            userInfo.setName(instagramUser.fullName);
        } else {
            userInfo.setName(instagramUser.username);
        }
        userInfo.setAvoided(false);
        // The id must parse as a long, otherwise NumberFormatException is thrown.
        userInfo.setNetworkId(NetworkCode.INSTAGRAM, Long.parseLong(instagramUser.id));
        userInfo.setImgUrl(instagramUser.profilePicture);
        userInfo.setFriend(true);
        return userInfo;
    }

}
