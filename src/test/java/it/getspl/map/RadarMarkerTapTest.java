package it.getspl.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.dangerzone.DangerZoneActivity;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.model.MapDataManager;
import it.getspl.model.ModelHolder;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.SplitSettings;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a marker of the home map, found where it is drawn, does what that marker is for. */
@RunWith(RobolectricTestRunner.class)
public class RadarMarkerTapTest {

    @Before
    public void signIn() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void tappingAnAvoidedPersonsMarkerOpensTheirWindow() {
        ModelHolder model = SplitApplication.getModelHolder();
        UserInfo finn = new UserInfo();
        finn.setNetworkId(NetworkCode.INSTAGRAM, 1006);
        finn.setName("Finn Hale");
        finn.setAvoided(true);
        StandInSession.Result<Boolean> avoided = new StandInSession.Result<>();
        model.getUserListManager().updateAvoidStatus(Collections.singletonList(finn), avoided);
        avoided.get();
        StandInSession.Result<Boolean> located = new StandInSession.Result<>();
        model.getMapDataManager().updateLocationData(MapDataManager.NO_PLACE_ID, new LatLng(45.4641, 9.1919), located, true);
        located.get();
        LatLng finnAt = positionOf(model, 1006);
        // Finn has company, and the who-with feature is not taken yet: his window offers it.
        SplitSettings.setIsWhoWithPosted(false);

        Fragment radar = radarOf(Robolectric.buildActivity(HomeActivity.class).setup().get());
        View window = radar.getView().findViewById(R.id.get_who_with_info_window);
        tapUntil(radar, finnAt, () -> window.getVisibility() == View.VISIBLE);

        assertEquals("Finn Hale", ((TextView) window.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void tappingASavedPlaceOpensItsDangerZone() {
        Place park = new Place();
        park.setPlaceID("pl-riverside");
        park.setName("Riverside Park");
        park.setCoordinates(45.4600, 9.1850);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangerZoneActivity.class)
                .putExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE, park);
        DangerZoneActivity zone = Robolectric.buildActivity(DangerZoneActivity.class, intent).setup().get();
        StandInSession.await(() -> zone.findViewById(R.id.save_danger_zone).isEnabled());
        zone.findViewById(R.id.save_danger_zone).performClick();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AtomicReference<Intent> opened = new AtomicReference<>();
        tapUntil(radarOf(home), new LatLng(45.4600, 9.1850), () -> {
            opened.set(shadowOf(home).getNextStartedActivity());
            return opened.get() != null && opened.get().getComponent().getClassName().equals(DangerZoneActivity.class.getName());
        });

        assertEquals(park, opened.get().getParcelableExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE));
    }

    private static Fragment radarOf(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Centres the map close on the place, then taps just above it (pins stand on their place) until the condition holds. */
    private static void tapUntil(Fragment radar, LatLng place, BooleanSupplier condition) {
        TransparentSupportMapFragment mapFragment = (TransparentSupportMapFragment) radar.getChildFragmentManager()
                .findFragmentById(R.id.radar_map_container);
        GoogleMap map = mapFragment.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 18));
        StandInSession.await(() -> {
            Point pin = map.getProjection().toScreenLocation(place);
            long now = SystemClock.uptimeMillis();
            mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x, pin.y - 5, 0));
            mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pin.x, pin.y - 5, 0));
            return condition.getAsBoolean();
        });
    }

    private static LatLng positionOf(ModelHolder model, long instagramId) {
        StandInSession.Result<List<UserTarget>> targets = new StandInSession.Result<>();
        model.getMapDataManager().getTargets(MapDataManager.NO_PLACE_ID, null, targets);
        for (UserTarget target : targets.get()) {
            if (target.avoidedUser.getInstagramID() == instagramId) {
                return new LatLng(target.avoidedUser.getLatitude(), target.avoidedUser.getLongitude());
            }
        }
        throw new AssertionError("not on the map: " + instagramId);
    }
}
