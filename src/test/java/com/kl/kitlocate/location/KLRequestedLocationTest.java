package com.kl.kitlocate.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLApplication;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.ServiceContainer;
import com.kl.kitlocate.obfuscated.StatisticsRecord;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The foreground on-going location request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLRequestedLocationTest {
    private Application app;
    private LocationManager locationManager;
    private final List<Float> found = new ArrayList<>();
    private final IKLFoundLocation callback = new IKLFoundLocation() {
        public void foundLocation(KLLocationValue location) {
            synchronized (found) {
                found.add(location.getLatitude());
            }
        }

        public void noLocationFound() {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        KLLocation.setKitLocateUseGPS(app, KLLocation.UseType.ALWAYS);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        LocationResolver.getInstance().getHistory().clear();
    }

    private void report(double latitude) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(9.19);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** The device reports the fix for {@code millis}; returns how many fixes were called back in all. */
    private int deliveries(double latitude, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            report(latitude);
        }
        return calledBack();
    }

    /**
     * The device reports the fix until the request has called back {@code count} fixes in all: it
     * calls back once per cycle, on its own timer.
     */
    private int deliveriesUntil(double latitude, int count) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (calledBack() < count && System.currentTimeMillis() < end) {
            report(latitude);
        }
        return calledBack();
    }

    /** The fixes called back so far: the request calls back on the SDK's callback thread, so this waits for what it has queued there. */
    private int calledBack() throws Exception {
        SdkThreads.awaitCallbacks();
        synchronized (found) {
            return found.size();
        }
    }

    @Test
    public void theForegroundRequestStopsAtTheLicenceGate() throws Exception {
        KLLocation.startForegroundOnGoingLocation(app, callback);

        assertEquals(0, deliveries(45.5, 1500));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        for (boolean above : new boolean[]{false, true}) {
            for (StatisticsRecord row : ServiceContainer.getInstance().getEventStore().loadEvents(app, above)) {
                assertFalse(row.getContent(), row.getContent().contains("FUN_FOREGROUND"));
            }
        }
    }

    @Test
    public void theOnGoingRequestReportsAFixEachCycleUntilTheAppGoesToBackground() throws Exception {
        while (KLApplication.isApplicationActive()) {
            KLApplication.onActivityStop(app);
        }
        // Closing what an earlier test left open stops the on-going request on KLApplication's thread: wait for it first.
        SdkThreads.awaitApplication();
        KLApplication.onActivityStart(app);
        KLRequestedLocation request = KLRequestedLocation.getOnGoingLocation().setTimeOutInMilliseconds(500L).setObjectCallBack(callback).start(app, true);

        assertTrue(deliveriesUntil(45.5, 2) >= 2);
        assertEquals(45.5f, found.get(0), 0f);

        // The request starts and stops its worker thread on a thread of its own.
        ExecutorService requestThread = ReflectionHelpers.getField(request, "executor");
        SdkThreads.drain(requestThread);
        Thread worker = ReflectionHelpers.getField(request, "worker");
        KLApplication.onActivityStop(app);
        // The stop goes from KLApplication's thread to the request's, which ends the worker; the
        // worker stops the updates as it ends.
        SdkThreads.awaitApplication();
        SdkThreads.drain(requestThread);
        worker.join();
        SdkThreads.drain(ReflectionHelpers.getField(worker, "callbackExecutor"));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        int before = calledBack();
        assertEquals(before, deliveries(46.5, 1500));
        // The start's open asked for a communication on the communication component's own thread.
        SdkThreads.awaitCommunicator();
    }

    @Test
    public void aStoppedSingleRequestLeavesThePoolAndCallsBackWithoutALocation() throws Exception {
        final boolean[] none = {false};
        KLRequestedLocation request = KLRequestedLocation.getNewSingleLocation().setTimeOutInMilliseconds(60000L).setObjectCallBack(new IKLFoundLocation() {
            public void foundLocation(KLLocationValue location) {
            }

            public void noLocationFound() {
                none[0] = true;
            }
        }).start(app);
        ExecutorService requestThread = ReflectionHelpers.getField(request, "executor");
        SdkThreads.drain(requestThread);
        Thread worker = ReflectionHelpers.getField(request, "worker");

        assertTrue(KLRequestedLocation.stopAllSingleLocation());
        SdkThreads.drain(requestThread);
        worker.join();
        SdkThreads.awaitCallbacks();
        assertTrue(none[0]);
        List<?> pool = ReflectionHelpers.getStaticField(KLRequestedLocation.class, "singleLocations");
        assertFalse(pool.contains(request));
    }
}
