/*
 * Looks up places near a coordinate within a distance. requestData reads the current Instagram
 * session token at call time and passes it, with the stored latitude, longitude and distance, to
 * an InstagramPlacesRequest run by the inherited execute. Unlike InstagramPostsReceiver, it does
 * not call listener.onStart itself.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;
import it.getspl.social.SocialManager;

class InstagramPlacesReceiver extends SimpleReceiver<InstagramPlacesResponse> {

    private double mLatitude;
    private double mLongitude;
    private long mDistance;

    InstagramPlacesReceiver(double latitude, double longitude, long distance) {
        mLatitude = latitude;
        mLongitude = longitude;
        mDistance = distance;
    }

    @Override
    public void requestData(DataListener<InstagramPlacesResponse> listener) {
        String accessToken = SocialManager.getInstance().getInstagram().getSession().getAccessToken();
        execute(new InstagramPlacesRequest(mLatitude, mLongitude, mDistance, accessToken), listener);
    }
}
