/*
 * Adds two IN geofences through KLLocation, one beside a test location and one about 3.9 km east
 * of it, then waits for the SDK's central thread to store them. It then checks that
 * ScopedStorage's search around the location, with a 500 m distance, returns only the near
 * geofence.
 */
package com.kl.kitlocate.interfaces;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.ScopedStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLLocationGeofenceTest {

    @Test
    public void addedGeofencesAreFoundOnlyInsideTheBoxAroundALocation() {
        Context context = RuntimeEnvironment.getApplication();
        // The test location is 0.0005 degrees north and east of this centre, about 56 m and 39 m,
        // so roughly 68 m away and inside the 100 m radius.
        KLLocation.addGeofence(context, 45.4600f, 9.1900f, 100f, KLGeofence.Type.IN, "near");
        // 0.05 degrees east: about 3.9 km away at this latitude.
        KLLocation.addGeofence(context, 45.4600f, 9.2400f, 100f, KLGeofence.Type.IN, "east");
        // Queued on the SDK's central thread; a sync job behind them waits until they are done.
        ConfigProvider.getInstance().runSync(() -> { }, "test");

        Location here = new Location("gps");
        here.setLatitude(45.4605);
        here.setLongitude(9.1905);
        here.setAccuracy(10f);
        // 500 m is the search distance passed in, and the east geofence lies far beyond it.
        ArrayList<KLGeofence> near = new ScopedStorage(context)
                .loadGeofencesNear(new KLLocationValue(context, here, false), 500f);

        // A single result shows the far geofence is excluded, and getIDUser returns the name given
        // when it was added.
        assertEquals(1, near.size());
        assertEquals("near", near.get(0).getIDUser());
    }
}
