package com.kl.kitlocate.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.obfuscated.BackgroundMonitors;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceComponent;
import com.kl.kitlocate.obfuscated.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The SDK's services handling the start intents that its alarms (or Android) deliver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLServicesTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Intent start(Context context, Class<?> service, ServiceComponent component, int key) {
        return new Intent(context, service).setAction(component.name()).putExtra("SERVICE_KEY", key);
    }

    private static void awaitStopped(Service service) throws InterruptedException {
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(service.getClass().getSimpleName(), shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aLocationStartStoresTheFixItWaitsForThenStopsAtTheLicenceGate() throws Exception {
        ScopedStorage storage = new ScopedStorage(app);
        KLLocationService service = Robolectric.buildService(KLLocationService.class,
                start(app, KLLocationService.class, ServiceComponent.LOCATION, 0)).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(
                start(app, KLLocationService.class, ServiceComponent.LOCATION, 0), 0, 1));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(9.19);
        fix.setAccuracy(30f);
        for (int i = 0; i < 100 && !storage.loadLocationValue(3001L, null).isLocationFound(); i++) {
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(45.5f, storage.loadLocationValue(3001L, null).getLatitude(), 0f);

        // Without a licence no next run is scheduled: the group is stopped with its service. That
        // happens on the location task's thread, in the refresh the task queues there after storing
        // the fix: wait for the task, then the refresh, so they can't open the next test's database.
        SdkThreads.awaitRun(ServiceComponent.LOCATION.getStrategy());
        awaitStopped(service);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // The iteration started the SDK's receivers and signal monitor, which only a shutdown stops.
        BackgroundMonitors.getInstance().stop(app);
    }

    @Test
    public void aStaleOrMisdirectedStartStopsTheServiceWithoutRunning() throws Exception {
        // The counter is bumped on every cancel, so an intent of an older alarm carries a lower one.
        KLLocationService stale = Robolectric.buildService(KLLocationService.class).create().get();
        stale.onStartCommand(start(app, KLLocationService.class, ServiceComponent.LOCATION, 5), 0, 1);
        KLAccelerometerService misdirected = Robolectric.buildService(KLAccelerometerService.class).create().get();
        misdirected.onStartCommand(start(app, KLAccelerometerService.class, ServiceComponent.LOCATION, 0), 0, 1);

        awaitStopped(stale);
        awaitStopped(misdirected);
        // Each start command runs on a thread of its own, which stops the service inside the
        // manager's lock and then drops its entry: wait for both threads to leave the lock.
        synchronized (ServiceManager.getInstance()) {
        }
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertFalse(new ScopedStorage(app).loadLocationValue(3001L, null).isLocationFound());
    }
}
