/*
 * Gathers Instagram users seen near a location since a minimum time, in two stages: one places
 * search around the location within mDistance, then one posts request per place found. Every
 * PostsListener adds users to the shared mResponse and counts down mRequestsCount. The reply that
 * brings the count to zero stamps the Instagram update time, clears the Instagram users in the
 * user-around cache, puts mResponse and delivers it. Only requestData calls the outer listener's
 * onStart, because the place and posts listeners leave their own onStart empty.
 */
package it.getspl.model.communication.remote.map.instagramaround;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.dao.map.UserAround;
import it.getspl.settings.preferences.SplitSettings;

public class InstagramAroundReceiver implements Receiver<StrangersAroundResponse> {

    private DataListener<StrangersAroundResponse> mListener;
    private long mMinTime;
    private LatLng mLocation;
    // Posts requests still pending; results are delivered once it drops to zero
    public int mRequestsCount = 0;
    private long mDistance;
    // Set once any posts request has replied successfully
    private boolean mAnyReceived = false;
    /**
     * Created once in the constructor and only added to, so calling requestData again on the same
     * instance adds to the earlier results.
     */
    private StrangersAroundResponse mResponse;

    public InstagramAroundReceiver(long minTime, LatLng location, long distance) {
        mMinTime = minTime;
        mLocation = location;
        mDistance = distance;
        this.mResponse = new StrangersAroundResponse();
    }

    @Override
    public void requestData(DataListener<StrangersAroundResponse> listener) {
        mListener = listener;
        if (mListener != null){
            mListener.onStart();
        }

        // A places failure goes straight to the listener, and no posts requests are started then.
        new InstagramPlacesReceiver(mLocation.latitude, mLocation.longitude, mDistance).requestData(new DataListener<InstagramPlacesResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(InstagramPlacesResponse response) {
                // The count is set before any posts request starts, so early replies count down
                // from the full total; for example, three places set it to 3.
                mRequestsCount = response.places.size();
                // With no places, the empty response is delivered at once, without touching the
                // update time or the cache.
                if (mRequestsCount == 0 && mListener != null) {
                    mListener.onReceive(mResponse);
                }
                for (PlaceData place : response.places) {
                    // Place ids come back as strings and must be numeric for Long.parseLong; each
                    // listener keeps its place for the coordinates.
                    new InstagramPostsReceiver(Long.parseLong(place.id), mMinTime).requestData(new PostsListener(place));
                }
            }

            @Override
            public void onError(Throwable spiceException) {
                if (mListener != null) {
                    mListener.onError(spiceException);
                }
            }
        });
    }

    /**
     * Handles the posts reply of one place; the outer fields it updates are shared by all places
     * of one requestData call.
     */
    private class PostsListener implements DataListener<InstagramPostsResponse> {

        private PlaceData mPlace;

        private PostsListener(PlaceData place) {
            mPlace = place;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onReceive(InstagramPostsResponse response) {
            mRequestsCount--;
            mAnyReceived = true;
            if (response != null && response.posts != null) {
                for (int i = 0; i < response.posts.size(); i++) {
                    PostsData post = response.posts.get(i);
                    // Posts without a caption carry no author here and are skipped.
                    if (post.caption != null) {
                        UserAround userAround = new UserAround();
                        // Coordinates are taken from the place, not from the post.
                        userAround.setInstagramID(Long.parseLong(post.caption.from.id));
                        userAround.setLatitude(mPlace.latitude);
                        userAround.setLongitude(mPlace.longitude);
                        userAround.setLocationTime(Long.parseLong(post.caption.createdTime));
                        userAround.setInstagramName(post.caption.from.userName);
                        userAround.setUserImage(post.caption.from.profilePicture);
                        mResponse.add(userAround);
                    }
                }
            }
            // With three places and three successful replies, the count goes 2, 1, 0, and only the
            // third reply stores and delivers; an error in between still counts down through
            // onError.
            if (mRequestsCount <= 0) {
                SplitSettings.setInstagramUpdateTime(System.currentTimeMillis());
                SplitApplication.getCacheHolder().getUserAroundManager().clearInstagramUsers();
                SplitApplication.getCacheHolder().getUserAroundManager().put(mResponse);
                if (mListener != null)
                    mListener.onReceive(mResponse);
            }
        }

        @Override
        public void onError(Throwable spiceException) {
            // A failed posts request also counts down. The error reaches the listener only if it
            // is the last pending reply and no request succeeded; earlier failures are dropped.
            mRequestsCount--;
            if(mRequestsCount <= 0) {
                if (mAnyReceived) {
                    SplitSettings.setInstagramUpdateTime(System.currentTimeMillis());
                    SplitApplication.getCacheHolder().getUserAroundManager().clearInstagramUsers();
                    SplitApplication.getCacheHolder().getUserAroundManager().put(mResponse);
                    if (mListener != null)
                        mListener.onReceive(mResponse);
                } else if (mListener != null) {
                    mListener.onError(spiceException);
                }
            }
        }
    }
}
