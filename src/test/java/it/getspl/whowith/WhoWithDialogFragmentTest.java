package it.getspl.whowith;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.utils.FragmentManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhoWithDialogFragmentTest {

    @Test
    public void continuingEnablesWhoWithOnTheServer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StandInSession.signIn(host);
        WhoWithDialogFragment dialog = (WhoWithDialogFragment) FragmentManagerUtils.showDialogFragment(
                WhoWithDialogFragment.class, host.getSupportFragmentManager(), null, true);
        host.getSupportFragmentManager().executePendingTransactions();

        dialog.getView().findViewById(R.id.continue_btn).performClick();
        StandInSession.await(() -> !dialog.isAdded());

        // The profile the server keeps now says who-with is on.
        SplitSettings.setIsWhoWithPosted(false);
        StandInSession.Result<GetMyProfileResponse> profile = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getAccountManager().getMyProfile(profile);
        profile.get();
        assertTrue(SplitSettings.isWhoWithPosted());
    }
}
