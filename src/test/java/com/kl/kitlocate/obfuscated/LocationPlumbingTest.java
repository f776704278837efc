/*
 * Robolectric tests that drive the SDK's location pipeline from injected fixes to the places that
 * consume them. They cover a requested GPS fix reaching listeners and the history, GPS
 * registrations tied to the screen state, a single-location request answered from worker threads,
 * the location strategy storing a network fix, the accelerometer idle decision, stub locations and
 * iteration parameters. Fixes enter through the shadow LocationManager and are delivered by idling
 * the main looper. Tests whose work runs on SDK threads wait for those threads before asserting.
 */
package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.location.KLRequestedLocation;
import com.kl.kitlocate.services.KLLocationService;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPlumbingTest {
    private Application app;
    private ScopedStorage storage;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each test starts with both location permissions granted and GPS enabled, so the code
        // under test sees a device that can report fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The resolver is a process-wide singleton, so its history outlives a test; clearing it
        // keeps earlier fixes out of the get(0) assertions below.
        LocationResolver.getInstance().getHistory().clear();
    }

    private ArrayList<LocationCandidate> gpsHistory() {
        // Lists every stored GPS candidate by taking a snapshot against this storage and asking
        // for the whole range from Long.MIN_VALUE to Long.MAX_VALUE.
        return LocationResolver.getInstance().getHistory().snapshot(storage).getGpsHistory().listBetween(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    @Test
    public void aRequestedGpsFixLandsInTheHistoryAndWakesItsWaitersUntilUpdatesStop() {
        KLLocation.setKitLocateUseGPS(app, KLLocation.UseType.ALWAYS);
        // An empty synchronous run on the config provider follows each settings change in these
        // tests, so the change is settled before the code under test reads it.
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        final ArrayList<Float> arrived = new ArrayList<>();
        // Collects the latitude of each NEW_LOCATION_ARRIVED payload; latitudes are floats, hence
        // the 45.5f comparisons below.
        EventListener waiter = (context, type, payload) -> arrived.add(((LocationResult) payload).getLocation().getLatitude());
        EventDispatcher.getInstance(app).addEventListener(waiter, EventTypes.EventType.NEW_LOCATION_ARRIVED);

        LocationController controller = new LocationController();
        controller.requestLocation(app, storage, false, true, false, true);
        // Lets the request register its listener before the first fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager).simulateLocation(StorageTablesTest.location(45.5, 9.19));
        shadowOf(Looper.getMainLooper()).idle();
        controller.stopLocationUpdates(app);
        // Two seconds of elapsed time pass before the second fix, so the one-fix-per-second limit
        // described below cannot be why it is missing; only the stop can be.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        shadowOf(locationManager).simulateLocation(StorageTablesTest.location(46.5, 9.19));
        shadowOf(Looper.getMainLooper()).idle();
        // The dispatcher is shared per application, so the listener is removed before the next
        // test.
        EventDispatcher.getInstance(app).removeEventListener(waiter, EventTypes.EventType.NEW_LOCATION_ARRIVED);

        assertTrue(arrived.contains(45.5f));
        assertFalse(arrived.contains(46.5f));
        assertEquals(45.5f, gpsHistory().get(0).getLocation().getLatitude(), 0f);
    }

    @Test
    public void gpsUpdatesRequestedAgainWithoutTheScreenHookGoOnWhenTheScreenTurnsOff() {
        LocationUpdateListener listener = location -> { };
        // The same listener is requested twice, first with the last flag true and then false; the
        // later request decides whether a screen-off stops it.
        GpsUpdateRegistry.getInstance().requestUpdates(app, locationManager, 1000L, 0f, listener, Looper.getMainLooper(), true);
        GpsUpdateRegistry.getInstance().requestUpdates(app, locationManager, 1000L, 0f, listener, Looper.getMainLooper(), false);
        EventDispatcher.getInstance(app).fireEvent(app, EventTypes.EventType.SCREEN_STATE_CHANGED, new EnabledResult(false));

        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(listener));
        // Unregisters directly so the listener does not stay on the shared location manager.
        locationManager.removeUpdates(listener);
    }

    @Test
    public void gpsUpdatesTiedToTheScreenStopWhenTheScreenTurnsOff() {
        LocationUpdateListener listener = location -> { };
        GpsUpdateRegistry.getInstance().requestUpdates(app, locationManager, 1000L, 0f, listener, Looper.getMainLooper(), true);
        // The screen is reported on first, so the screen-off that follows is a change of state the
        // receiver acts on.
        ScreenStateReceiver.getInstance().handleReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(ScreenStateReceiver.getInstance().isScreenOn(app, true));
        ScreenStateReceiver.getInstance().handleReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));

        assertFalse(ScreenStateReceiver.getInstance().isScreenOn(app, true));
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(listener));
        GpsUpdateRegistry.getInstance().removeUpdates(app, listener);
    }

    @Test
    public void aSingleLocationRequestIsAnsweredWithTheFixTheDeviceReports() throws Exception {
        KLLocation.setKitLocateUseGPS(app, KLLocation.UseType.ALWAYS);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        // Counted down by either callback, so the loop below ends on an answer of either kind;
        // with no fix found, found.get(0) then throws.
        final CountDownLatch answered = new CountDownLatch(1);
        final ArrayList<KLLocationValue> found = new ArrayList<>();
        KLLocation.startSingleLocation(app, new IKLFoundLocation() {
            public void foundLocation(KLLocationValue location) {
                found.add(location);
                answered.countDown();
            }

            public void noLocationFound() {
                answered.countDown();
            }
        });

        // The device keeps reporting the same place while the request waits for a fix: each report
        // is a new fix (the location manager passes a listener at most one fix per second of their
        // elapsed time), so a fix that reaches the request before it waits is followed by another.
        // The request answers on its own threads: wait for the answer.
        long end = System.currentTimeMillis() + 20000;
        // Polls for at most 20 s of wall-clock time, in rounds of about 100 ms.
        while (answered.getCount() > 0 && System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Location fix = StorageTablesTest.location(45.5, 9.19);
            // Stamps each fix with the advanced clock, so every round reports a fix newer than the
            // last one.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            // The answer comes on the request's own threads, so the test waits here instead of
            // idling the looper.
            answered.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(45.5f, found.get(0).getLatitude(), 0f);
        // The request ends on its worker thread after answering, which stops the updates it asked for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Finds the worker of the SINGLE request by reading requestType from its outer
            // instance through this$0, then joins it so its update stop finishes inside this test.
            if (thread.getClass().getName().equals(KLRequestedLocation.class.getName() + "$LocationWorker")
                    && "SINGLE".equals(ReflectionHelpers.<Enum<?>>getField(ReflectionHelpers.getField(thread, "this$0"), "requestType").name())) {
                thread.join();
            }
        }
    }

    @Test
    public void theLocationStrategyWaitsForANetworkFixAndStoresIt() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The service is only built, not created, and serves as the context the strategy handles
        // the intent with.
        KLLocationService service = Robolectric.buildService(KLLocationService.class).get();
        ServiceStrategies.getInstance().getLocationStrategy().handleIntent(service, null, ServiceComponent.LOCATION);

        Location fix = StorageTablesTest.location(45.5, 9.19);
        fix.setProvider(LocationManager.NETWORK_PROVIDER);
        // Up to 100 rounds of 100 ms, until entry 3001 holds a found location; the fix is sent
        // again each round because the strategy registers for updates on its own thread.
        for (int i = 0; i < 100 && !storage.loadLocationValue(3001L, null).isLocationFound(); i++) {
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The iteration goes on on the strategy's thread after storing the fix, then queues there the
        // refresh that stops the group and bumps its restart counters: wait for the task, then the refresh.
        SdkThreads.awaitRun(ServiceStrategies.getInstance().getLocationStrategy());
        // The iteration started the SDK's receivers and signal monitor.
        BackgroundMonitors.getInstance().stop(app);
        assertEquals(45.5f, storage.loadLocationValue(3001L, null).getLatitude(), 0f);
    }

    @Test
    public void withTheAccelerometerOnAStillDeviceGoesIdleAfterTwoStillIterationsAndWithItOffItLeaves() {
        AccelerometerLocationIteration idle = ServiceStrategies.getInstance().getIdleStrategy();
        // One parameter object is reused for every call, so only the still-iteration count kept
        // between calls changes the answer.
        FeatureIterationParameters params = FeatureIterationParameters.fromFeatureManager(storage, "test");
        KLLocation.setKitLocateUseAccelerometer(app, true);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        // Nothing moves: two still iterations are counted, the third goes idle.
        assertFalse(idle.shouldStartIdle(app, storage, params));
        assertFalse(idle.shouldStartIdle(app, storage, params));
        assertTrue(idle.shouldStartIdle(app, storage, params));

        KLLocation.setKitLocateUseAccelerometer(app, false);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        // With the accelerometer off the answer is false, although the count alone would allow
        // idling.
        assertFalse(idle.shouldStartIdle(app, storage, params));
    }

    @Test
    public void anActiveStubLocationIsTheOnlyFixTheHistoryShows() {
        LocationResolver.getInstance().getHistory().addLocation(app, new KLLocationValue(app, StorageTablesTest.location(45.5, 9.19), false));
        // Enables stub locations before storing one; the assertions below show the stub hiding the
        // real fix added just above.
        ServiceContainer.getInstance().getConfigStore().saveConfig(app, KLConstants.STUB_LOCATION_ENABLED.getTime(), "true");
        LocationResolver.getInstance().storeStubLocation(app, storage, new KLLocationValue(app, StorageTablesTest.location(10.0, 20.0), false));

        assertEquals(10.0f, gpsHistory().get(0).getLocation().getLatitude(), 0f);
        // The real fix at 45.5 is not listed at all while the stub is active.
        assertEquals(1, gpsHistory().size());

        LocationResolver.getInstance().setStubLocation(storage, true);
        // After this call the history shows the real fix at 45.5 again.
        assertEquals(45.5f, gpsHistory().get(0).getLocation().getLatitude(), 0f);
    }

    @Test
    public void aMotionRequestAsksForNoGps() {
        FeatureIterationParameters params = new FeatureIterationParameters("test", FeatureType.MOTION_DETECTION).logMotion(storage, "test");
        assertFalse(params.isGps());
    }

    @Test
    public void aFirstIterationWithoutAProblemClearsTheCountAndAvoidsNothing() {
        // A problem count of 2 is stored first, so the assertion below shows the merge resetting
        // it.
        storage.setIntPref(KLConstants.locationProblemCount, 2);
        // Merged from an empty list of feature parameters.
        FeatureIterationParameters merged = new FeatureIterationParameters(storage, "test", true, new ArrayList<FeatureIterationParameters>(), true);
        assertFalse(merged.isAvoid());
        assertEquals(0, storage.getIntPref(KLConstants.locationProblemCount));
    }
}
