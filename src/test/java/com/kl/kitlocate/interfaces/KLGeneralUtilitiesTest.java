/*
 * Exercises KLGeneralUtilities under Robolectric: the setup check's error strings, the location
 * provider alert and what each of its buttons does, the wake lock task, stored user settings and
 * time formatting. Providers are switched through the LocationManager's shadow before each call.
 * Dialog buttons are clicked and the main looper idled so any posted work runs before results are
 * read. The wake lock's worker thread is joined because the lock is taken off the test thread.
 */
package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.UserWakeLockHolder;
import com.kl.kitlocate.shared.KLConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLGeneralUtilitiesTest {

    @Test
    public void theSetupCheckOfTheAppNamesItsPlaceholderKeyAndTheDisabledProviders() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off so the check reports each of them as disabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // The expected list is ordered: the key-format error first, then satellites, then network.
        // Reordering the checks fails this test even when the same messages are produced.
        assertEquals(Arrays.asList(
                "Developer key is not in the format of UUID YOUR_KITLOCATE_DEVELOPER_KEY",
                "User location satellites is disabled",
                "User location network is disabled"),
                KLGeneralUtilities.getAllKitLocateErrorCodes(app, "YOUR_KITLOCATE_DEVELOPER_KEY"));
    }

    @Test
    public void withTheNetworkProviderOffTheAlertOpensTheLocationSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With the network provider on, no alert is built and null comes back. Both calls pass the
        // same flags, so only the provider state differs between them.
        assertNull(KLGeneralUtilities.checkLocationProvidersEnabledAndAlertMessageIfNeeded(activity, false, false));

        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AlertDialog alert = KLGeneralUtilities.checkLocationProvidersEnabledAndAlertMessageIfNeeded(activity, false, false);
        alert.show();
        // The click runs the positive button's listener, and idling the main looper lets anything
        // it posted run before the started activity is read.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutSatelliteNeedAMissingGpsStillOffersToEnableTheNetworkProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Removing GPS, rather than disabling it, covers a device with no satellite provider at
        // all. The alert must still come back non-null and offer its positive button.
        shadowOf(locations).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        AlertDialog alert = KLGeneralUtilities.checkLocationProvidersEnabledAndAlertMessageIfNeeded(activity, false, false);
        alert.show();
        // isShown after show() confirms the positive button exists and is visible, so enabling the
        // network provider is still offered.
        assertTrue(alert.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void cancellingTheAlertWithTheNetworkProviderOffSendsTheAppToTheBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // The second argument is true here, unlike the other alert tests, and with it the negative
        // button sends the task to the back.
        AlertDialog alert = KLGeneralUtilities.checkLocationProvidersEnabledAndAlertMessageIfNeeded(activity, true, false);
        alert.show();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the activity's moveTaskToBack call, which is what this reads.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void aWakeLockTaskKeepsTheDeviceAwakeUntilItIsStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // true means a new task was started. A second start while it runs returns false further
        // down.
        assertTrue(KLGeneralUtilities.startWakeLockTask(app));
        // Taken on the lock's own thread: wait for that thread to end.
        ReflectionHelpers.<Thread>getField(ReflectionHelpers.getField(UserWakeLockHolder.getInstance(), "wakeLock"), "worker").join();
        // The latest wake lock created through PowerManager is, after the join, the one the worker
        // acquired.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertFalse(KLGeneralUtilities.startWakeLockTask(app));

        // The release is delayed, so the loop below polls instead of checking straight away.
        assertTrue(KLGeneralUtilities.stopWakeLockTask());
        // Released a second later.
        for (int i = 0; i < 60 && lock.isHeld(); i++) {
            // At most 60 polls of 50 ms, about 3 s, which is well past the one-second delay. The
            // loop ends as soon as the lock is released.
            Thread.sleep(50);
        }
        assertFalse(lock.isHeld());
    }

    @Test
    public void aStoredUserSettingIsReadBackAndAnUnsetOneGivesTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        ScopedStorage storage = new ScopedStorage(app);
        // USER_SETTING_1 is stored and USER_SETTING_2 removed, so the second key is unset whatever
        // earlier tests left in storage.
        assertTrue(storage.setStringPref(KLConstants.USER_SETTING_1, "night"));
        assertTrue(storage.removePref(KLConstants.USER_SETTING_2));

        // getUserSettings identifies a setting by the key's getTime() value, not by the key
        // itself; its third argument is the default.
        assertEquals("night", KLGeneralUtilities.getUserSettings(app, KLConstants.USER_SETTING_1.getTime(), "day"));
        // With the pref removed, the default "day" is returned.
        assertEquals("day", KLGeneralUtilities.getUserSettings(app, KLConstants.USER_SETTING_2.getTime(), "day"));
    }

    @Test
    public void timesWithMillisecondsEndInTheMillisecondsAfterTheSeconds() {
        // 2023-11-14 22:13:20.123 UTC
        long time = 1700000000123L;
        // Only the tail is compared, because the date and hour depend on the default time zone.
        assertTrue(KLGeneralUtilities.convertTimeToString(time).endsWith(":20.123"));
        // timeToHourString with true is expected to end in the same seconds-and-milliseconds tail.
        assertTrue(KLGeneralUtilities.timeToHourString(time, true).endsWith(":20.123"));
    }
}
