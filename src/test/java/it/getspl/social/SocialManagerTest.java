/*
 * Drives the social sign-ins through the real screens, with StandInServer as the backend.
 * Instagram is tested from MainActivity and Twitter from ConnectWithTwitterActivity. Foursquare is
 * tested from the returning-user dialog, along with skipping Twitter and cancelled or refused
 * sign-ins. Each flow clicks a button, lets SignInBrowser answer the sign-in dialog's page, and
 * then waits with waitFor, which keeps running the main looper until the next screen's intent or
 * the stored network id shows up. setUp starts the server and builds a MainActivity host before
 * each test.
 */
package it.getspl.social;

import static it.getspl.social.SignInBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.intro.ConnectWithTwitterActivity;
import it.getspl.intro.ReturningUserDialogFragment;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.accounts.SocialProfile;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.SplitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

    private MainActivity mHost;

    @Before
    public void setUp() throws IOException {
        // The server is started before the host activity is built, so any request made while the
        // activity sets up can reach it.
        StandInServer.startForApp();
        mHost = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The answers to what a test started (the sign-ins and the screens they open) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void connectWithInstagramSignsInRegistersAndMovesOnToTwitter() throws IOException {
        mHost.findViewById(R.id.connect_with_instagram_btn).performClick();
        // SignInBrowser.signIn waits until the dialog's WebView is showing, then hands the sign-in
        // page's redirect to the dialog.
        SignInBrowser.signIn();

        // Each pass of started uses up the intents queued so far, so waitFor keeps polling until
        // the Twitter screen's intent comes in, passing over any that come before it.
        waitFor(() -> started(mHost, ConnectWithTwitterActivity.class));
        assertEquals("Ada Rowe", SocialManager.getInstance().getInstagram().getUserData().getUserName());
        assertEquals(1001, SplitSettings.getMyInstagramId());
        // A non-empty access token shows that the account was also registered with the backend,
        // not only signed in to Instagram.
        assertFalse(SplitSettings.getSplitAccessToken().isEmpty());
    }

    @Test
    public void connectWithTwitterSignsInThroughOAuthAndMovesOnToAvoid() throws IOException {
        ConnectWithTwitterActivity activity = Robolectric.buildActivity(ConnectWithTwitterActivity.class).setup().get();
        activity.findViewById(R.id.connect_with_twitter_btn).performClick();
        SignInBrowser.signIn();

        waitFor(() -> started(activity, AvoidActivity.class));
        assertEquals(2001, SplitSettings.getMyTwitterId());
    }

    @Test
    public void skippingTwitterOpensTheAvoidScreenInItsIntroMode() {
        ConnectWithTwitterActivity activity = Robolectric.buildActivity(ConnectWithTwitterActivity.class).setup().get();
        activity.findViewById(R.id.skip_btn).performClick();

        // This is read once without waiting, so the skip button must have queued the AvoidActivity
        // intent by the time the click returns.
        Intent avoid = started(activity, AvoidActivity.class);
        assertTrue(activity.isFinishing());
        // AvoidActivity is built from the very intent the skip produced, so the extras in that
        // intent decide the screen state checked below.
        Robolectric.buildActivity(AvoidActivity.class, avoid).setup();
        assertEquals(SplitSettings.CurrentScreen.AVOID, SplitSettings.getCurrentScreen());
    }

    @Test
    public void foursquareConnectsFromTheReturningUserDialog() throws IOException {
        // This registers an account with the backend first, through an Instagram sign-in, before
        // the Foursquare connection is made.
        SignInBrowser.register(mHost);
        SocialProfile profile = new SocialProfile();
        profile.foursquareID = 3001;
        // The activity gets a SocialProfile carrying a Foursquare id; waitFor then looks the
        // dialog up by its class-name tag until the fragment has been added.
        Intent intent = new Intent(mHost, ConnectWithTwitterActivity.class)
                .putExtra(SocialProfile.class.getName(), profile);
        ConnectWithTwitterActivity activity = Robolectric.buildActivity(ConnectWithTwitterActivity.class, intent).setup().get();
        DialogFragment dialog = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ReturningUserDialogFragment.class.getName()));

        // Clicking this entry in the dialog is what starts the Foursquare sign-in in this test.
        dialog.getDialog().findViewById(R.id.social_networks_text2).performClick();
        SignInBrowser.signIn();

        waitFor(SplitSettings::isLoggedFoursquare);
        assertEquals(3001, SplitSettings.getMyFoursquareId());
    }

    @Test
    public void cancelledOrRefusedSignInsReportAnError() throws IOException {
        AtomicReference<String> cancelled = new AtomicReference<>();
        SocialManager.getInstance().getInstagram().login(mHost, recorder(cancelled));
        // Cancelling the dialog before any page answer must end in the listener's no-argument
        // onError, which is recorded as "error".
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("error", waitFor(cancelled::get));

        AtomicReference<String> refused = new AtomicReference<>();
        SocialManager.getInstance().getInstagram().login(mHost, recorder(refused));
        SignInBrowser.refuse();
        // Instagram reports the refusal through the three-argument onError, which the recorder
        // turns into the error and the reason joined by one space.
        assertEquals("access_denied user_denied", waitFor(refused::get));

        AtomicReference<String> refusedOnTwitter = new AtomicReference<>();
        SocialManager.getInstance().getTwitter().login(mHost, recorder(refusedOnTwitter));
        SignInBrowser.refuse();
        // Twitter reports the same refusal only through the no-argument onError.
        assertEquals("error", waitFor(refusedOnTwitter::get));

        // None of the three attempts may leave either network marked as logged in.
        assertFalse(SocialManager.getInstance().getInstagram().hasLogged());
        assertFalse(SocialManager.getInstance().getTwitter().hasLogged());
    }

    /** The intent by which the activity has started the screen (the splash screen may come first), or null. */
    private static Intent started(Activity activity, Class<? extends Activity> screen) {
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // thrown away and a later call sees only newer ones.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Each callback becomes one string in outcome, so a test can compare the result with a single
     * assertEquals.
     */
    private static SocialLoginListener recorder(final AtomicReference<String> outcome) {
        return new SocialLoginListener() {
            @Override
            public void onComplete(NetworkCode networkCode, UpdateSocialNetworkData data) {
                outcome.set("complete");
            }

            @Override
            public void onError(String error, String reason, String description) {
                outcome.set(error + " " + reason);
            }

            @Override
            public void onError() {
                outcome.set("error");
            }
        };
    }
}
