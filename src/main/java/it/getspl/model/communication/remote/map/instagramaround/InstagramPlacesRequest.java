/*
 * Queries places around a coordinate within mDistance by filling
 * InstagramConstants.URL_LOCATION_SEARCH with latitude, longitude, distance and an empty token. It
 * then appends the real access token and binds the GET body to InstagramPlacesResponse.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.instagramhelper.InstagramConstants;

class InstagramPlacesRequest extends SplitRequest<InstagramPlacesResponse> {

    private double mLatitude;
    private double mLongitude;
    private long mDistance;
    private String mAccessToken;

    public InstagramPlacesRequest(double latitude, double longitude, long distance, String accessToken) {
        mLatitude = latitude;
        mLongitude = longitude;
        mDistance = distance;
        mAccessToken = accessToken;
    }

    @Override
    public InstagramPlacesResponse loadDataFromNetwork() throws Exception {
        // Either coordinate equal to exactly zero makes the request throw before any URL is built,
        // so no network call is made.
        if (mLatitude == 0 || mLongitude == 0) {
            throw new IllegalArgumentException("Lat or lng == 0");
        }

        String stringLatitude = String.valueOf(mLatitude).replace(",", ".");
        String stringLongitude = String.valueOf(mLongitude).replace(",", ".");
        String query = String.format(InstagramConstants.URL_LOCATION_SEARCH, stringLatitude, stringLongitude, mDistance, "");
        // Only the query, ending in an empty access_token, is logged. The access token is appended
        // afterwards, so it never appears in the log.
        Log.d("InstagramPlacesRequest", query);
        String url = query + mAccessToken;

        return getRestTemplate().getForObject(url, InstagramPlacesResponse.class);
    }
}
