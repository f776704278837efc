/*
 * Builds the recent-check-ins URL by filling FoursquareConstants.URL_RECENT_CHECKINS with
 * latitude, longitude, timestamp and access token, and fetches it with a plain GET that binds the
 * body to FoursquareAroundResponse. No response headers are read back.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.foursquarehelper.FoursquareConstants;

class FoursquareAroundRequest extends SplitRequest<FoursquareAroundResponse> {
    private double mLatitude;
    private double mLongitude;
    private long mTimestamp;
    private String mAccessToken;

    public FoursquareAroundRequest(double latitude, double longitude, long timestamp, String accessToken) {
        mLatitude = latitude;
        mLongitude = longitude;
        mTimestamp = timestamp;
        mAccessToken = accessToken;
    }

    @Override
    public FoursquareAroundResponse loadDataFromNetwork() throws Exception {
        String stringLatitude = String.valueOf(mLatitude).replace(",", ".");
        String stringLongitude = String.valueOf(mLongitude).replace(",", ".");
        // The argument order must match the placeholder order in the template.
        String url = String.format(FoursquareConstants.URL_RECENT_CHECKINS, stringLatitude, stringLongitude, mTimestamp, mAccessToken);

        return getRestTemplate().getForObject(url, FoursquareAroundResponse.class);
    }
}
