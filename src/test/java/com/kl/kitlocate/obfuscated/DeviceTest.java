/*
 * Checks that GoogleLocationProvider feeds device fixes into LocationResolver's history only while
 * it runs. Before each test the location permissions are granted and the shared history is
 * cleared. The test starts the provider, simulates one fix, stops the provider and simulates a
 * second fix. It then reads the GPS history and expects only the first fix.
 */
package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The resolver is a singleton, so its history would otherwise still hold fixes from
        // earlier tests.
        LocationResolver.getInstance().getHistory().clear();
    }

    @Test
    public void aDeviceFixReachesTheResolverHistoryUntilTheProviderStops() {
        GoogleLocationProvider provider = new GoogleLocationProvider(app);
        provider.start(true);
        // Idling the main looper runs whatever the start posted there before the first fix is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager).simulateLocation(fix(45.5f));
        shadowOf(Looper.getMainLooper()).idle();
        provider.stop();
        shadowOf(locationManager).simulateLocation(fix(46.5f));
        shadowOf(Looper.getMainLooper()).idle();

        // The full Long range keeps any fix from being left out by its time.
        ArrayList<LocationCandidate> gps = LocationResolver.getInstance().getHistory()
                .snapshot(new ScopedStorage(app)).getGpsHistory().listBetween(Long.MIN_VALUE, Long.MAX_VALUE);
        // A single entry means the 46.5 fix, simulated after stop, never reached the history.
        assertEquals(1, gps.size());
        assertEquals(45.5f, gps.get(0).getLocation().getLatitude(), 0f);
    }

    private static Location fix(float latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(9.0);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        // The fix is stamped with both the wall clock and the elapsed-realtime clock of the moment
        // it is made.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
