/*
 * Drives the SDK's motion and parking features directly under Robolectric; with no licence,
 * registration never schedules a service or an alarm. Tests build DetectionContext values by
 * adding a fix to LocationResolver's shared history, resolving it as the LOCATION or MOTION
 * strategy would, and handing it to FeatureManager.evaluateLocation. Callbacks reach the static
 * Motion and Parked classes on ConfigProvider's callback thread, so tests drain that thread before
 * reading the shared list or latch. MotionWindow runs the MOTION iteration inside the test,
 * feeding synthetic accelerometer samples and keeping the states each window yields.
 */
package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionFeature;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionState;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.DetectionContext;
import com.kl.kitlocate.obfuscated.FeatureIterationParameters;
import com.kl.kitlocate.obfuscated.FeatureManager;
import com.kl.kitlocate.obfuscated.IterationResult;
import com.kl.kitlocate.obfuscated.BackgroundMonitors;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.MotionDetectProcess;
import com.kl.kitlocate.obfuscated.MotionDetectionFeature;
import com.kl.kitlocate.obfuscated.MotionSensorListener;
import com.kl.kitlocate.obfuscated.ParkingFeature;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceComponent;
import com.kl.kitlocate.obfuscated.ServiceGroup;
import com.kl.kitlocate.obfuscated.ServiceManager;
import com.kl.kitlocate.services.KLLocationService;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLMotionResponse;
import com.kl.kitlocate.utilities.interfaces.IKLParkingResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Motion and parking detection: registration ends at the licence gate; the states a motion
 * iteration hands to the features are then judged as the feature manager judges them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLMotionDetectionTest {
    /**
     * Static because the SDK instantiates Motion itself. It is written from the callback thread,
     * so adding entries and reading the last one both lock on the list.
     */
    private static final List<HashMap<MotionFeature, MotionState>> changes = new ArrayList<>();
    /**
     * Counted down by Parked. The parking test creates a fresh one-count latch before registering.
     */
    private static CountDownLatch parked;
    /**
     * Written before the latch is counted down, so a read after await returns sees the value.
     */
    private static KLLocationValue parkedAt;
    private Application app;
    private ScopedStorage storage;

    /**
     * Registered by class. onMotionStateChanged receives the full map of feature states with each
     * reported change.
     */
    public static class Motion implements IKLMotionResponse {
        public void onMotionStateChanged(Context context, HashMap<MotionFeature, MotionState> states) {
            synchronized (changes) {
                changes.add(states);
            }
        }
    }

    /**
     * Stores the reported location, then releases the latch, in that order.
     */
    public static class Parked implements IKLParkingResponse {
        public void parkingDetected(Context context, KLLocationValue location) {
            parkedAt = location;
            parked.countDown();
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
        // The resolver's history is a singleton that outlives each test. Clearing it keeps earlier
        // fixes out of what the next resolution returns.
        LocationResolver.getInstance().getHistory().clear();
    }

    /** What an iteration hands on: the recent fix and, from the accelerometer, the motion states. */
    private DetectionContext iteration(ServiceComponent source, double latitude, float speed, HashMap<MotionFeature, MotionState> states) {
        Location fix = new Location("gps");
        fix.setSpeed(speed);
        fix.setLatitude(latitude);
        fix.setLongitude(9.19);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // The fix goes into the shared history first, because the resolver works from that history
        // rather than from this fix directly.
        LocationResolver.getInstance().getHistory().addLocation(app, new KLLocationValue(app, fix, false));
        // Resolved as the LOCATION and MOTION strategies resolve it.
        KLLocationValue resolved = source == ServiceComponent.LOCATION
                ? LocationResolver.getInstance().getLocation(app, storage, true, true)
                : LocationResolver.getInstance().getRecentLocation(app, storage, true, false);
        // The states are null for LOCATION contexts and the walking and driving map for MOTION
        // ones.
        return new DetectionContext(source, resolved, states);
    }

    private DetectionContext motion(MotionState walking, MotionState driving) {
        HashMap<MotionFeature, MotionState> states = new HashMap<>();
        states.put(MotionFeature.WALKING, walking);
        states.put(MotionFeature.DRIVING, driving);
        // Every motion context has the same latitude and zero speed, so only the two states differ
        // between calls.
        return iteration(ServiceComponent.MOTION, 45.46, 0f, states);
    }

    private void assertNothingScheduled() {
        // The LOCATION group is not enabled, no service was started and no alarm is set, so
        // registration stopped before any scheduling.
        assertFalse(ServiceManager.getInstance().isGroupEnabled(storage, ServiceGroup.LOCATION));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aRegisteredMotionClassHearsEachChangeOnceAndNothingIsScheduledWithoutALicence() throws Exception {
        // Registration is queued on the central thread; the empty runSync returns only after it
        // has run.
        KLMotionDetection.registerMotionDetection(app, Motion.class);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertTrue(MotionDetectionFeature.getInstance().isEnabled(storage));
        // The registered class is kept by name under settingStr281.
        assertEquals(Motion.class.getName(), storage.getStringPref(KLConstants.settingStr281));
        assertNothingScheduled();

        changes.clear();
        // The same states are evaluated twice. The second call brings no change, so exactly one
        // callback is expected.
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.ACTIVE, MotionState.NOT_ACTIVE));
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.ACTIVE, MotionState.NOT_ACTIVE));
        // Callbacks run on ConfigProvider's callback thread, and draining it makes the count final
        // before it is read.
        SdkThreads.awaitCallbacks();
        assertEquals(1, changes.size());
        assertEquals(MotionState.ACTIVE, changes.get(0).get(MotionFeature.WALKING));
    }

    /** The MOTION iteration, keeping the states it hands on to the licence gate. */
    private static class MotionWindow extends MotionDetectProcess {
        /**
         * volatile because collectLocation sets it on the iteration's thread while walking polls
         * it from the test thread.
         */
        private volatile HashMap<MotionFeature, MotionState> states;

        @Override
        protected IterationResult collectLocation(Service service, ScopedStorage storage, ServiceComponent type,
                                                  FeatureIterationParameters params, boolean changed) throws InterruptedException {
            // Only a non-null result carries states. Leaving the field null keeps the poll in
            // walking going.
            IterationResult result = super.collectLocation(service, storage, type, params, changed);
            if (result != null) {
                states = result.getLocation().getMotionStates();
            }
            return result;
        }

        /** One window in which the device reports 20 samples a second of 9.81 + amplitude * sin, two swings a second. */
        MotionState walking(Service service, Sensor accelerometer, float amplitude) throws InterruptedException {
            SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
            // Cleared first, so the poll waits for this window's states and not the previous
            // window's.
            states = null;
            // The last window's run ends before the next starts.
            while (!handleIntent(service, null, ServiceComponent.MOTION)) {
                // handleIntent returns false while a run is still busy, so it is retried every 10
                // ms until a new MOTION run is accepted.
                Thread.sleep(10);
            }
            // Samples sent before the run registers its listener would reach no one, so this waits
            // for one to appear.
            while (shadowOf(sensors).getListeners().isEmpty()) {
                Thread.sleep(10);
            }
            for (int i = 0; i < 200; i++) {
                // sin(PI * i / 5) repeats every 10 samples, two swings a second at 20 samples a
                // second, and 200 samples span 10 s. Amplitude 0 gives a constant 9.81, a still
                // device; amplitude 2 swings between 7.81 and 11.81.
                float magnitude = (float) (9.81 + amplitude * Math.sin(Math.PI * i / 5));
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, magnitude}).build());
            }
            // The 10 s window has passed for the device: its wait ends.
            while (states == null) {
                // signalWaiters wakes the run's wait so the window ends without real time passing.
                // It repeats until collectLocation has stored the states.
                signalWaiters();
                Thread.sleep(10);
            }
            return states.get(MotionFeature.WALKING);
        }

        /** A next run starts once the last window has handed its states on; it is stopped at once. */
        void stop(Service service) throws InterruptedException {
            // Acceptance of a new run shows the previous window has finished and handed its states
            // on.
            while (!handleIntent(service, null, ServiceComponent.MOTION)) {
                Thread.sleep(10);
            }
            // Waits on the run just accepted so it is not left active when the test ends.
            waitForCompletion();
        }
    }

    @Test
    public void aRestartedStepCounterCountsTheSameRunAsAFreshOne() {
        // The sensor only labels events. It is never added to a SensorManager because the listener
        // is fed directly.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        MotionSensorListener counter = new MotionSensorListener();
        int[] runs = new int[2];
        for (int pass = 0; pass < 2; pass++) {
            // reset runs before each pass, the first included, so equal step counts show that it
            // clears whatever a run leaves behind.
            counter.reset();
            for (int i = 0; i < 50; i++) {
                // The period is 6 samples with amplitude 8, so magnitudes range from 1.81 to
                // 17.81, about eight swings over 50 samples.
                float magnitude = (float) (9.81 + 8 * Math.sin(Math.PI * i / 3));
                counter.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, magnitude}).build());
            }
            runs[pass] = counter.getRunSteps();
        }
        assertEquals(runs[0], runs[1]);
    }

    @Test
    public void aStillDeviceIsNotWalkingAndAWalkingOneIsSuspectedThenWalking() throws Exception {
        KLMotionDetection.registerMotionDetection(app, Motion.class);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        // Without a licence nothing starts the MOTION iteration; it runs here as its service would run it.
        Service service = Robolectric.buildService(KLLocationService.class).get();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The run finds the accelerometer through the service's SensorManager, so it has to be
        // added there.
        shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        MotionWindow motion = new MotionWindow();

        // Walking needs two walking windows of the last three; one is a suspicion.
        assertEquals(MotionState.NOT_ACTIVE, motion.walking(service, accelerometer, 0f));
        // One walking window out of three gives only a suspicion.
        assertEquals(MotionState.SUSPECT_ACTIVE, motion.walking(service, accelerometer, 2f));
        // A second walking window makes two of the last three, which confirms walking.
        assertEquals(MotionState.ACTIVE, motion.walking(service, accelerometer, 2f));
        motion.stop(service);
        // Stops the app's background monitors so none carry over into later tests.
        BackgroundMonitors.getInstance().stop(app);
    }

    @Test
    public void drivingIsRecognisedFromTheSpeedOfSuccessiveFixes() throws Exception {
        KLMotionDetection.registerMotionDetection(app, Motion.class);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        changes.clear();

        // GPS fixes at 100 km/h, 10 s apart: suspected first, then confirmed.
        for (int i = 0; i < 2; i++) {
            // 0.0025 degrees of latitude is about 278 m, and 278 m in 10 s is 27.8 m/s, about 100
            // km/h, matching the fix's speed. The null states mean driving can only come from the
            // fixes.
            FeatureManager.getInstance().evaluateLocation(app, iteration(ServiceComponent.LOCATION, 45.46 + i * 0.0025, 27.8f, null));
            // Fix times come from System.currentTimeMillis, so advancing the clock places the next
            // fix 10 s later.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        }
        SdkThreads.awaitCallbacks();
        // Only the last reported change is checked, because earlier ones may hold the suspected
        // state.
        assertTrue(drivingReported());
    }

    private static boolean drivingReported() {
        synchronized (changes) {
            // An empty list counts as not reported. The lock matches the one Motion takes when
            // adding.
            return !changes.isEmpty() && changes.get(changes.size() - 1).get(MotionFeature.DRIVING) == MotionState.ACTIVE;
        }
    }

    @Test
    public void aDriverWhoWalksAwayInsideAGeofenceHasParked() throws Exception {
        parked = new CountDownLatch(1);
        KLMotionDetection.registerParkingDetection(app, Parked.class);
        // A 150 m IN geofence centred exactly where motion contexts put the device, so the walk
        // away starts inside it.
        KLLocation.addGeofence(app, 45.46f, 9.19f, 150f, KLGeofence.Type.IN, "car park");
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertTrue(ParkingFeature.getInstance().isEnabled(storage));
        assertNothingScheduled();

        // Driving without walking moves parking into WAITING_FOR_WALKING, which is stored under
        // settingStr231.
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.NOT_ACTIVE, MotionState.ACTIVE));
        assertEquals(ParkingFeature.ParkingState.WAITING_FOR_WALKING.name(), storage.getStringPref(KLConstants.settingStr231));
        // Walking after driving, inside the geofence, completes the parking and leads to the
        // Parked callback.
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.ACTIVE, MotionState.NOT_ACTIVE));

        SdkThreads.awaitCallbacks();
        // The timed await allows for a callback that arrives later than the drain.
        assertTrue(parked.await(5, TimeUnit.SECONDS));
        // The reported location is the resolved motion fix at latitude 45.46.
        assertEquals(45.46f, parkedAt.getLatitude(), 0f);
        // Once parking has been reported, the stored state returns to NONE.
        assertEquals(ParkingFeature.ParkingState.NONE.name(), storage.getStringPref(KLConstants.settingStr231));
    }
}
