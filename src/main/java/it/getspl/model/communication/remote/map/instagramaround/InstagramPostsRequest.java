package it.getspl.model.communication.remote.map.instagramaround;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.instagramhelper.InstagramConstants;

class InstagramPostsRequest extends SplitRequest<InstagramPostsResponse> {

    private long mPlaceId;
    private long mMinTime;
    private String mAccessToken;

    public InstagramPostsRequest(long placeId, long minTime, String accessToken) {
        mPlaceId = placeId;
        mMinTime = minTime;
        mAccessToken = accessToken;
    }

    @Override
    public InstagramPostsResponse loadDataFromNetwork() throws Exception {
        // The place id and minimum time go into the logged query, which ends in an empty
        // access_token. The token is appended afterwards, so it stays out of the log.
        String query = String.format(InstagramConstants.URL_PHOTOS_AT_LOCATION, mPlaceId, mMinTime, "");
        Log.d("InstagramPostsRequest", query);
        String url = query + mAccessToken;
        return getRestTemplate().getForObject(url, InstagramPostsResponse.class);
    }
}
