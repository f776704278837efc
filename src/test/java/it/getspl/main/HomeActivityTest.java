/*
 * Checks the home screen: a signed-in user's launch passes the splash and lands on the map, each
 * menu entry reaches its screen or fragment and the back stack returns to the radar, and feed
 * items, danger zones and notifications move the map's camera. The tests click the drawer menu
 * through pick, find started screens with nextStarted, which skips others, and read the map inside
 * the radar fragment in the content frame. The drawer's slide is run to its end by settle, and the
 * @After step settles pending work.
 */
package it.getspl.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.avoid.AvoidedFriendsActivity;
import it.getspl.dangerzone.SavedDangerZonesActivity;
import it.getspl.feed.FeedActivity;
import it.getspl.feed.ShareStoryFragment;
import it.getspl.intro.SplashActivity;
import it.getspl.map.RadarFragment;
import it.getspl.map.SearchPlacesActivity;
import it.getspl.map.TransparentSupportMapFragment;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.InviteFriendsFragment;
import it.getspl.settings.SettingsActivity;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.userinfo.UserProfileActivity;
import it.getspl.whosthere.WhosThereDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The answers to what a test started (the home screen's map, the location SDK's work) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aSignedInUserLandsOnTheMapFromTheLauncher() {
        SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.RADAR);
        // A launch long after the app was last in front (a screen paused by an earlier test counts).
        SplitSettings.setAppBackgroundAt(0);
        // Both video completions below end the first splash of a new install, as in
        // BaseSplitActivityTest.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        VideoView video = (VideoView) splash.findViewById(R.id.splash_video);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // nextStarted skips any splash restarts before HomeActivity.
        Intent next = nextStarted(HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A map exists once the home screen is built from the splash's intent.
        assertNotNull(map(home));
    }

    @Test
    public void theMenuReachesEachScreenAndComesBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        home.toggleDrawer();
        settle(drawer);
        // The drawer opens from the start edge.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Menu positions 0, 1 and 2 open these three screens, in this order.
        Class<?>[] screens = {FeedActivity.class, AvoidedFriendsActivity.class, AvoidActivity.class};
        for (int i = 0; i < screens.length; i++) {
            pick(home, i);
            assertNotNull(nextStarted(screens[i]));
        }
        // Until who's-there is posted, the danger-zone entries go through its dialog.
        SplitSettings.setIsWhoTherePosted(false);
        pick(home, 3);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(WhosThereDialogFragment.class.getName()));
        SplitSettings.setIsWhoTherePosted(true);
        pick(home, 3);
        assertNotNull(nextStarted(SavedDangerZonesActivity.class));
        pick(home, 4);
        assertNotNull(nextStarted(SearchPlacesActivity.class));
        pick(home, 5);
        assertNotNull(nextStarted(UserProfileActivity.class));
        pick(home, 6);
        assertNotNull(nextStarted(SettingsActivity.class));

        // Entries 7 and 8 swap fragments into the content frame, and popping the back stack
        // returns to the previous one.
        pick(home, 7);
        assertTrue(content(home) instanceof InviteFriendsFragment);
        home.getSupportFragmentManager().popBackStackImmediate();
        pick(home, 8);
        assertTrue(content(home) instanceof ShareStoryFragment);
        home.getSupportFragmentManager().popBackStackImmediate();
        // After both pops the content frame again holds the radar.
        assertTrue(content(home) instanceof RadarFragment);
        settle(drawer);
        // The drawer is closed once the menu picks are done.
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void feedItemsDangerZonesAndNotificationsMoveTheMap() {
        FeedItem feed = new FeedItem();
        feed.setPlaceCoordinates(45.47, 9.18);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(RadarFragment.MOVE_CAMERA_ON_FEED, feed)).setup();
        GoogleMap map = map(controller.get());
        assertEquals(new LatLng(45.47, 9.18), map.getCameraPosition().target);

        Place place = new Place();
        place.setCoordinates(45.44, 9.20);
        // A full stop and restart delivers the danger zone's Place, whose coordinates re-centre
        // the same map.
        controller.pause().stop().newIntent(new Intent().putExtra("it.getspl.CONCRETE_DANGER_ZONE", place))
                .restart().start().resume();
        assertEquals(new LatLng(45.44, 9.20), map.getCameraPosition().target);

        // Only a pause this time, as under a dialog, with a notification's lat and lng in the new
        // intent.
        controller.pause().newIntent(new Intent().putExtra("is_notification", true)
                .putExtra("lat", 45.50).putExtra("lng", 9.10)).resume();
        // Idling the main looper is needed before the camera sits on 45.50 and 9.10.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(45.50, 9.10), map.getCameraPosition().target);
    }

    private static void pick(HomeActivity home, int position) {
        ListView menu = (ListView) home.findViewById(R.id.menu_list);
        // Position and id are both the menu index, and idling then lets the started screen or
        // fragment change go through.
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run to its end, as the frames drawn on a device would. */
    private static void settle(DrawerLayout drawer) {
        // One second of main-looper time, then computeScroll and a final idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static GoogleMap map(HomeActivity home) {
        Fragment radar = content(home);
        // The map fragment sits in the radar fragment's own child fragment manager, not the
        // activity's.
        return ((TransparentSupportMapFragment) radar.getChildFragmentManager()
                .findFragmentById(R.id.radar_map_container)).getMap();
    }

    /** The next started activity of the given class, skipping others (e.g. a re-shown splash). */
    private static Intent nextStarted(Class<?> type) {
        // Drains started activities in order, returning the first of the given class or null when
        // none is left; the ones skipped are gone from the queue.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
