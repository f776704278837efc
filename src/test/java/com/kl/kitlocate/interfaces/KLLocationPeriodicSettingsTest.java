/*
 * Sets the periodic minimum interval through KLLocation and waits on the SDK's central thread
 * until it is stored. It then asks PeriodicFeature for location params built from a fresh GPS fix.
 * The check is that the next wake time it schedules equals that interval in milliseconds.
 */
package com.kl.kitlocate.interfaces;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.DetectionContext;
import com.kl.kitlocate.obfuscated.LocationSnapshot;
import com.kl.kitlocate.obfuscated.PeriodicFeature;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLLocationPeriodicSettingsTest {

    @Test
    public void minimumTimeIntervalSetByTheAppIsTheIntervalPeriodicFeatureSchedules() {
        Context context = RuntimeEnvironment.getApplication();
        // The interval is given in seconds as a float, so 30f is expected back as 30_000 ms.
        KLLocation.setPeriodicMinimumTimeInterval(context, 30f);
        // Queued on the SDK's central thread; a sync job behind it waits until it is done.
        ConfigProvider.getInstance().runSync(() -> { }, "test");

        Location fix = new Location("gps");
        fix.setLatitude(45.46);
        fix.setLongitude(9.19);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        ScopedStorage storage = new ScopedStorage(context);
        // The context is marked as coming from the LOCATION component and carries the fix. The
        // null third argument means there are no motion states.
        DetectionContext request = new DetectionContext(ServiceComponent.LOCATION, new KLLocationValue(context, fix, false), null);

        // First report: the next wake is one full interval away, in ms.
        long next = PeriodicFeature.getInstance()
                .buildLocationParams(context, storage, new LocationSnapshot(storage, request), 0)
                .getLocationTime();
        // A mismatch means the setting did not reach storage before the params were built, or the
        // conversion from seconds to milliseconds changed.
        assertEquals(30_000L, next);
    }
}
