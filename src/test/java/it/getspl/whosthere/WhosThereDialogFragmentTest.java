/*
 * Checks the "continue" path of the who's-there dialog shown over HomeActivity in SEARCH mode. It
 * must open SearchPlacesActivity and switch who's-there on at the server. The server side is
 * checked by clearing the local flag and fetching the profile again, so only the profile answer
 * can set the flag back to true.
 */
package it.getspl.whosthere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.map.SearchPlacesActivity;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.utils.FragmentManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhosThereDialogFragmentTest {

    /** The answers to what a test started (the home screen's map, the who's-there change) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void continuingEnablesWhosThereOnTheServerAndOpensTheSearch() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Bundle args = new Bundle();
        // The dialog reads its mode under this key; SEARCH is the mode whose "continue" leads to
        // the place search.
        args.putInt("WhosThereDialogFragment", WhosThereDialogFragment.SEARCH);
        WhosThereDialogFragment dialog = (WhosThereDialogFragment) FragmentManagerUtils.showDialogFragment(
                WhosThereDialogFragment.class, home.getSupportFragmentManager(), args, true);
        // This runs the show transaction at once, so the dialog's view exists before it is
        // clicked.
        home.getSupportFragmentManager().executePendingTransactions();

        dialog.getView().findViewById(R.id.continue_btn).performClick();
        StandInSession.await(() -> opened(home, SearchPlacesActivity.class));

        SplitSettings.setIsWhoTherePosted(false);
        StandInSession.Result<GetMyProfileResponse> profile = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getAccountManager().getMyProfile(profile);
        // get blocks until the profile has been answered and stored in the settings.
        profile.get();
        assertTrue(SplitSettings.isWhoTherePosted());
    }

    private static boolean opened(HomeActivity home, Class<?> screen) {
        // Started intents are drained until the first one that matches; the ones that don't match
        // are lost, so each await poll sees only newer starts.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
