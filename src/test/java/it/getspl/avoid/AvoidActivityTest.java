/*
 * Drives AvoidActivity under Robolectric with a session signed in through StandInSession, and
 * checks two paths. In one, a user picked on the Twitter tab is avoided on the server and counted
 * on the home screen. In the other, a tab whose sign-in is refused gives way to the Instagram tab,
 * and a later sign-in fills it. Each test sets the SplitSettings flags, builds the activity with
 * open, and switches tabs with showTab. Rows are then found by network id through rowOf rather
 * than by position. The wait in settle keeps one test's pending answers from reaching the next.
 */
package it.getspl.avoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.avoid.tabs.InstagramTabFragment;
import it.getspl.avoid.tabs.TabFragment;
import it.getspl.avoid.tabs.TwitterTabFragment;
import it.getspl.main.HomeActivity;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.avoid.UserAvoidedFriendsRemoteReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SignInBrowser;
import it.getspl.social.SocialManager;
import it.getspl.userinfo.ProfileMapTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both tests switch tabs through the TabHost, so the tab host and tab spec shadows from
 * ProfileMapTest are installed for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProfileMapTest.RealTabHost.class, ProfileMapTest.RealTabSpec.class})
public class AvoidActivityTest {

    // Network ids, not row positions: rowOf compares them against UserInfo.getNetworkId for the
    // Twitter network and the Foursquare network respectively.
    private static final long EVE = 2005;
    private static final long DAN_ON_FOURSQUARE = 3004;

    /** The answers to what a test started (the tabs' follows, the save, the home map) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void someoneFoundOnTheTwitterTabIsAvoidedOnTheServerAndCountedAtHome() throws Exception {
        // A bare activity gives the sign-in and the Twitter login a context before AvoidActivity
        // exists.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSession.signIn(host);
        SignInBrowser.login(SocialManager.getInstance().getTwitter(), host);
        // Twitter is logged in but its flag is cleared, so the later check that the flag is true
        // shows the tab set it again once its follows loaded.
        SplitSettings.setIsLoggedTwitter(false);
        AvoidActivity activity = open(host);

        // Tab index 1 is the Twitter tab, as the next assertion checks.
        ListView list = showTab(activity, 1);
        assertTrue(tab(activity) instanceof TwitterTabFragment);
        // Polls until the tab's adapter holds a UserInfo whose Twitter id is EVE; rowOf gives -1
        // while the adapter is null or still empty.
        StandInSession.await(() -> rowOf(list.getAdapter(), NetworkCode.TWITTER, EVE) > 0);
        assertTrue(SplitSettings.isLoggedTwitter());

        ((EditText) activity.findViewById(R.id.search_edit)).setText("eve");
        // Typing into the search field filters the adapter; the wait holds until exactly one
        // UserInfo name is left, and names ignores items that aren't UserInfo.
        StandInSession.await(() -> names(list.getAdapter()).equals(Collections.singletonList("Eve Lund")));
        // The row is looked up again because filtering moved it; clicking the view that getView
        // builds selects the user as a tap would.
        list.getAdapter().getView(rowOf(list.getAdapter(), NetworkCode.TWITTER, EVE), null, list).performClick();
        activity.findViewById(R.id.avoid_btn).performClick();

        // Polls until the activity has started HomeActivity; started drops any other screens
        // queued before it.
        Intent home = SignInBrowser.waitFor(() -> started(activity, HomeActivity.class));
        StandInSession.Result<List<UserInfo>> avoided = new StandInSession.Result<>();
        // Reads the avoided list straight from the server, and Result.get waits for the answer;
        // this is a plain list, so any index from 0 up means found.
        new UserAvoidedFriendsRemoteReceiver().requestData(avoided);
        assertTrue(rowOf(avoided.get(), NetworkCode.TWITTER, EVE) >= 0);
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The home screen built from the very intent the activity sent must count the one avoided
        // user.
        assertEquals("You avoid 1 people", ((TextView) homeActivity.findViewById(R.id.avoid_count)).getText().toString());
    }

    @Test
    public void aTabWhoseSignInIsRefusedGivesWayToThePreviousOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSession.signIn(host);
        // Foursquare is logged out and its flag cleared, so opening its tab has to ask for a
        // sign-in.
        SocialManager.getInstance().getFoursquare().logout();
        SplitSettings.setIsLoggedFoursquare(false);
        AvoidActivity activity = open(host);

        showTab(activity, 2);
        // The sign-in is refused, and the activity must switch back to the Instagram tab it showed
        // before.
        SignInBrowser.refuse();
        StandInSession.await(() -> tab(activity) instanceof InstagramTabFragment);
        assertFalse(SplitSettings.isLoggedFoursquare());

        ListView list = showTab(activity, 2);
        // Opening tab 2 again asks for the sign-in once more; this time it succeeds, so the tab's
        // list has to fill with Foursquare follows.
        SignInBrowser.signIn();
        StandInSession.await(() -> rowOf(list.getAdapter(), NetworkCode.FOURSQUARE, DAN_ON_FOURSQUARE) > 0);
        assertTrue(SplitSettings.isLoggedFoursquare());
    }

    private static AvoidActivity open(Activity host) {
        // Both flags are set before the build, since setup runs onCreate and these flags are read
        // while the activity is being built.
        SplitSettings.setIsLoggedInstagram(true);
        SplitSettings.setIsFirstTimeAvoidPeople(false);
        return Robolectric.buildActivity(AvoidActivity.class,
                new Intent(host, AvoidActivity.class).putExtra("is_intro", false)).setup().get();
    }

    /** Taps the tab's icon; returns the list the tab then shows. */
    private static ListView showTab(AvoidActivity activity, int index) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        // The tab click only queues the fragment swap; idling the main looper runs it, so tab()
        // returns the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) tab(activity).getView().findViewById(R.id.all_friends)).getRefreshableView();
    }

    private static TabFragment tab(AvoidActivity activity) {
        // The shown tab is whichever TabFragment occupies fragment_holder, or null before any is
        // placed.
        return (TabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /** The activity's next started screen of the given class, skipping others (e.g. a re-shown splash). */
    private static Intent started(Activity activity, Class<?> screen) {
        // Each call takes an intent off the queue, so skipped screens are gone for good; null when
        // the queue runs out, which keeps the caller's wait polling.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    private static int rowOf(ListAdapter adapter, NetworkCode network, long id) {
        List<Object> items = new ArrayList<>();
        // A null adapter, before the tab has set one, gives an empty list and so -1.
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            items.add(adapter.getItem(row));
        }
        return rowOf(items, network, id);
    }

    private static int rowOf(List<?> items, NetworkCode network, long id) {
        for (int row = 0; row < items.size(); row++) {
            // Only UserInfo items count; the first one whose id on the given network matches wins.
            if (items.get(row) instanceof UserInfo && ((UserInfo) items.get(row)).getNetworkId(network) == id) {
                return row;
            }
        }
        return -1;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < adapter.getCount(); row++) {
            if (adapter.getItem(row) instanceof UserInfo) {
                names.add(((UserInfo) adapter.getItem(row)).getName());
            }
        }
        return names;
    }
}
