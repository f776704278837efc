/*
 * Tests the periodic feature's choice of whether to report a fix and when to wake next. The setup
 * uses a 100 m minimum distance and a 60 s minimum interval, with both required unless a test
 * changes that. evaluate stores a fix as entry 3001 and reads the wake time the feature asks for.
 * lastReport reads the stored time of the last report, which stays the same when a fix is not
 * reported. The shadow clock is advanced between evaluations to model elapsed time.
 */
package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.shared.KLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeriodicScheduleTest {
    private Application app;
    private ScopedStorage storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
        KLLocation.setPeriodicMinimumDistance(app, 100f);
        KLLocation.setPeriodicMinimumTimeInterval(app, 60f);
        KLLocation.setPeriodicBothDistanceAndTimeRequired(app, true);
        // Settles the periodic settings just written before any evaluation reads them.
        ConfigProvider.getInstance().runSync(() -> { }, "test");
    }

    /**
     * Evaluates a fix the way an iteration does (the resolver has stored it as entry 3001) and
     * returns the next wake time the periodic feature asks for.
     */
    private long evaluate(double latitude) {
        KLLocationValue fix = new KLLocationValue(app, StorageTablesTest.location(latitude, 9.19), false);
        // The snapshot reads the fix from storage, so the entry is written before the params are
        // built.
        storage.updateLocationEntry(3001L, fix);
        return PeriodicFeature.getInstance().buildLocationParams(app, storage,
                new LocationSnapshot(storage, new DetectionContext(ServiceComponent.LOCATION, fix, null)), 0L).getLocationTime();
    }

    private long lastReport() {
        return storage.getLongPref(KLConstants.periodicLastCallTime);
    }

    @Test
    public void withNeitherCriterionMetNothingIsReportedAndTheWakeIsTheRestOfTheInterval() {
        // The first fix asks for a full 60 s wake.
        assertEquals(60_000L, evaluate(45.46));
        long reported = lastReport();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));

        // About 11 m further, 20 s later.
        assertEquals(40_000L, evaluate(45.4601));
        assertEquals(reported, lastReport());
    }

    @Test
    public void aMoveBeforeTheIntervalIsReportedOnlyWhenBothAreNotRequired() {
        evaluate(45.46);
        long reported = lastReport();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));

        // About 1.1 km further, half the interval later.
        assertEquals(30_000L, evaluate(45.47));
        assertEquals(reported, lastReport());

        KLLocation.setPeriodicBothDistanceAndTimeRequired(app, false);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertEquals(60_000L, evaluate(45.47));
        // Now reported: the report time moves by the 30 s the clock advanced, and the wake starts
        // a full 60 s interval again.
        assertEquals(reported + 30_000L, lastReport());
    }

    @Test
    public void theNextAlarmIsTheEarliestOfTheResponseTimeAndTheFeaturesRequests() {
        // Starts the periodic feature, so the feature manager's evaluation includes its 60 s
        // request.
        PeriodicFeature.getInstance().startFeature(app, false, null);
        ServiceContainer.getInstance().getConfigStore().saveConfig(app, KLConstants.responseTimeSetting.getTime(), "90000");
        KLLocationValue fix = new KLLocationValue(app, StorageTablesTest.location(45.46, 9.19), false);
        storage.updateLocationEntry(3001L, fix);
        DetectionContext request = new DetectionContext(ServiceComponent.LOCATION, fix, null);
        // A 90 s response time is later than the feature's 60 s, so 60 000 wins.
        assertEquals(60_000L, FeatureManager.getInstance().evaluateLocation(app, request).getLocationTime());

        ServiceContainer.getInstance().getConfigStore().saveConfig(app, KLConstants.responseTimeSetting.getTime(), "25000");
        // A 25 s response time is earlier, so it wins over the feature's 60 s.
        assertEquals(25_000L, FeatureManager.getInstance().evaluateLocation(app, request).getLocationTime());
    }
}
