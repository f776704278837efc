package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionFeature;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionState;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.DetectionContext;
import com.kl.kitlocate.obfuscated.FeatureManager;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.MotionDetectionFeature;
import com.kl.kitlocate.obfuscated.ParkingFeature;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceComponent;
import com.kl.kitlocate.obfuscated.ServiceGroup;
import com.kl.kitlocate.obfuscated.ServiceManager;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLMotionResponse;
import com.kl.kitlocate.utilities.interfaces.IKLParkingResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
    private static final List<HashMap<MotionFeature, MotionState>> changes = new ArrayList<>();
    private static CountDownLatch parked;
    private static KLLocationValue parkedAt;
    private Application app;
    private ScopedStorage storage;

    public static class Motion implements IKLMotionResponse {
        public void onMotionStateChanged(Context context, HashMap<MotionFeature, MotionState> states) {
            synchronized (changes) {
                changes.add(states);
            }
        }
    }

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
        LocationResolver.getInstance().getHistory().addLocation(app, new KLLocationValue(app, fix, false));
        // Resolved as the LOCATION and MOTION strategies resolve it.
        KLLocationValue resolved = source == ServiceComponent.LOCATION
                ? LocationResolver.getInstance().getLocation(app, storage, true, true)
                : LocationResolver.getInstance().getRecentLocation(app, storage, true, false);
        return new DetectionContext(source, resolved, states);
    }

    private DetectionContext motion(MotionState walking, MotionState driving) {
        HashMap<MotionFeature, MotionState> states = new HashMap<>();
        states.put(MotionFeature.WALKING, walking);
        states.put(MotionFeature.DRIVING, driving);
        return iteration(ServiceComponent.MOTION, 45.46, 0f, states);
    }

    private void assertNothingScheduled() {
        assertFalse(ServiceManager.getInstance().isGroupEnabled(storage, ServiceGroup.LOCATION));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aRegisteredMotionClassHearsEachChangeOnceAndNothingIsScheduledWithoutALicence() throws Exception {
        KLMotionDetection.registerMotionDetection(app, Motion.class);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertTrue(MotionDetectionFeature.getInstance().isEnabled(storage));
        assertEquals(Motion.class.getName(), storage.getStringPref(KLConstants.settingStr281));
        assertNothingScheduled();

        changes.clear();
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.ACTIVE, MotionState.NOT_ACTIVE));
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.ACTIVE, MotionState.NOT_ACTIVE));
        for (int i = 0; i < 100 && changes.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(1, changes.size());
        assertEquals(MotionState.ACTIVE, changes.get(0).get(MotionFeature.WALKING));
    }

    @Test
    public void drivingIsRecognisedFromTheSpeedOfSuccessiveFixes() throws Exception {
        KLMotionDetection.registerMotionDetection(app, Motion.class);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        changes.clear();

        // GPS fixes at 100 km/h, 10 s apart: suspected first, then confirmed.
        for (int i = 0; i < 2; i++) {
            FeatureManager.getInstance().evaluateLocation(app, iteration(ServiceComponent.LOCATION, 45.46 + i * 0.0025, 27.8f, null));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        }
        for (int i = 0; i < 100 && !drivingReported(); i++) {
            Thread.sleep(50);
        }
        assertTrue(drivingReported());
    }

    private static boolean drivingReported() {
        synchronized (changes) {
            return !changes.isEmpty() && changes.get(changes.size() - 1).get(MotionFeature.DRIVING) == MotionState.ACTIVE;
        }
    }

    @Test
    public void aDriverWhoWalksAwayInsideAGeofenceHasParked() throws Exception {
        parked = new CountDownLatch(1);
        KLMotionDetection.registerParkingDetection(app, Parked.class);
        KLLocation.addGeofence(app, 45.46f, 9.19f, 150f, KLGeofence.Type.IN, "car park");
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertTrue(ParkingFeature.getInstance().isEnabled(storage));
        assertNothingScheduled();

        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.NOT_ACTIVE, MotionState.ACTIVE));
        assertEquals(ParkingFeature.ParkingState.WAITING_FOR_WALKING.name(), storage.getStringPref(KLConstants.settingStr231));
        FeatureManager.getInstance().evaluateLocation(app, motion(MotionState.ACTIVE, MotionState.NOT_ACTIVE));

        assertTrue(parked.await(5, TimeUnit.SECONDS));
        assertEquals(45.46f, parkedAt.getLatitude(), 0f);
        assertEquals(ParkingFeature.ParkingState.NONE.name(), storage.getStringPref(KLConstants.settingStr231));
    }
}
