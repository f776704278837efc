/*
 * Base activity that keeps a process-wide count of started activities and switches location
 * tracking between foreground and background. Each onStart may show the splash screen, raises the
 * count, notifies KitLocate and calls unregister. Each onStop lowers the count and saves the
 * background time once the count reaches zero. If the count is zero and the screen is on, it also
 * stops foreground ongoing location and registers periodic updates at the background interval from
 * ProfileSettings.
 */
package it.getspl.main;

import android.content.Context;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;

import com.kl.kitlocate.interfaces.KLApplication;
import com.kl.kitlocate.interfaces.KLLocation;

import it.getspl.location.LocationDelegate;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseSplitActivity extends ActionBarActivity {

    /**
     * Counts visible activities: raised in onStart, lowered in onStop. Zero means no activity of
     * the app is in front.
     */
    private static AtomicInteger visibleActivityCount = new AtomicInteger(0);

    public static void incrementCounter() {
        visibleActivityCount.incrementAndGet();
    }

    public static void decrementCounter() {
        int val = visibleActivityCount.decrementAndGet();
        // Uses <= 0 rather than == 0, so an extra stop without a matching start still records the
        // background time.
        if (val <= 0) {
            SplitSettings.setAppBackgroundAt(System.currentTimeMillis());
        }
    }

    public static void isBackground(Context context) {
        if (visibleActivityCount.intValue() == 0) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // With the screen off, isBackground does nothing, so foreground ongoing location is
            // not stopped and periodic updates are not registered.
            if (powerManager.isScreenOn()) {
                KLLocation.stopForegroundOnGoingLocation();
                LocationDelegate.register(context);
                KLLocation.setPeriodicMinimumTimeInterval(context, ProfileSettings.getUpdateLocationTimeInBackground());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs before incrementCounter and reads the timestamp saved by decrementCounter when the
        // count last dropped to zero.
        new SplashActivityRunner(this).runSplashScreen();

        incrementCounter();

        KLApplication.onActivityStart(this);
        // LocationDelegate.unregister has an empty body, so periodic registration made in
        // isBackground stays active here.
        LocationDelegate.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        decrementCounter();
        // Must come after decrementCounter, because isBackground acts only when the count is
        // already zero.
        isBackground(this);
        KLApplication.onActivityStop(this);
    }
}
