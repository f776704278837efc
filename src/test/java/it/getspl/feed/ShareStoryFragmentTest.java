/*
 * Checks that sharing a story posts it to Twitter: with Twitter known to the backend but signed
 * out on the phone, the menu's ninth entry opens ShareStoryFragment, whose action bar shows a
 * custom title and Post button. The share button triggers a Twitter sign-in that SignInBrowser
 * completes, and the bar's Post button later shares the same way. awaitPosted waits on the latest
 * dialog, a ProgressDialog, to close, and tweeted asks the backend for the user's Twitter feed and
 * looks for the exact text. The @After step settles pending answers.
 */
package it.getspl.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersData;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersReceiver;
import it.getspl.model.communication.remote.feeds.RecentFeed;
import it.getspl.model.communication.remote.feeds.RecentFeedResponse;
import it.getspl.model.communication.remote.feeds.UsersList;
import it.getspl.social.SignInBrowser;
import it.getspl.social.SocialManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareStoryFragmentTest {

    /** The answers to what a test started (the home screen's map, the tweet) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void sharingSignsInToTwitterAndTweets() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSession.signIn(host);
        // Twitter known to the backend (whose feed shows my tweets), signed out on the phone.
        StandInSession.connectTwitter(host);
        // Only the phone's Twitter session is logged out; the backend still knows the account.
        SocialManager.getInstance().getTwitter().logout();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, 8, 8);
        // Idling the main looper lets the menu click's fragment transaction commit before the
        // content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShareStoryFragment share = (ShareStoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The bar shows the fragment's own "Share your story" and its Post button.
        ActionBar bar = home.getSupportActionBar();
        // The custom view flag must be set in the bar's display options for its own title and
        // button to show.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertTrue(bar.getCustomView().isShown());
        assertEquals(home.getString(R.string.share_story),
                ((TextView) bar.getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals(home.getString(R.string.post),
                ((TextView) bar.getCustomView().findViewById(R.id.rate_btn)).getText().toString());

        ((EditText) share.getView().findViewById(R.id.story)).setText("Out of the way today");
        // The share button is enabled once the story has text.
        assertTrue(share.getView().findViewById(R.id.share_on_twitter).isEnabled());
        share.getView().findViewById(R.id.share_on_twitter).performClick();
        // The click began a Twitter sign-in, and this finishes it so the tweet can go out.
        SignInBrowser.signIn();
        awaitPosted();
        assertTrue(tweeted("Out of the way today"));

        // The bar's Post button shares the same way.
        ((EditText) share.getView().findViewById(R.id.story)).setText("Home by the river");
        // The phone is signed in now, so this second post needs no sign-in step.
        bar.getCustomView().findViewById(R.id.rate_btn).performClick();
        awaitPosted();
        assertTrue(tweeted("Home by the river"));
    }

    private static void awaitPosted() {
        // Waits until the most recent dialog is a ProgressDialog that has closed; any other
        // dialog, or one still showing, keeps it waiting.
        StandInSession.await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof ProgressDialog && !shown.isShowing();
        });
    }

    private static boolean tweeted(String text) {
        UsersList twitter = new UsersList();
        // Asks for the feeds of this user's Twitter account, keyed by the Twitter user id with 2
        // as the list's value and mIsMe set.
        twitter.mKey = SocialManager.getInstance().getTwitter().getUserData().getUserID();
        twitter.mValue = 2;
        GetRecentFeedsForUsersData mine = new GetRecentFeedsForUsersData();
        mine.mIsMe = true;
        mine.usersLists = Collections.singletonList(twitter);
        StandInSession.Result<RecentFeedResponse> posted = new StandInSession.Result<>();
        new GetRecentFeedsForUsersReceiver().sendData(mine, posted);
        boolean tweeted = false;
        // Any feed whose text equals the story exactly makes the result true.
        for (RecentFeed feed : posted.get()) {
            tweeted |= text.equals(feed.text);
        }
        return tweeted;
    }
}
