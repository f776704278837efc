/*
 * Builds the home map with me stored at OLD_TOWN and taps at the screen points of chosen places
 * through InfoWindowManagerTest.tapUntil, retrying until the expected effect appears. One test
 * reads Finn's position back from the model's targets and expects his who-with window. The other
 * saves a park through DangerZonesTest and expects a tap near it to start DangerZoneActivity
 * carrying that same Place.
 */
package it.getspl.map;

import static it.getspl.map.infowindow.InfoWindowManagerTest.home;
import static it.getspl.map.infowindow.InfoWindowManagerTest.tapUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.dangerzone.DangerZoneActivity;
import it.getspl.dangerzone.DangerZonesTest;
import it.getspl.main.SplitApplication;
import it.getspl.model.MapDataManager;
import it.getspl.model.ModelHolder;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.SplitSettings;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a marker of the home map, found where it is drawn, does what that marker is for. */
@RunWith(RobolectricTestRunner.class)
public class RadarMarkerTapTest {

    /**
     * The stored position of me for both tests.
     */
    private static final LatLng OLD_TOWN = new LatLng(45.4641, 9.1919);

    @Before
    public void signIn() throws Exception {
        // Each test starts from a fresh sign-in, so avoided people and saved zones do not carry
        // over.
        StandInSession.signInAfresh(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The answers to what a test started (the zone's save, the home map's refreshes) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void tappingAnAvoidedPersonsMarkerOpensTheirWindow() {
        ModelHolder model = SplitApplication.getModelHolder();
        StandInSession.avoid(StandInSession.avoided(1006, "Finn Hale"));
        StandInSession.Result<Boolean> located = new StandInSession.Result<>();
        // My location is sent and its answer read before the targets are fetched, so Finn's
        // position is looked up around OLD_TOWN.
        model.getMapDataManager().updateLocationData(MapDataManager.NO_PLACE_ID, OLD_TOWN, located, true);
        located.get();
        // Finn's position comes from the model, so the tap follows wherever the backend places
        // him.
        LatLng finnAt = positionOf(model, 1006);
        // Finn has company, and the who-with feature is not taken yet: his window offers it.
        SplitSettings.setIsWhoWithPosted(false);

        Fragment radar = home(OLD_TOWN);
        View window = radar.getView().findViewById(R.id.get_who_with_info_window);
        // Zoom 18 with dy −5 taps five pixels above Finn's position, on his pin.
        tapUntil(radar, 18, -5, () -> window.getVisibility() == View.VISIBLE, finnAt);

        assertEquals("Finn Hale", ((TextView) window.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void tappingASavedPlaceOpensItsDangerZone() {
        Place park = DangerZonesTest.saveRiversidePark().getIntent().getParcelableExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE);

        Fragment radar = home(OLD_TOWN);
        // The lambda cannot assign a local, so each attempt stores the intent it read here for the
        // check at the end.
        AtomicReference<Intent> opened = new AtomicReference<>();
        tapUntil(radar, 18, -5, () -> {
            // getNextStartedActivity removes the intent it returns, so intents for other screens
            // are dropped and the next retry sees only newer ones.
            opened.set(shadowOf(radar.getActivity()).getNextStartedActivity());
            return opened.get() != null && opened.get().getComponent().getClassName().equals(DangerZoneActivity.class.getName());
        }, new LatLng(45.4600, 9.1850));

        assertEquals(park, opened.get().getParcelableExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE));
    }

    private static LatLng positionOf(ModelHolder model, long instagramId) {
        StandInSession.Result<List<UserTarget>> targets = new StandInSession.Result<>();
        model.getMapDataManager().getTargets(MapDataManager.NO_PLACE_ID, null, targets);
        for (UserTarget target : targets.get()) {
            if (target.avoidedUser.getInstagramID() == instagramId) {
                return new LatLng(target.avoidedUser.getLatitude(), target.avoidedUser.getLongitude());
            }
        }
        // A person who is missing fails the test with their Instagram id, not with a null
        // position.
        throw new AssertionError("not on the map: " + instagramId);
    }
}
