package it.getspl.model.communication.remote.map.instagramaround;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;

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
        // A latitude or longitude of exactly 0 is rejected before any network call.
        if (mLatitude == 0 || mLongitude == 0) {
            throw new IllegalArgumentException("Lat or lng == 0");
        }

        String stringLatitude = String.valueOf(mLatitude).replace(",", ".");
        String stringLongitude = String.valueOf(mLongitude).replace(",", ".");
        String query = String.format("https://api.instagram.com/v1/locations/search?lat=%s&lng=%s", stringLatitude, stringLongitude);
        // Only the query is logged. The access token is appended afterwards, so it never appears
        // in the log.
        Log.d("InstagramPlacesRequest", query);
        String url = query + "&access_token=" + mAccessToken;

        return getRestTemplate().getForObject(url, InstagramPlacesResponse.class);
    }
}
