/*
 * Checks the push checkbox on SettingsActivity from both sides: the token the app keeps and the
 * device's GCM registration. Turning push on must leave the device's registration token stored as
 * the notification token. Turning it off must clear the token and unregister the device. The
 * second test closes the screen straight after the click, so the turning off has to finish without
 * a live activity. Each test signs in through a bare activity before the screen is built.
 */
package it.getspl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.getspl.R;
import it.getspl.model.StandInSession;
import it.getspl.settings.preferences.SplitSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {

    /** The answers to what a test started (the profile, the push token's changes) arrive before the next test. */
    @After
    public void settle() {
        // Without this, a late answer from one test could change the settings the next test starts
        // from.
        StandInSession.settle();
    }

    @Test
    public void pushOnSendsTheGcmTokenToTheBackendAndOffRemovesIt() throws Exception {
        // The session is signed in before SettingsActivity is built, so the screen starts with a
        // signed-in user; the bare activity only serves as a context.
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // Push starts off, as on a new install.
        SplitSettings.setIsNotificationEnable(false);
        // The empty token is also the value the test expects back once push is turned off.
        SplitSettings.setNotificationToken("");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox push = (CheckBox) activity.findViewById(R.id.push_notification_checkBox);

        push.performClick();
        // Push counts as on only once the backend has taken the token.
        StandInSession.await(SplitSettings::isNotificationEnable);
        String token = SplitSettings.getNotificationToken();
        // GoogleCloudMessaging.register gives back the token the device already holds until
        // unregister, so this call returns the same token the screen registered.
        assertEquals(GoogleCloudMessaging.getInstance(activity).register("YOUR_GCM_SENDER_ID"), token);

        push.performClick();
        StandInSession.await(() -> !SplitSettings.isNotificationEnable());
        assertEquals("", SplitSettings.getNotificationToken());
        // The device's registration went with it: registering again gives a new token.
        assertNotEquals(token, GoogleCloudMessaging.getInstance(activity).register("YOUR_GCM_SENDER_ID"));
    }

    @Test
    public void pushOffIsCompletedWhenTheScreenClosesMeanwhile() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        SplitSettings.setIsNotificationEnable(true);
        SplitSettings.setNotificationToken("token");
        // The controller is kept, not only the activity, so that the test can drive the screen's
        // lifecycle after the click.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        CheckBox push = (CheckBox) settings.get().findViewById(R.id.push_notification_checkBox);

        push.performClick();
        // The screen is paused, stopped and destroyed before the answer to the click comes back,
        // so the await below runs with no screen left.
        settings.pause().stop().destroy();
        StandInSession.await(() -> !SplitSettings.isNotificationEnable());
        assertEquals("", SplitSettings.getNotificationToken());
    }
}
