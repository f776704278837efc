/*
 * Fetches the signed-in user's own Foursquare profile and maps it to one UserInfo. requestData
 * gives BaseReceiver.execute a new FoursquareSelfRequest together with the listener. parseResponse
 * reads response.user and fills in the id, the name and a 100x100 photo URL. Unlike the friends
 * mapping, it does not set the friend and avoided flags.
 */
package it.getspl.model.communication.remote.users.foursquare;

import android.app.Activity;
import android.text.TextUtils;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

public class FoursquareSelfReceiver extends BaseReceiver<FoursquareSelfSpiceResponse, UserInfo> {


    private Activity mActivity;

    public FoursquareSelfReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void requestData(DataListener<UserInfo> listener) {
        execute(new FoursquareSelfRequest(), listener);
    }

    @Override
    public UserInfo parseResponse(FoursquareSelfSpiceResponse selfData) {
        UserInfo userInfo = new UserInfo();
        FoursquareUser user = selfData.response.user;
        // The string id must parse as a long, otherwise NumberFormatException is thrown.
        userInfo.setNetworkId(NetworkCode.FOURSQUARE, Long.parseLong(user.id));
        userInfo.setName(getName(user));
        userInfo.setImgUrl(user.photo.getUrl());
        return userInfo;
    }

    /**
     * Same joining rule as for friends: "first last", "first " when only the first name is
     * present, and an empty string when neither is.
     */
    private String getName(FoursquareUser user) {
        String name = "";
        if (!TextUtils.isEmpty(user.firstName)) {
            name += user.firstName + " ";
        }
        if (!TextUtils.isEmpty(user.lastName)) {
            name += user.lastName;
        }
        return name;
    }

}
