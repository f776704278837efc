package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationResolver.getInstance().getHistory().clear();
    }

    @Test
    public void aDeviceFixReachesTheResolverHistoryUntilTheProviderStops() {
        GoogleLocationProvider provider = new GoogleLocationProvider(app);
        provider.start(true);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager).simulateLocation(fix(45.5f));
        shadowOf(Looper.getMainLooper()).idle();
        provider.stop();
        shadowOf(locationManager).simulateLocation(fix(46.5f));
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<LocationCandidate> gps = LocationResolver.getInstance().getHistory()
                .snapshot(new ScopedStorage(app)).getGpsHistory().listBetween(Long.MIN_VALUE, Long.MAX_VALUE);
        assertEquals(1, gps.size());
        assertEquals(45.5f, gps.get(0).getLocation().getLatitude(), 0f);
    }

    @Test
    public void locationAvailabilityFollowsTheDeviceProviders() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(3, PlayServicesChecker.getAvailabilityStatus(app));
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(0, PlayServicesChecker.getAvailabilityStatus(app));
    }

    @Test
    public void networkChecksFollowTheDeviceNetworks() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        assertTrue(ConnectivityChecker.isConnected(app));
        assertTrue(PlayServicesChecker.getInstance().isWifiConnected(app));
        assertFalse(NetworkChecker.isConnected(app));
        assertFalse(PlayServicesChecker.getInstance().isWifiEnabled(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectivityChecker.isConnected(app));
    }

    @Test
    public void theSignalLevelIsFollowedBetweenStartAndStop() {
        SignalMonitor monitor = SignalMonitor.getInstance();
        monitor.start(app);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
        assertEquals(4, monitor.getSignalStrength());
        monitor.stop(app);
        assertEquals(-6488, monitor.getSignalStrength());
    }

    private static Location fix(float latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(9.0);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
