/*
 * Tests how geofences decide entry. The first test decides in, out or between from how a fix's
 * accuracy circle overlaps the geofence. The second checks the timing of in-verification, and the
 * third follows a stored geofence through GeofenceFeature to the app's callback class. Before each
 * test, setUp writes the decision ratios to the config store: provider ratios off, in 0.5, out
 * 0.0, and intermediate bounds 1.0 and 0.0. Every proximity result below depends on those values.
 */
package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLGeofenceResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceDecisionTest {
    private Application app;
    private ScopedStorage storage;

    /**
     * The feature is handed this class rather than an instance, so the entered ids and the latch
     * are static. The latch lets the test wait for geofenceIn, which arrives on another thread.
     */
    public static class Entered implements IKLGeofenceResponse {
        static final ArrayList<String> ids = new ArrayList<>();
        static CountDownLatch called = new CountDownLatch(1);

        public void geofenceIn(Context context, ArrayList<KLGeofence> geofences) {
            ids.add(geofences.get(0).getIDUser());
            called.countDown();
        }

        public void geofenceInArm(Context context, ArrayList<KLGeofence> geofences) {
        }

        public void geofenceOut(Context context, ArrayList<KLGeofence> geofences) {
        }

        public void geofenceOutArm(Context context, ArrayList<KLGeofence> geofences) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
        ConfigReader config = ServiceContainer.getInstance().getConfigStore();
        config.saveConfig(app, KLConstants.useProviderRatios.getTime(), "false");
        config.saveConfig(app, KLConstants.inRatio.getTime(), "0.5");
        config.saveConfig(app, KLConstants.outRatio.getTime(), "0.0");
        config.saveConfig(app, KLConstants.intermediateUpperRatio.getTime(), "1.0");
        config.saveConfig(app, KLConstants.intermediateLowerRatio.getTime(), "0.0");
    }

    /**
     * Builds a fix at the given latitude and longitude 9.19 with the given accuracy in metres, so
     * only distance and accuracy vary between cases.
     */
    private KLLocationValue fix(double latitude, float accuracy) {
        Location location = StorageTablesTest.location(latitude, 9.19);
        location.setAccuracy(accuracy);
        return new KLLocationValue(app, location, false);
    }

    @Test
    public void theOverlapOfFixAndCircleDecidesInOutOrBetween() {
        KLGeofence home = new KLGeofence(45.46f, 9.19f, 150f, KLGeofence.Type.IN);
        // 0.00135 degrees of latitude is about 150 m: a fix centred on the circle's edge.
        assertEquals(KLGeofence.Proximity.IN, home.getProximity(app, storage, fix(45.46, 10f), 150f));
        // With its centre on the edge, the 100 m fix lies partly inside and partly outside the
        // circle, so under the ratios above it is neither IN nor OUT.
        assertEquals(KLGeofence.Proximity.INTERMEDIATE, home.getProximity(app, storage, fix(45.46135, 100f), 150f));
        // 0.01 degrees of latitude is about 1.1 km north, far beyond the 150 m radius and the 10 m
        // accuracy.
        assertEquals(KLGeofence.Proximity.OUT, home.getProximity(app, storage, fix(45.47, 10f), 150f));
    }

    @Test
    public void anEntryCountsOnceTheInWindowLessTheThresholdHasPassed() {
        KLGeofence home = new KLGeofence(45.46f, 9.19f, 150f, KLGeofence.Type.IN)
                .setInVerificationCounter(2).setInVerificationTime(30);
        long now = 1_000_000L;
        // The first call at now does not count the entry yet.
        assertFalse(home.tryCountIn(app, now, 15_000L));
        // At 44,999 ms after now, the entry still does not count.
        assertFalse(home.tryCountIn(app, now + 44_999L, 15_000L));
        // The entry counts from 45,000 ms. That matches 2 × 30 s = 60,000 ms less the 15,000 ms
        // threshold.
        assertTrue(home.tryCountIn(app, now + 45_000L, 15_000L));
    }

    @Test
    public void aStoredGeofenceIsEnteredThroughTheFeatureAndItsTriggerIsConsumed() throws Exception {
        // The latch is static, so a fresh one keeps a count-down from an earlier run from passing
        // the wait below.
        Entered.called = new CountDownLatch(1);
        GeofenceFeature.getInstance().startFeature(app, false, Entered.class);
        KLGeofence home = new KLGeofence(45.46f, 9.19f, 150f, KLGeofence.Type.IN)
                .setIDUser("home").setInVerificationCounter(0).setTrigger(1);
        long id = storage.saveGeofence(home);

        KLLocationValue inside = fix(45.46, 10f);
        // The inside fix is stored as the location entry before the feature builds its params from
        // storage.
        storage.updateLocationEntry(3001L, inside);
        // The snapshot carries a LOCATION-component detection at the inside fix, which is what
        // makes the feature decide an entry for the saved geofence.
        GeofenceFeature.getInstance().buildParams(app, storage,
                new LocationSnapshot(storage, new DetectionContext(ServiceComponent.LOCATION, inside, null)), 0L);

        // The entry reaches the app's class on the SDK's callback thread, which logs the call after it.
        SdkThreads.awaitCallbacks();
        assertTrue(Entered.called.await(5, TimeUnit.SECONDS));
        // The static list can hold ids from earlier runs, so only the last one is checked.
        assertEquals("home", Entered.ids.get(Entered.ids.size() - 1));
        // Reading the geofence back by its saved id shows the trigger dropped from 1 to 0.
        assertEquals(0, storage.findGeofenceById(id).getTrigger());
    }
}
