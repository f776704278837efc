/*
 * Fetches posts at one place since a minimum time. requestData stores the listener and calls its
 * onStart when it is not null. It then reads the Instagram session token and executes an
 * InstagramPostsRequest for the place id and time.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;
import it.getspl.social.SocialManager;

class InstagramPostsReceiver extends SimpleReceiver<InstagramPostsResponse> {

    private DataListener<InstagramPostsResponse> mListener;
    private long mMinTime;
    private long mPlaceId;

    public InstagramPostsReceiver(long placeId, long minTime) {
        mPlaceId = placeId;
        mMinTime = minTime;
    }

    @Override
    public void requestData(DataListener<InstagramPostsResponse> listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.onStart();
        }
        String accessToken = SocialManager.getInstance().getInstagram().getSession().getAccessToken();
        execute(new InstagramPostsRequest(mPlaceId, mMinTime, accessToken), listener);
    }
}
