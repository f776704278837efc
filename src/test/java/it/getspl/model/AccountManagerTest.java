/*
 * Checks that AccountManager.getSystemSettings reads the danger-zones limit from the backend into
 * ProfileSettings and calls its listener on the main thread. The test signs in through
 * StandInSession first, and the @After hook drains the work it leaves running.
 */
package it.getspl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import it.getspl.main.SplitApplication;
import it.getspl.settings.preferences.ProfileSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /** The answers to what a test started (the sign-in's reloads) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void systemSettingsAreReadFromTheServerAndReportedOnTheMainThread() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // Zeroing the limit first means the later check for 5 can only pass if the value came from
        // the server, not from a leftover preference.
        ProfileSettings.setDangerZonesLimit(0);

        StandInSession.Result<Boolean> read = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getAccountManager().getSystemSettings(read);
        read.get();

        assertEquals(5, ProfileSettings.getDangerZonesLimit());
        // Result records the thread that ran onReceive, so this shows the answer was posted back
        // to the main looper.
        assertSame(Looper.getMainLooper().getThread(), read.thread);
    }
}
