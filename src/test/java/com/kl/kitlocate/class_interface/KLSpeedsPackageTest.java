package com.kl.kitlocate.class_interface;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.kl.kitlocate.obfuscated.ScopedStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLSpeedsPackageTest {

    private static KLLocationValue fix(Context context, double latitude) {
        Location location = new Location("network");
        location.setLatitude(latitude);
        location.setLongitude(9.19);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return new KLLocationValue(context, location, false);
    }

    @Test
    public void twoFixesTenSecondsApartGiveTheStoredSpeedBounds() {
        Context context = RuntimeEnvironment.getApplication();
        ScopedStorage storage = new ScopedStorage(context);

        // The first fix only seeds the stored reference locations.
        assertFalse(KLSpeedsPackage.compute(context, storage, fix(context, 45.46)).isValid());

        // About 1112 m north, 10 s later: 400 km/h, bounded by the accuracy circles.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KLSpeedsPackage computed = KLSpeedsPackage.compute(context, storage, fix(context, 45.47));

        KLSpeedsPackage stored = KLSpeedsPackage.getCurrentSpeedPackage(context);
        assertTrue(stored.isValid());
        assertEquals(computed.getSpeedInKmPerHour(), stored.getSpeedInKmPerHour(), 0f);
        assertTrue(stored.getSpeedInKmPerHour() > 390f && stored.getSpeedInKmPerHour() < 400.4f);
        assertTrue(stored.getOptionalSpeedInKmPerHour() > 400.4f && stored.getOptionalSpeedInKmPerHour() < 410f);
    }

    @Test
    public void aStationaryFixResetsTheReferenceAndAMovingOneKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ScopedStorage storage = new ScopedStorage(context);
        // Without a reference the first fix seeds both stored locations.
        KLSpeedsPackage.clearStored(storage);
        KLSpeedsPackage.compute(context, storage, fix(context, 45.46));

        // The same place 10 s later: the circles coincide, so the reference moves here.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KLLocationValue stationary = fix(context, 45.46);
        KLSpeedsPackage still = KLSpeedsPackage.compute(context, storage, stationary);
        assertFalse(still.isValid());
        assertEquals(0f, still.getOptionalSpeedInKmPerHour(), 0f);
        assertTrue(storage.loadLocationValue(3006L, null).isEqual(stationary));

        // About 8 m north 10 s later, within the 5 m + 5 m noise but overlapping little: the
        // reference stays and bounds the speed by (8 + 10) m / 10 s, about 6.5 km/h.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KLLocationValue moved = fix(context, 45.46007);
        KLSpeedsPackage moving = KLSpeedsPackage.compute(context, storage, moved);
        assertTrue(moving.isValid());
        assertEquals(0f, moving.getSpeedInKmPerHour(), 0f);
        assertTrue(moving.getOptionalSpeedInKmPerHour() > 6f && moving.getOptionalSpeedInKmPerHour() < 7f);
        assertTrue(storage.loadLocationValue(3006L, null).isEqual(stationary));
        assertTrue(storage.loadLocationValue(3007L, null).isEqual(moved));
    }

    @Test
    public void aMoveIsTimedFromTheReferenceFixNotFromTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        ScopedStorage storage = new ScopedStorage(context);
        KLSpeedsPackage.clearStored(storage);
        KLSpeedsPackage.compute(context, storage, fix(context, 45.46));

        // About 8 m north 10 s later: within the noise, so only the last location moves on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KLSpeedsPackage.compute(context, storage, fix(context, 45.46007));

        // About 1112 m from the reference 20 s after it: about 198 km/h, not twice that.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KLSpeedsPackage moving = KLSpeedsPackage.compute(context, storage, fix(context, 45.47));
        assertTrue(moving.isValid());
        assertTrue(moving.getSpeedInKmPerHour() > 190f && moving.getSpeedInKmPerHour() < 200.2f);
    }
}
