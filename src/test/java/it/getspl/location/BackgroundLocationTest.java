/*
 * Checks the location SDK settings that the app's screens write as they start and stop. Going to
 * the background turns on the SDK's periodic location at the background interval with
 * LocationDelegate as its callback, but without a licence no SDK service or alarm runs; the radar
 * asks for 3 s while it shows, and the foreground interval applies once another app screen covers
 * it. setUp stores the intervals and resets the static count of visible screens, and interval()
 * reads the stored period in milliseconds.
 */
package it.getspl.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.PeriodicFeature;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceGroup;
import com.kl.kitlocate.obfuscated.ServiceManager;
import com.kl.kitlocate.shared.KLConstants;

import it.getspl.intro.ConnectWithTwitterActivity;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.HomeActivity;
import it.getspl.model.StandInSession;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background location: going to background asks the SDK for periodic location.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {
    private Application app;
    private ScopedStorage storage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ScopedStorage over the application is where the SDK's preferences are read.
        storage = new ScopedStorage(app);
        SplitSettings.setIsSplashShowedUp(true);
        SplitSettings.setAppBackgroundAt(System.currentTimeMillis());
        // Intervals are given in seconds: 300 in the background, 60 in the foreground.
        ProfileSettings.setUpdateLocationTimeInBackground(300);
        ProfileSettings.setUpdateLocationTimeInForground(60);
        // Screens that earlier tests left showing still count as visible.
        Field visible = BaseSplitActivity.class.getDeclaredField("visibleActivityCount");
        visible.setAccessible(true);
        ((AtomicInteger) visible.get(null)).set(0);
    }

    /** The answers to what a test started (the home screen's map, the location SDK's work) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    private long interval() {
        // An empty task is run through ConfigProvider.runSync before the stored periodic interval
        // is read.
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        return storage.getLongPref(KLConstants.periodicInterval);
    }

    @Test
    public void goingToBackgroundRegistersThePeriodicLocationWhichStopsAtTheLicenceGate() {
        ActivityController<ConnectWithTwitterActivity> screen = Robolectric.buildActivity(ConnectWithTwitterActivity.class).setup();
        // Periodic location is off while the screen is in front.
        assertFalse(PeriodicFeature.getInstance().isEnabled(storage));

        // Stopping the only visible screen puts the app in the background.
        screen.pause().stop();
        // The 300 s background interval is stored as 300 000 ms.
        assertEquals(300_000L, interval());
        assertTrue(PeriodicFeature.getInstance().isEnabled(storage));
        assertEquals(LocationDelegate.class.getName(), storage.getStringPref(KLConstants.periodicCallbackClass));
        // Without a licence the SDK's location group is never started: nothing runs or waits.
        assertFalse(ServiceManager.getInstance().isGroupEnabled(storage, ServiceGroup.LOCATION));
        // Every service started so far is drained; none may come from the SDK's com.kl packages.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.toString(), started.getComponent().getClassName().startsWith("com.kl."));
        }
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theRadarAsksForAThreeSecondIntervalWhileItShows() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // While the radar shows, the stored interval is 3 000 ms.
        assertEquals(3_000L, interval());

        // Another screen of the app opens over the map.
        home.pause();
        // The new screen is set up before the home screen stops, so the app never counts as
        // backgrounded.
        Robolectric.buildActivity(ConnectWithTwitterActivity.class).setup();
        home.stop();
        // The 60 s foreground interval, stored as 60 000 ms, replaces the radar's 3 s once the map
        // is covered.
        assertEquals(60_000L, interval());
    }
}
