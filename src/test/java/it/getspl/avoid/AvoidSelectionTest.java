/*
 * Checks that tapping a follow on the tab that AvoidActivity opens with adds that user to the tab
 * adapter's selection and enables the avoid button. A second tap on the same row takes the user
 * out of the selection again. The test signs in, marks Instagram as logged in and opens the
 * activity outside the intro. It then waits for the Instagram id DAN to load, finding the row
 * through rowOf. The wait in settle keeps pending answers out of the next test.
 */
package it.getspl.avoid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.avoid.tabs.TabFragment;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.preferences.SplitSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvoidSelectionTest {

    /**
     * An Instagram id, matched by rowOf against UserInfo.getNetworkId.
     */
    private static final long DAN = 1004;

    /** The answers to what a test started (the tab's follows and their pictures) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aFollowTickedInTheTabJoinsTheSelectionThatEnablesAvoid() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        SplitSettings.setIsLoggedInstagram(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvoidActivity.class).putExtra("is_intro", false);
        AvoidActivity activity = Robolectric.buildActivity(AvoidActivity.class, intent).setup().get();
        TabFragment tab = (TabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.all_friends)).getRefreshableView();
        // Polls until the follows have loaded and include DAN; rowOf gives -1 while the adapter is
        // null or still empty.
        StandInSession.await(() -> rowOf(list.getAdapter(), DAN) > 0);

        int row = rowOf(list.getAdapter(), DAN);
        // Clicking the view that getView builds for the row acts as the user's tap on it.
        list.getAdapter().getView(row, null, list).performClick();
        assertTrue(tab.getAdapter().getSelectedUser().contains(list.getAdapter().getItem(row)));
        assertTrue(activity.findViewById(R.id.avoid_btn).isEnabled());

        // The same row tapped again toggles the user back out of the selection.
        list.getAdapter().getView(row, null, list).performClick();
        assertFalse(tab.getAdapter().getSelectedUser().contains(list.getAdapter().getItem(row)));
    }

    private static int rowOf(ListAdapter adapter, long instagramId) {
        // A null adapter, before the tab sets one, ends the loop at once and yields -1.
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            Object item = adapter.getItem(row);
            if (item instanceof UserInfo && ((UserInfo) item).getNetworkId(NetworkCode.INSTAGRAM) == instagramId) {
                return row;
            }
        }
        return -1;
    }
}
