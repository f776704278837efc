/*
 * Exercises SettingsActivity with a signed-in session. It covers the invisible checkbox mirroring
 * and changing the backend's pause state, the feedback, invite, rate and privacy-policy actions,
 * and logging out both when it succeeds and when it is refused. Each test signs in before it runs
 * and settles afterwards. settings() builds the screen and waits for its profile request to
 * finish. pause() and myProfile() talk to the backend directly, so a test can set or read its
 * state apart from what the device remembers.
 */
package it.getspl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.communication.remote.settings.UpdateOnPauseReceiver;
import it.getspl.model.communication.remote.settings.UpdateOnPauseResponse;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, signed in as Ada with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The activity the session was signed in from, reused to end that session on the backend.
     */
    private Activity mHost;

    @Before
    public void signIn() throws Exception {
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSession.signIn(mHost);
    }

    /** The answers to what a test started (the profile, a push token's removal) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void theScreenShowsTheProfileTheBackendKeeps() {
        // Ada is invisible on the backend, though this device remembers otherwise.
        pause(true);
        // The local flag is set opposite to the backend's value, so a checked box can only come
        // from the profile the screen fetches, and the assert below shows that profile is also
        // written back to ProfileSettings.
        ProfileSettings.setOnPause(false);

        CheckBox invisible = (CheckBox) settings().findViewById(R.id.be_invisible_checkbox);
        StandInSession.await(invisible::isChecked);
        assertTrue(ProfileSettings.isOnPause());
    }

    @Test
    public void beingInvisibleReachesTheBackendAndIsRevertedWhenItCannot() {
        // Both the backend and the device start not paused, so the first click flips a known
        // state.
        pause(false);
        ProfileSettings.setOnPause(false);
        SettingsActivity settings = settings();
        CheckBox invisible = (CheckBox) settings.findViewById(R.id.be_invisible_checkbox);

        invisible.performClick();
        // Waiting on the local flag and then reading the profile from the backend shows that the
        // change was stored in both places.
        StandInSession.await(ProfileSettings::isOnPause);
        assertTrue(myProfile().getUserInfo().isOnPause());

        // The session ends on the backend: the next change is refused, shown, and the box goes
        // back, once, without asking the backend again.
        StandInSession.endSessionOnBackend(mHost);
        invisible.performClick();
        StandInSession.await(() -> refusalsShown() == 1);
        // Running the looper for another half second gives a repeated request, or a second error
        // dialog, time to appear before the count is checked again.
        runFor(500);
        assertEquals(1, refusalsShown());
        // The refused click would have cleared the box, so finding it checked, with the local flag
        // still paused, shows the screen reverted to its state before that click.
        assertTrue(invisible.isChecked());
        assertTrue(ProfileSettings.isOnPause());
    }

    @Test
    public void feedbackAndInviteGoToTheMailAndSharingApps() {
        SettingsActivity settings = settings();

        settings.findViewById(R.id.send_feedback).performClick();
        Intent mail = chosen(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@app.example"), mail.getData());

        settings.findViewById(R.id.invite_friends).performClick();
        Intent share = chosen(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.share_split), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aWebPageOpensOverTheSettingsAndBackClosesIt() {
        SettingsActivity settings = settings();

        settings.findViewById(R.id.privacy_policy).performClick();
        // The click's fragment change is only committed, so pending transactions must run before
        // the lookup can see the web page.
        settings.getSupportFragmentManager().executePendingTransactions();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof WebViewFragment);
        // The shadow WebView records the URL it was asked to load, without any network access.
        assertEquals("http://site.example/privacy-policy/", shadowOf((WebView) page.getView()).getLastLoadedUrl());

        settings.onBackPressed();
        // Back pops the web page off the back stack rather than finishing the activity, which the
        // isFinishing check below confirms.
        settings.getSupportFragmentManager().executePendingTransactions();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        SettingsActivity settings = settings();

        View rate = settings.findViewById(R.id.rate_btn);
        assertTrue(rate.isShown());
        rate.performClick();
        // getNextStartedActivity takes the oldest started intent not yet read, which here is the
        // one the rate click started.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=it.getspl"), store.getData());
    }

    @Test
    public void loggingOutClearsTheSessionAndReturnsToTheLogin() {
        SettingsActivity settings = settings();

        settings.findViewById(R.id.log_out_btn).performClick();
        // The latest dialog is the confirmation the log-out button opened, and its yes button
        // starts the log-out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes_btn).performClick();
        // The log-out completes asynchronously, so the test waits for the activity to finish
        // before it reads the intent started for the login screen.
        StandInSession.await(settings::isFinishing);

        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(MainActivity.LOG_OUT_FLAG, false));
        // The flags must be exactly these two, so the login screen starts a fresh task in place of
        // the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(SocialManager.getInstance().getInstagram().hasLogged());
        // An empty token and a user id of 0 are what the settings hold once the session is
        // cleared.
        assertEquals("", SplitSettings.getSplitAccessToken());
        assertEquals(0, SplitSettings.getSplitUserId());
        assertEquals(SplitSettings.CurrentScreen.LOGIN, SplitSettings.getCurrentScreen());
    }

    @Test
    public void aRefusedLogOutKeepsMeSignedInOnThisDevice() {
        SettingsActivity settings = settings();
        // Read before the refused log-out, so the test can show the same user id is still kept
        // afterwards.
        long me = SplitSettings.getSplitUserId();
        // The session has already ended on the backend, so the log-out is refused.
        StandInSession.endSessionOnBackend(mHost);

        settings.findViewById(R.id.log_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        StandInSession.await(() -> refusalsShown() == 1);
        assertFalse(settings.isFinishing());
        assertEquals(me, SplitSettings.getSplitUserId());
        assertTrue(SocialManager.getInstance().getInstagram().hasLogged());
    }

    /** The settings screen, once my profile has come back. */
    private static SettingsActivity settings() {
        // setup() takes the activity through create, start and resume, which sends the profile
        // request behind a progress dialog.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        awaitProfile();
        return settings;
    }

    /** Waits for the profile the screen asks for behind its progress dialog, so the answer can't reach a later test. */
    private static void awaitProfile() {
        // Taken right after the screen's setup, the latest dialog is the loading one, and the test
        // waits until it is no longer showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandInSession.await(() -> !loading.isShowing());
    }

    /** The intent a chooser just started offers to the apps. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Checking for ACTION_CHOOSER first fails the test if the app started the target intent
        // directly. The intent offered to the apps travels in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The error dialogs shown so far. */
    private static int refusalsShown() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts as an error dialog when it has a message_txt view. The count covers
            // every dialog shown so far in the test, not only new ones.
            if (dialog.findViewById(R.id.message_txt) != null) {
                shown++;
            }
        }
        return shown;
    }

    /** Runs the main looper for a while, as answers come back from the backend. */
    private static void runFor(long millis) {
        // Idles the main looper every 10 ms until the time is up, so answers that worker threads
        // post in that window are handled.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag leaves the interruption visible to the caller,
                // while the loop still runs until the end time.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void pause(boolean onPause) {
        StandInSession.Result<UpdateOnPauseResponse> paused = new StandInSession.Result<>();
        // Sets the pause state on the backend only, leaving ProfileSettings untouched, and get()
        // fails the test if the backend refuses.
        new UpdateOnPauseReceiver().sendData(onPause, paused);
        paused.get();
    }

    private static GetMyProfileResponse myProfile() {
        StandInSession.Result<GetMyProfileResponse> profile = new StandInSession.Result<>();
        // Reads the profile through AccountManager, which gives what the backend keeps rather than
        // the device's local flag.
        SplitApplication.getModelHolder().getAccountManager().getMyProfile(profile);
        return profile.get();
    }
}
