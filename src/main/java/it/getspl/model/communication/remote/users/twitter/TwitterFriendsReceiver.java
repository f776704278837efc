/*
 * Fetches the signed-in Twitter user's friends list off the main thread and delivers it to a
 * DataListener as UserInfo objects. receiveFriends calls onStart and then starts a
 * GetTwitterFriendsTask. The task builds a twitter4j client from the session tokens held by
 * SocialManager, pages through getFriendsList with cursors and converts each User. onPostExecute
 * then reports either the whole list or an error to the listener that was current when the task
 * was created.
 */
package it.getspl.model.communication.remote.users.twitter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.users.FriendsReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.social.SocialManager;
import it.getspl.utils.DispatchUtils;

import java.util.ArrayList;
import java.util.List;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterFriendsReceiver extends FriendsReceiver{

    private Activity mActivity;
    private DataListener<List<UserInfo>> mListener;

    public TwitterFriendsReceiver(Activity activity)
    {
        super();
        mActivity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void receiveFriends(DataListener<List<UserInfo>> listener)
    {
        // Stored in a field; each task captures the listener current when it is created, so an
        // earlier running task still reports to its own listener.
        mListener = listener;
        if(mListener != null)
            mListener.onStart();

        Log.d("Twitter", "Started friends receiving");
        // From Honeycomb on, plain execute() runs AsyncTasks one at a time on a single thread, so
        // newer devices use the network executor from DispatchUtils instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            new GetTwitterFriendsTask().execute();
        else
            new GetTwitterFriendsTask().executeOnExecutor(DispatchUtils.getNetworkTaskExecutor());
    }

    private class GetTwitterFriendsTask extends AsyncTask<Void, Void, List<UserInfo>> {

        private final DataListener<List<UserInfo>> mTaskListener = mListener;

        @Override
        protected List<UserInfo> doInBackground(Void... params) {
            String accessKey = SocialManager.getInstance().getTwitter().getSession().getAccessToken();
            String accessSecret =  SocialManager.getInstance().getTwitter().getSession().getSecretToken();

            List<UserInfo> resultUsers = null;
            try
            {
                // The app's consumer key and secret plus the user's access token and secret form
                // the OAuth credentials used to sign every request.
                ConfigurationBuilder cb = new ConfigurationBuilder();
                cb.setDebugEnabled(true)
                        .setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                        .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                        .setOAuthAccessToken(accessKey)
                        .setOAuthAccessTokenSecret(accessSecret);


                Twitter twitter = new TwitterFactory(cb.build()).getInstance();
                PagableResponseList<User> friends;
                // Resolves the authenticated user's screen name, so the query below returns that
                // user's own friends.
                String screenName = twitter.getScreenName();
                // A cursor of -1 asks Twitter for the first page, and each response then supplies
                // the cursor for the next page.
                long cursor = -1;

                resultUsers = new ArrayList<UserInfo>();
                // A do-while fetches at least the first page and stops when the response reports
                // no further page.
                do
                {
                    friends = twitter.friendsFollowers().getFriendsList(screenName, cursor);
                    Log.d("Twitter", "Friends: " + friends.size());
                    // The cursor is updated before the users are converted, so the next pass asks
                    // for the following page.
                    cursor = friends.getNextCursor();
                    for(User user : friends)
                    {
                        UserInfo userInfo = transformUser(user);
                        resultUsers.add(userInfo);
                    }
                }while(friends.hasNext());
            }
            catch (TwitterException e)
            {
                Log.e("Twitter", "Error: " + e.getMessage());
                e.printStackTrace();
                // Any Twitter failure, even after some pages have arrived, discards the partial
                // list, because null is the error signal for onPostExecute.
                resultUsers = null;
            }

            return resultUsers;
        }

        @Override
        protected void onPostExecute(List<UserInfo> userInfoList) {
            super.onPostExecute(userInfoList);
            // Runs on the main thread, and with a null listener the result is simply dropped.
            if(mTaskListener != null)
            {
                // Only null means failure, so an account with no friends still reaches onReceive
                // with an empty list.
                if(userInfoList != null)
                {
                    Log.d("RESPONSE", "Twitter users received: " + userInfoList.size());
                    mTaskListener.onReceive(userInfoList);
                }
                else
                {
                    Log.e("RESPONSE", "Twitter users receive error");
                    mTaskListener.onError(new IllegalStateException(""));
                }
            }
        }

        /**
         * Every converted user is marked as a friend and not avoided, and only the Twitter id is
         * set. The Split id and the other network ids keep the NON_EXISTING_ID values from the
         * default constructor.
         */
        private UserInfo transformUser(User user)
        {
            UserInfo userInfo = new UserInfo();
            userInfo.setFriend(true);
            userInfo.setAvoided(false);
            userInfo.setNetworkId(NetworkCode.TWITTER, user.getId());
            userInfo.setName(user.getName());
            userInfo.setImgUrl(user.getProfileImageURL());

            return userInfo;
        }
    }
}
