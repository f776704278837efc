/*
 * Checks the danger-zone screens under Robolectric against the backend that StandInSession
 * reaches: a zone saved from its screen shows on the saved-zones list and is deleted there, a
 * refused save stores nothing, the place search lists its results and opens a zone screen, and a
 * paused zone screen keeps one marker. Tests that save a zone go through saveRiversidePark, which
 * builds the zone screen from riversideParkZone's intent, presses save and returns once the
 * progress dialog has closed and cache writes are done. Answers arrive asynchronously, so tests
 * poll with StandInSession.await, and the @After step settles what is still in flight.
 */
package it.getspl.dangerzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.map.SearchPlacesActivity;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.place.google.Place;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DangerZonesTest {

    /** The answers to what a test started (the saved zones, a deletion, the search) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aZoneSavedFromItsScreenIsListedAndDeletedOnTheSavedZonesScreen() throws Exception {
        // signIn takes a set-up Activity as its host; a bare Activity built here serves.
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        DangerZoneActivity zone = saveRiversidePark();
        Place park = zone.getIntent().getParcelableExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE);
        GoogleMap map = ((SupportMapFragment) zone.getSupportFragmentManager().findFragmentById(R.id.danger_zone_map)).getMap();
        // The zone's map opens centred on the coordinates that riversideParkZone put into the
        // Place, 45.4600 and 9.1850.
        assertEquals(new LatLng(45.4600, 9.1850), map.getCameraPosition().target);
        // savedOnServer asks the backend afresh each poll, so this waits until the backend has
        // stored the park; membership uses Place.equals.
        StandInSession.await(() -> savedOnServer().contains(park));

        SavedDangerZonesActivity saved = Robolectric.buildActivity(SavedDangerZonesActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) saved.findViewById(R.id.item_list)).getRefreshableView();
        // The list's first row is the pull-to-refresh header.
        StandInSession.await(() -> rowOf(list, park) > 0);
        int row = rowOf(list, park);
        // Position and id are both the row index; the long click opens a dialog whose yes button
        // deletes the zone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();

        // The row must first leave the screen's list, then the backend's list must also lose the
        // park.
        StandInSession.await(() -> rowOf(list, park) < 0);
        StandInSession.await(() -> !savedOnServer().contains(park));
    }

    @Test
    public void aZoneTheServerRefusesToSaveIsNotKept() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSession.signIn(host);
        // The session has ended on the backend, so the save is refused.
        StandInSession.endSessionOnBackend(host);

        DangerZoneActivity zone = saveRiversidePark();
        // The device cache's danger-zone manager holds 0 entries, so nothing from the refused save
        // was stored.
        assertEquals(0, SplitApplication.getCacheHolder().getDZManager().size());
        // The save button is still enabled after the refusal.
        assertTrue(zone.findViewById(R.id.save_danger_zone).isEnabled());
    }

    @Test
    public void aPlaceSearchListsThePlacesFoundAndARowOpensItsZone() throws Exception {
        StandInSession.startServers();
        SearchPlacesActivity search = Robolectric.buildActivity(SearchPlacesActivity.class).setup().get();
        EditText query = (EditText) search.findViewById(R.id.search_edit);
        ListView list = (ListView) search.findViewById(R.id.search_list);

        // The first text searches at once, with no typing pause.
        query.setText("market road");
        StandInSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Exactly one place matches, and the next line checks that it is the one named "North
        // Market".
        assertEquals(1, list.getAdapter().getCount());
        Place market = (Place) list.getAdapter().getItem(0);
        assertEquals("North Market", market.getName());
        // Clicking row 0 (position 0, id 0) should start DangerZoneActivity carrying the clicked
        // Place under CONCRETE_DANGER_ZONE.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(DangerZoneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(market, opened.getParcelableExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE));

        // Later keys search once typing pauses.
        query.setText("zoo");
        // Moving the main looper's clock forward by TEXT_SEARCH_DELAY_MS lets the delayed search
        // for "zoo" run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchPlacesActivity.TEXT_SEARCH_DELAY_MS));
        // The adapter already exists from the first search, so the check is that its count drops
        // to 0 for "zoo".
        StandInSession.await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aZoneScreenKeepsItsPlaceMarkerAfterAPause() throws Exception {
        StandInSession.startServers();
        // Only the servers are started here, with no sign-in, before the zone screen is built from
        // Riverside Park's intent.
        ActivityController<DangerZoneActivity> zone = Robolectric.buildActivity(DangerZoneActivity.class, riversideParkZone()).setup();
        GoogleMap map = ((SupportMapFragment) zone.get().getSupportFragmentManager().findFragmentById(R.id.danger_zone_map)).getMap();
        StandInSession.settle();
        // The map's markers are read from its mMarkers field by reflection; one marker stands for
        // the place.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(map, "mMarkers").size());

        // A dialog-themed screen on top pauses the zone screen without stopping it.
        zone.pause().resume();
        StandInSession.settle();
        // Still one marker after pause and resume, so resuming adds no second marker.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(map, "mMarkers").size());
    }

    @Test
    public void aReplyForTextTypedOverIsNotListed() throws Exception {
        StandInSession.startServers();
        SearchPlacesActivity search = Robolectric.buildActivity(SearchPlacesActivity.class).setup().get();
        EditText query = (EditText) search.findViewById(R.id.search_edit);
        ListView list = (ListView) search.findViewById(R.id.search_list);

        // "market road" is searched at once; "zoo", typed over it, waits for the pause in typing.
        query.setText("market road");
        query.setText("zoo");
        StandInSession.settle();
        // A null adapter after settling means no search result was ever put into the list.
        assertNull(list.getAdapter());
    }

    /**
     * Opens Riverside Park's zone screen and saves the zone there; returns the screen once the
     * backend has answered and the device has stored the zone.
     */
    public static DangerZoneActivity saveRiversidePark() {
        DangerZoneActivity zone = Robolectric.buildActivity(DangerZoneActivity.class, riversideParkZone()).setup().get();
        // The test waits until the save button is enabled before pressing it.
        StandInSession.await(() -> zone.findViewById(R.id.save_danger_zone).isEnabled());
        zone.findViewById(R.id.save_danger_zone).performClick();
        // The progress dialog is read from the mProgressDialog field after the click, and its
        // closing marks the backend's answer.
        ProgressDialog saving = ReflectionHelpers.getField(zone, "mProgressDialog");
        StandInSession.await(() -> !saving.isShowing());
        // Waiting for cache writes lets callers check the stored zones, such as the danger-zone
        // manager's size, right after this returns.
        StandInSession.awaitCacheWrites();
        return zone;
    }

    /** The intent that opens Riverside Park's zone screen. */
    private static Intent riversideParkZone() {
        Place park = new Place();
        park.setPlaceID("pl-riverside");
        park.setName("Riverside Park");
        park.setCoordinates(45.4600, 9.1850);
        return new Intent(RuntimeEnvironment.getApplication(), DangerZoneActivity.class)
                .putExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE, park);
    }

    private static List<Place> savedOnServer() {
        // The Result is passed as the receiver of getSavedPlaces with true, and its get() returns
        // the list delivered into it.
        StandInSession.Result<List<Place>> places = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getDangerZoneManager().getSavedPlaces(true, places);
        return places.get();
    }

    /**
     * Scans the adapter's rows by Place.equals and returns the first match, or -1 when none
     * matches; row 0 can be the header.
     */
    private static int rowOf(ListView list, Place place) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (place.equals(list.getAdapter().getItem(row))) {
                return row;
            }
        }
        return -1;
    }
}
