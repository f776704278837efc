/*
 * Checks the feed screen with one avoided person: their post is listed, the unread badge kept in
 * ProfileSettings falls to 0 once the screen has shown for a second and stays at 0 after a
 * pull-to-refresh, and tapping the post starts HomeActivity with its FeedItem so the map can move
 * there. pullDown drives the PullToRefreshListView with touch events as a finger would, and rowOf
 * finds a post by its exact text. Screens wait on asynchronous answers through
 * StandInSession.await, and the @After step settles those still pending.
 */
package it.getspl.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.map.RadarFragment;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.settings.preferences.ProfileSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    /** The answers to what a test started (the feed and its pictures, the refresh) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void theFeedListsAvoidedPeoplesPostsClearsTheBadgeAndOpensAPostOnTheMap() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // Avoiding the person with id 1002 is what brings their posts into this user's feed.
        StandInSession.avoid(StandInSession.avoided(1002, "Ben Ortiz"));
        // The backend's count of unread feeds comes with every answer.
        assertTrue(ProfileSettings.getNotificationBadge() > 0);

        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.activity_list);
        ListView list = pull.getRefreshableView();
        // Row 0 is the list's header, so a found post is at row 1 or later.
        StandInSession.await(() -> rowOf(list, "Coffee in the square") > 0);
        // One second of main-looper time runs the screen's delayed work before the badge is
        // expected to reach 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandInSession.await(() -> ProfileSettings.getNotificationBadge() == 0);

        // A refresh asks the backend again, whose count now stays at 0.
        pullDown(pull);
        // The list reports refreshing right after the release, before the backend has answered.
        assertTrue(pull.isRefreshing());
        StandInSession.await(() -> !pull.isRefreshing());
        assertEquals(0, ProfileSettings.getNotificationBadge());

        int row = rowOf(list, "Coffee in the square");
        // The row view is built afresh from the adapter so its text can be read and then clicked.
        View view = list.getAdapter().getView(row, null, list);
        assertTrue(((TextView) view.findViewById(R.id.danger_content)).getText().toString().contains("Coffee in the square"));
        list.performItemClick(view, row, row);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), map.getComponent().getClassName());
        FeedItem shown = map.getParcelableExtra(RadarFragment.MOVE_CAMERA_ON_FEED);
        // Coordinates are compared with a tolerance of 1e-9.
        assertEquals(45.4641, shown.getPlaceLatitude(), 1e-9);
        assertEquals(9.1919, shown.getPlaceLongitude(), 1e-9);
        // Opening the map leaves the feed screen running under it.
        assertFalse(activity.isFinishing());
    }

    /** The user's pull: down from the top of the list, then let go. */
    private static void pullDown(PullToRefreshListView pull) {
        // Lets 100 ms of pending main-looper work run before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at y 0, then 50 ACTION_MOVE events every 20 px down to y 1000, all at x
        // 10 with the same timestamp.
        for (int y = 0; y <= 1000; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    private static int rowOf(ListView list, String text) {
        // The adapter is null until the feed has loaded, and the scan then returns -1.
        for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            if (item instanceof FeedItem && text.equals(((FeedItem) item).getText())) {
                return row;
            }
        }
        return -1;
    }
}
