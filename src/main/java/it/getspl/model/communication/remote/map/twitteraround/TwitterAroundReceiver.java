/*
 * Runs a geo search near one point on the network executor and turns each geotagged tweet into a
 * UserAround. requestData stores the listener and calls onStart, then starts a
 * GetTwitterAroundTask that keeps its own copy of that listener. doInBackground returns the list
 * or, on an exception, null, and onPostExecute turns that into onReceive or onError on the main
 * thread.
 */
package it.getspl.model.communication.remote.map.twitteraround;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.dao.map.UserAround;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.utils.DispatchUtils;

import twitter4j.GeoLocation;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Finds the authors of recent geotagged tweets near a location, replaces the cached Twitter users
 * with them and reports them once to the listener.
 */
public class TwitterAroundReceiver implements Receiver<StrangersAroundResponse> {

    /**
     * Search radius around the location, in kilometres.
     */
    private static final double RADIUS_KM = 1;

    private LatLng mLocation;
    /**
     * Overwritten by each requestData call; running tasks keep the copy they took when they were
     * created.
     */
    private DataListener<StrangersAroundResponse> mListener;

    public TwitterAroundReceiver(LatLng location) {
        mLocation = location;
    }

    @Override
    public void requestData(DataListener<StrangersAroundResponse> listener) {
        mListener = listener;
        // onStart fires on the calling thread before the search starts, so the listener sees it
        // before onReceive or onError.
        if (mListener != null)
            mListener.onStart();

        new GetTwitterAroundTask().executeOnExecutor(DispatchUtils.getNetworkTaskExecutor());
    }

    private class GetTwitterAroundTask extends AsyncTask<Void, Void, StrangersAroundResponse> {

        /**
         * This initializer runs when requestData constructs the task, after mListener is set, so a
         * later requestData with another listener cannot redirect this task's result.
         */
        private final DataListener<StrangersAroundResponse> mTaskListener = mListener;

        @Override
        protected StrangersAroundResponse doInBackground(Void... params) {
            String accessKey = SocialManager.getInstance().getTwitter().getSession().getAccessToken();
            String accessSecret = SocialManager.getInstance().getTwitter().getSession().getSecretToken();

            try {
                ConfigurationBuilder cb = new ConfigurationBuilder();
                cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                        .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                        .setOAuthAccessToken(accessKey)
                        .setOAuthAccessTokenSecret(accessSecret);
                Twitter twitter = new TwitterFactory(cb.build()).getInstance();

                Query query = new Query();
                query.setGeoCode(new GeoLocation(mLocation.latitude, mLocation.longitude), RADIUS_KM, Query.Unit.km);
                query.setResultType(Query.RECENT);
                // Only the first page of up to 100 tweets is read and no further pages are
                // fetched, so the result holds at most 100 users.
                query.setCount(100);
                QueryResult result = twitter.search(query);

                StrangersAroundResponse response = new StrangersAroundResponse();
                // An author with several geotagged tweets yields one entry per tweet; nothing here
                // removes duplicates.
                for (twitter4j.Status status : result.getTweets()) {
                    // Only tweets with a point tell where their author was.
                    if (status.getGeoLocation() == null) {
                        continue;
                    }
                    UserAround userAround = new UserAround();
                    userAround.setTwitterID(status.getUser().getId());
                    userAround.setTwitterName(status.getUser().getName());
                    userAround.setUserName(status.getUser().getName());
                    userAround.setUserImage(status.getUser().getProfileImageURL());
                    userAround.setLatitude(status.getGeoLocation().getLatitude());
                    userAround.setLongitude(status.getGeoLocation().getLongitude());
                    // Milliseconds become whole seconds, truncated: 1,500,000,000,999 ms gives
                    // 1,500,000,000.
                    userAround.setLocationTime(status.getCreatedAt().getTime() / 1000);
                    response.add(userAround);
                }

                SplitSettings.setTwitterUpdateTime(System.currentTimeMillis());
                // Clearing first means the cache holds only this search's Twitter users, even when
                // the search found none; the update time is set just before, so it marks a
                // successful search.
                SplitApplication.getCacheHolder().getUserAroundManager().clearTwitterUsers();
                SplitApplication.getCacheHolder().getUserAroundManager().put(response);
                return response;
            } catch (Exception e) {
                // Any failure, not only a TwitterException, must still reach the listener once.
                // Null tells onPostExecute that the search failed.
                Log.e("Twitter", "Error: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(StrangersAroundResponse response) {
            // With no listener nothing is reported, but a successful search has still updated the
            // cache.
            if (mTaskListener != null) {
                if (response != null) {
                    mTaskListener.onReceive(response);
                } else {
                    mTaskListener.onError(new IllegalStateException("Twitter search failed"));
                }
            }
        }
    }
}
