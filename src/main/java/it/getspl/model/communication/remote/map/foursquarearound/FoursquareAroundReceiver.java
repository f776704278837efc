/*
 * Loads recent Foursquare check-ins near a location since a given time and turns them into
 * UserAround entries. requestData signals onStart, reads the current Foursquare session token and
 * executes a FoursquareAroundRequest. parseResponse maps the raw FoursquareAroundResponse into a
 * StrangersAroundResponse and refreshes the Foursquare part of the user-around cache.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.communication.remote.users.foursquare.FoursquareUser;
import it.getspl.model.dao.map.UserAround;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;

public class FoursquareAroundReceiver extends BaseReceiver<FoursquareAroundResponse, StrangersAroundResponse> {

    private long mTime;
    private LatLng mLocation;

    public FoursquareAroundReceiver(long time, LatLng location) {
        mTime = time;
        mLocation = location;
    }

    @Override
    public void requestData(DataListener<StrangersAroundResponse> listener) {
        listener.onStart();
        String accessToken = SocialManager.getInstance().getFoursquare().getSession().getAccessToken();
        execute(new FoursquareAroundRequest(mLocation.latitude, mLocation.longitude, mTime, accessToken), listener);
    }

    @Override
    public StrangersAroundResponse parseResponse(FoursquareAroundResponse response) {

        StrangersAroundResponse aroundResponse = new StrangersAroundResponse();

        for (int i = 0; i < response.response.recent.size(); i++) {
            Checkin checkin = response.response.recent.get(i);

            UserAround userAround = new UserAround();
            // The Foursquare user id arrives as a string and must be numeric, or Long.parseLong
            // throws NumberFormatException.
            userAround.setFoursquareID(Long.parseLong(checkin.user.id));
            // Coordinates come from the venue of the check-in, not from the user.
            userAround.setLatitude(checkin.venue.location.lat);
            userAround.setLongitude(checkin.venue.location.lng);
            userAround.setLocationTime(checkin.createdAt);
            userAround.setFoursquareName(generateName(checkin.user));
            aroundResponse.add(userAround);
        }

        // The update time is recorded when parsing finishes. Clearing the Foursquare users before
        // put replaces the previous Foursquare results rather than adding to them.
        SplitSettings.setFoursquareUpdateTime(System.currentTimeMillis());
        SplitApplication.getCacheHolder().getUserAroundManager().clearFoursquareUsers();
        SplitApplication.getCacheHolder().getUserAroundManager().put(aroundResponse);
        return aroundResponse;
    }

    /**
     * Joins the non-empty name parts: first "X" and last "Y" give "X Y", only a first name gives
     * "X " with a trailing space, and neither gives an empty string.
     */
    private String generateName(FoursquareUser user) {
        String fullname = "";
        if (!TextUtils.isEmpty(user.firstName)) {
            fullname += user.firstName + " ";
        }
        if (!TextUtils.isEmpty(user.lastName)) {
            fullname += user.lastName;
        }
        return fullname;
    }
}
