/*
 * Covers two who-with paths. The first shows the dialog on a bare FragmentActivity and checks, by
 * clearing the local flag and fetching the profile, that continuing turns who-with on at the
 * server. The second goes through the home map. It first stores an Instagram look-around at Old
 * Town Square and avoids Finn. It then taps near the square until the who-with offer appears,
 * takes the feature through the dialog, and checks that the companions window lists a single
 * person.
 */
package it.getspl.whowith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.map.infowindow.InfoWindowManagerTest;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.communication.remote.map.instagramaround.InstagramAroundReceiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.utils.FragmentManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhoWithDialogFragmentTest {

    /** The answers to what a test started (the who-with change, the home map) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void continuingEnablesWhoWithOnTheServer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StandInSession.signIn(host);
        WhoWithDialogFragment dialog = (WhoWithDialogFragment) FragmentManagerUtils.showDialogFragment(
                WhoWithDialogFragment.class, host.getSupportFragmentManager(), null, true);
        host.getSupportFragmentManager().executePendingTransactions();

        dialog.getView().findViewById(R.id.continue_btn).performClick();
        // Leaving the host is taken as the sign that continuing has gone through; the server is
        // checked only after that.
        StandInSession.await(() -> !dialog.isAdded());

        // The profile the server keeps now says who-with is on.
        SplitSettings.setIsWhoWithPosted(false);
        StandInSession.Result<GetMyProfileResponse> profile = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getAccountManager().getMyProfile(profile);
        // get blocks until getMyProfile has answered and stored its flags.
        profile.get();
        assertTrue(SplitSettings.isWhoWithPosted());
    }

    @Test
    public void theCompanionsWindowShowsEachCompanionsName() throws Exception {
        StandInSession.signInAfresh(Robolectric.buildActivity(Activity.class).setup().get());
        SplitSettings.setIsFirstShowMap(false);
        // Who-with starts off, so the tap brings up the offer and not the companions window.
        SplitSettings.setIsWhoWithPosted(false);
        StandInSession.avoid(StandInSession.avoided(1006, "Finn Hale"));
        // A look around Old Town Square a minute ago kept who posted there on Instagram (Ben); the
        // home map's refresh there reads them back, and they stand beside Finn.
        LatLng oldTown = new LatLng(45.4641, 9.1919);
        StandInSession.Result<StrangersAroundResponse> around = new StandInSession.Result<>();
        // The first argument is Unix time in seconds: now minus 2,700,000 ms, which is 45 minutes
        // back, divided by 1000.
        new InstagramAroundReceiver((System.currentTimeMillis() - 2700000L) / 1000, oldTown, 200L).requestData(around);
        // This blocks until the look-around has been answered.
        around.get();
        // ... once the cache's own thread has stored them.
        StandInSession.awaitCacheWrites();
        Fragment radar = InfoWindowManagerTest.home(oldTown);
        FragmentActivity home = radar.getActivity();

        View offer = radar.getView().findViewById(R.id.get_who_with_info_window);
        // The map is tapped at a point just north-east of Old Town Square until the offer window
        // is visible.
        InfoWindowManagerTest.tapUntil(radar, 18, -5, () -> offer.getVisibility() == View.VISIBLE, new LatLng(45.4645, 9.1925));
        offer.findViewById(R.id.get_this_feature_btn).performClick();
        // This runs the dialog's pending show, so findFragmentByTag below can find it.
        home.getSupportFragmentManager().executePendingTransactions();
        ((WhoWithDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WhoWithDialogFragment.class.getName()))
                .getView().findViewById(R.id.continue_btn).performClick();
        View companions = radar.getView().findViewById(R.id.user_is_with_after_get_future);
        // Once who-with is on, the companions window becomes visible on the radar.
        StandInSession.await(() -> companions.getVisibility() == View.VISIBLE);

        ListView rows = (ListView) companions.findViewById(R.id.user_list);
        // Exactly one row is expected, and its name view must read "ben".
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("ben", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.user_name)).getText().toString());
    }
}
