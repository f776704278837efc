/*
 * Checks the splash rules kept by the app's base activity: a new install's launch plays the splash
 * video twice and then opens MainActivity, a screen shown again after more than 30 s away restarts
 * the splash over it, and a screen only paused under a dialog does not record a time in the
 * background. The tests drive activity lifecycles by hand and read the started intents from
 * Robolectric's ShadowApplication, together with the background time in SplitSettings. The @After
 * step settles pending work.
 */
package it.getspl.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.intro.ConnectWithTwitterActivity;
import it.getspl.intro.SplashActivity;
import it.getspl.model.StandInSession;
import it.getspl.settings.preferences.SplitSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseSplitActivityTest {

    /** The answers to what a test started (the location SDK's work as screens start and stop) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aNewUsersLaunchPlaysTheSplashThenOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A new user: the settings read afresh from this install's empty storage.
        SplitSettings.release();
        // Releasing and re-reading the settings makes them reflect this install's empty storage.
        SplitSettings.initPreferences(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must point at SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // The first splash ever plays the video twice.
        VideoView video = (VideoView) splash.findViewById(R.id.splash_video);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The splash may re-start itself first.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Splash restarts are skipped until another screen is found.
        while (next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aScreenShownAgainAfterThirtySecondsAwayReplaysTheSplashOverIt() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SplitSettings.setIsSplashShowedUp(true);
        ActivityController<ConnectWithTwitterActivity> screen = Robolectric.buildActivity(ConnectWithTwitterActivity.class).setup();
        screen.pause().stop();
        // The app went to the background 31 000 ms ago, just past the 30 s limit.
        SplitSettings.setAppBackgroundAt(System.currentTimeMillis() - 31000);
        // Clearing the queue leaves only starts caused by the return to check.
        app.clearNextStartedActivities();

        screen.restart().start().resume();
        Intent replay = app.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), replay.getComponent().getClassName());
        // The replayed splash is asked to show without its usual follow-up action.
        assertTrue(replay.getBooleanExtra(SplashActivity.KEY_SHOW_WITHOUT_ACTION, false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, replay).setup().get();
        shadowOf((VideoView) splash.findViewById(R.id.splash_video)).getOnCompletionListener().onCompletion(null);
        // One completion of the video finishes the replayed splash.
        assertTrue(splash.isFinishing());
        // Only splash restarts may follow; no other screen is opened by the replay.
        for (Intent next; (next = app.getNextStartedActivity()) != null;) {
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        }

        // Back within 30 s of the splash: no splash.
        screen.pause().stop().restart().start().resume();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void aScreenOnlyPausedUnderADialogIsNotTimedAsInTheBackground() {
        SplitSettings.setIsSplashShowedUp(true);
        // This screen is the only one shown.
        ReflectionHelpers.setStaticField(BaseSplitActivity.class, "visibleActivityCount", new AtomicInteger(0));
        // A background time of 0 means none is recorded.
        SplitSettings.setAppBackgroundAt(0);
        ActivityController<ConnectWithTwitterActivity> screen = Robolectric.buildActivity(ConnectWithTwitterActivity.class).setup();

        // A dialog-themed screen on top pauses it without stopping it.
        screen.pause().resume();
        // Pausing and resuming without a stop leaves the background time at 0.
        assertEquals(0, SplitSettings.getAppBackgroundAtMillis());
        screen.pause().stop();
        // A stop, with no other screen visible, records a background time.
        assertTrue(SplitSettings.getAppBackgroundAtMillis() > 0);
    }
}
