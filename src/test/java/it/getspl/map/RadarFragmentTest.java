package it.getspl.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.settings.preferences.SplitSettings;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home map as the user sees it, signed in as Ada afresh, with the people of
 * stubs/server/standin/data.json where the stand-in backend keeps them (alert radius 1000 m).
 */
@RunWith(RobolectricTestRunner.class)
public class RadarFragmentTest {

    private static final LatLng FINN = new LatLng(45.4645, 9.1925);
    /** Finn is 60 m away, Ben 240 m. */
    private static final LatLng OLD_TOWN = new LatLng(45.4641, 9.1919);
    /** 940 m east of Finn; Ben and Cleo are over a kilometre away. */
    private static final LatLng EAST_OF_FINN = new LatLng(45.4645, 9.2045);
    /** 400 m south of Dan, who is seen at the market; nobody else within a kilometre. */
    private static final LatLng NEAR_DAN = new LatLng(45.4814, 9.2300);
    /** Nobody's place. */
    private static final LatLng NOWHERE = new LatLng(45.60, 9.40);

    @Before
    public void signIn() throws Exception {
        StandInSession.signInAfresh(Robolectric.buildActivity(Activity.class).setup().get());
        SplitSettings.setIsFirstShowMap(false);
        SplitSettings.setIsFirstCoastIsClear(false);
    }

    /** The answers to what a test started (the home map's refreshes, a fix sent) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aDeviceFixShowsMeOnTheMapAndReachesTheBackend() {
        StandInSession.avoid(StandInSession.avoided(1004, "Dan Pike"));
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No position known yet: the map waits for the GPS.
        HomeActivity home = home(new LatLng(0, 0));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(NEAR_DAN.latitude);
        fix.setLongitude(NEAR_DAN.longitude);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(markerAt(home, NEAR_DAN));
        // Told where I am, the backend alerts me that Dan is near.
        awaitAlertThatDanIsNear();
    }

    @Test
    public void scanningRunsTheRadarThenRedrawsWhoIsNear() {
        StandInSession.avoid(StandInSession.avoided(1006, "Finn Hale"));
        HomeActivity home = home(EAST_OF_FINN);
        View banner = view(home, R.id.warn_your_friends_dialog);
        // The first refresh has found Finn; zoomed in on him as the scan zooms, his pin is drawn.
        StandInSession.await(() -> {
            boolean zoomed = map(home).getCameraPosition().zoom == 15;
            map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(FINN, 15));
            return zoomed && banner.getVisibility() == View.VISIBLE && markerAt(home, FINN) != null;
        });

        View radar = startScan(home);
        assertEquals(View.INVISIBLE, view(home, R.id.scan_btn).getVisibility());
        assertEquals(View.GONE, banner.getVisibility());

        finishScan(radar);
        assertFalse(radar.isShown());
        assertEquals(View.VISIBLE, view(home, R.id.scan_btn).getVisibility());
        assertEquals("Finn Hale is near you", ((TextView) banner.findViewById(R.id.info_text)).getText().toString());
        StandInSession.await(() -> markerAt(home, FINN) != null);
    }

    @Test
    public void aScanWithNobodyAroundSaysTheCoastIsClearButNotTheFirstTime() {
        SplitSettings.setIsFirstCoastIsClear(true);
        HomeActivity home = home(NOWHERE);
        View banner = view(home, R.id.message_dialog);

        finishScan(startScan(home));
        assertEquals(View.GONE, banner.getVisibility());

        finishScan(startScan(home));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("The coast is clear",
                ((TextView) banner.findViewById(R.id.message_dialog_title)).getText().toString());
    }

    @Test
    public void someoneAvoidedWithinTheAlertRadiusTurnsMyDotIntoTheEscapeArrow() {
        StandInSession.avoid(StandInSession.avoided(1006, "Finn Hale"));
        HomeActivity home = home(EAST_OF_FINN);

        // My marker's picture: the dot is 50 px wide, the escape arrow 200 px.
        StandInSession.await(() -> markerAt(home, EAST_OF_FINN) != null
                && markerAt(home, EAST_OF_FINN).getScreenBounds(new Point(), home.getResources()).width() == 200);
    }

    @Test
    public void eachRefreshPeriodTheMapLooksAgainWhoIsAround() {
        StandInSession.avoid(StandInSession.avoided(1006, "Finn Hale"));
        HomeActivity home = home(OLD_TOWN);
        TextView banner = (TextView) view(home, R.id.warn_your_friends_dialog).findViewById(R.id.info_text);
        StandInSession.await(() -> banner.getText().toString().equals("Finn Hale is near you"));

        StandInSession.avoid(StandInSession.avoided(1002, "Ben Ortiz"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Finn Hale is near you", banner.getText().toString());
        // A refresh period later (60 s in the backend's settings) the map has looked again.
        StandInSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            return banner.getText().toString().equals("2 people you avoid are near you");
        });
    }

    @Test
    public void theLocationUpdateDueLaterReachesTheBackendWhenDue() {
        StandInSession.avoid(StandInSession.avoided(1004, "Dan Pike"));
        // The next update of my place on the server is due in a minute.
        SplitSettings.setUpdateLocationOnServerTime(System.currentTimeMillis() + 60000);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home(NOWHERE);
        StandInSession.settle();
        // Meanwhile I have walked to 400 m from Dan; a minute on, the server learns it and alerts me.
        SplitSettings.setLastMyPositionLatitude(NEAR_DAN.latitude);
        SplitSettings.setLastMyPositionLongitude(NEAR_DAN.longitude);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitAlertThatDanIsNear();
    }

    @Test
    public void tryingAgainWithLocationOffAsksAgain() {
        // Location services are off: the map says it can't find me.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = home(NOWHERE);
        Dialog prompt = ReflectionHelpers.getField(radar(home), "mCantDeterminatLocationDialog");
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.yes_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isShowing());
    }

    /**
     * Presses Scan and returns the turning radar once the reload is done and has told it to stop.
     * Frames wait for the clock from here on, one a millisecond, so the radar turns with it.
     */
    private static View startScan(HomeActivity home) {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        view(home, R.id.scan_btn).performClick();
        StandInSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            View radar = ShadowDialog.getLatestDialog().findViewById(R.id.active_image);
            return radar != null && radar.isShown() && radar.getAnimation().getRepeatCount() == 0;
        });
        return ShadowDialog.getLatestDialog().findViewById(R.id.active_image);
    }

    /** Lets the radar finish its turn, a frame at a time. */
    private static void finishScan(View radar) {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        for (int frame = 0; frame < 30 && radar.isShown(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ShadowChoreographer.setPaused(false);
    }

    private static HomeActivity home(LatLng storedPosition) {
        SplitSettings.setLastMyPositionLatitude(storedPosition.latitude);
        SplitSettings.setLastMyPositionLongitude(storedPosition.longitude);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static RadarFragment radar(HomeActivity home) {
        return (RadarFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View view(HomeActivity home, int id) {
        return radar(home).getView().findViewById(id);
    }

    private static GoogleMap map(HomeActivity home) {
        return ((TransparentSupportMapFragment) radar(home).getChildFragmentManager()
                .findFragmentById(R.id.radar_map_container)).getMap();
    }

    /** The marker the map holds at the place, or null. */
    private static Marker markerAt(HomeActivity home, LatLng place) {
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map(home), "mMarkers")) {
            if (place.equals(marker.getPosition())) {
                return marker;
            }
        }
        return null;
    }

    /** Waits until the backend has alerted me that Dan (Instagram 1004) is near. */
    private static void awaitAlertThatDanIsNear() {
        StandInSession.await(() -> {
            StandInSession.Result<List<FeedItem>> feeds = new StandInSession.Result<>();
            SplitApplication.getModelHolder().getFeedsManager().getAllFeeds(0, true, feeds);
            for (FeedItem feed : feeds.get()) {
                if (feed.getFeedType() == FeedType.SplitUserIsNear && feed.getUser().getNetworkId(NetworkCode.INSTAGRAM) == 1004) {
                    return true;
                }
            }
            return false;
        });
    }
}
