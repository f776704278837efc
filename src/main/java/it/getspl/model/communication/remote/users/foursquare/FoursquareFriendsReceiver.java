/*
 * Fetches the signed-in user's Foursquare friends and maps them to UserInfo records. requestData
 * gives BaseReceiver.execute a new FoursquareFriendsRequest together with the listener.
 * parseResponse walks response.response.friends.items and builds one entry per user, marked as a
 * friend and not avoided, with a 100x100 photo URL, a joined name and the Foursquare id.
 */
package it.getspl.model.communication.remote.users.foursquare;

import android.text.TextUtils;
import android.util.Log;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FoursquareFriendsReceiver extends BaseReceiver<FoursquareFriendsResponse, List<UserInfo>> {

    public FoursquareFriendsReceiver() {
    }

    @Override
    public void requestData(DataListener<List<UserInfo>> listener) {
        execute(new FoursquareFriendsRequest(), listener);
    }

    @Override
    protected List<UserInfo> parseResponse(FoursquareFriendsResponse response) {
        Log.e("RESPONSE", "Foursquare friends received: " + response.response.friends.count);
        List<UserInfo> users = new ArrayList<>();
        // Every nested level must be present, because a null response, friends or items here
        // throws NullPointerException.
        for (FoursquareUser foursquareUser : response.response.friends.items) {
            UserInfo userInfo = new UserInfo();
            userInfo.setFriend(true);
            userInfo.setAvoided(false);
            userInfo.setImgUrl(foursquareUser.photo.getUrl());
            String name = generateName(foursquareUser);
            userInfo.setName(name);
            // Long.parseLong throws NumberFormatException when the id is not a plain decimal
            // number, and that ends the whole mapping.
            userInfo.setNetworkId(NetworkCode.FOURSQUARE, Long.parseLong(foursquareUser.id));
            users.add(userInfo);
        }
        return users;
    }

    /**
     * Joins the first and last name with a space and skips null or empty parts. A first name alone
     * keeps its trailing space, so "Ada" gives "Ada ", and when neither name is present the result
     * is an empty string.
     */
    private String generateName(FoursquareUser foursquareUser) {
        String name = "";
        if (!TextUtils.isEmpty(foursquareUser.firstName)) {
            name += foursquareUser.firstName + " ";
        }
        if (!TextUtils.isEmpty(foursquareUser.lastName)) {
            name += foursquareUser.lastName;
        }
        return name;
    }

}
