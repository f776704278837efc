/*
 * Opens the invite screen from HomeActivity's menu after signing in. It checks that the action bar
 * shows the fragment's custom title, that the Instagram follows are listed in name order, that
 * typing in the search box filters them, and that picking a row enables the invite button. names()
 * reads the shown names straight from whatever adapter the list holds at that moment.
 */
package it.getspl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsFragmentTest {

    /** The answers to what a test started (the follows, the home screen's map) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void myInstagramFollowsAreListedFilteredAndPickedForTheInvite() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, 7, 7);
        // Idling the main looper runs the fragment transaction that the menu click posted, so
        // findFragmentById can then find the invite fragment.
        shadowOf(Looper.getMainLooper()).idle();
        InviteFriendsFragment invite = (InviteFriendsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) invite.getView().findViewById(R.id.invite_list);
        // The bar shows the fragment's own title.
        ActionBar bar = home.getSupportActionBar();
        // Both the display flag and isShown are checked, because a custom view being set is not
        // enough if the bar does not show it.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertTrue(bar.getCustomView().isShown());
        assertEquals(home.getString(R.string.invite_your_friends_to_split),
                ((TextView) bar.getCustomView().findViewById(R.id.title)).getText().toString());

        // The follows load asynchronously, so the test waits until all three expected names are
        // listed before it checks the order. Other follows may be listed as well.
        StandInSession.await(() -> names(list.getAdapter()).containsAll(Arrays.asList("Ben Ortiz", "Cleo Marsh", "Dan Pike")));
        List<String> sorted = new ArrayList<>(names(list.getAdapter()));
        Collections.sort(sorted);
        // Comparing the list with a sorted copy of itself shows that the adapter keeps the names
        // in ascending order.
        assertEquals(sorted, names(list.getAdapter()));

        ((EditText) invite.getView().findViewById(R.id.search_edit)).setText("cl");
        // The filter may apply after the text change, so the test waits until exactly one name is
        // left.
        StandInSession.await(() -> names(list.getAdapter()).equals(Collections.singletonList("Cleo Marsh")));
        assertFalse(invite.getView().findViewById(R.id.invite_btn).isEnabled());
        // getView with a null convertView builds the row from scratch, and clicking that row picks
        // the user, which is what enables the button.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(invite.getView().findViewById(R.id.invite_btn).isEnabled());
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // The null check returns an empty list while the adapter is not set yet, so await keeps
        // polling instead of throwing.
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            names.add(((UserInfo) adapter.getItem(row)).getName());
        }
        return names;
    }
}
