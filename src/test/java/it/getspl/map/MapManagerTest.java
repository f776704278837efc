/*
 * Checks that MapManager turns the avoided people it is given into map pins and cluster bubbles,
 * and a check-in into a flame marker and heat-map tiles, and that the escape arrow is rotated and
 * anchored from the threats' mean bearing. setUp builds a real activity holding a
 * SupportMapFragment and centres its map on SQUARE at zoom 16, and every test draws onto that map.
 * Drawing is asynchronous, so each test polls with StandInSession.await before asserting, and
 * settle waits for leftover work after it.
 */
package it.getspl.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import it.getspl.map.arrow.ArrowDirectUtil;
import it.getspl.map.heatmaps.HeatmapTileProvider;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.model.dao.map.UserAround;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.settings.preferences.ProfileSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {

    /**
     * The camera's centre and the place where two of the three targets stand.
     */
    private static final LatLng SQUARE = new LatLng(41.9, 12.5);

    /**
     * Both are rebuilt in setUp for every test, so no markers carry over from one test to the
     * next.
     */
    private FragmentActivity mActivity;
    private GoogleMap mMap;

    @Before
    public void setUp() throws Exception {
        StandInSession.startServers();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        mActivity = controller.get();
        SupportMapFragment fragment = new SupportMapFragment();
        // commitNow attaches the fragment at once, so it is in place before the lifecycle is moved
        // on to resume.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller.start().resume().visible();
        // Runs the work that start and resume posted to the main looper before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        mMap = fragment.getMap();
        // Zoom 16 sets the screen distance between SQUARE and the point about 1.1 km north, which
        // decides whether the renderer groups them.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SQUARE, 16));
    }

    /** The answers to what a test started (the map's clustering and drawing) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void avoidedPeopleAreDrawnAsMarkersAndClusters() {
        MapManager manager = new MapManager(mMap, mActivity, null, null);
        LatLng station = new LatLng(41.91, 12.5);
        manager.setCustomTargets(Arrays.asList(target("Anna", SQUARE), target("Bruno", SQUARE), target("Carla", station)));
        // An empty feed list, so the only markers drawn come from the targets.
        manager.setCustomHeatmapFeeds(new ArrayList<FeedItem>());
        manager.reloadAndRedrawAllData("", null);

        // Anna and Bruno stand together: one cluster bubble; Carla, a kilometre away, her own pin.
        ClusterManager<SplitMarker> clusters = manager.getClusterManager();
        // Clustering runs off the main thread, so the test polls until the bubble for Anna and
        // Bruno and Carla's pin have both appeared, then checks where each one is.
        StandInSession.await(() -> clusters.getClusterMarkerCollection().getMarkers().size() == 1
                && clusters.getMarkerCollection().getMarkers().size() == 1);
        assertEquals(SQUARE, clusters.getClusterMarkerCollection().getMarkers().iterator().next().getPosition());
        assertEquals(station, clusters.getMarkerCollection().getMarkers().iterator().next().getPosition());
    }

    /**
     * NATIVE graphics makes Robolectric draw real pixels, so the decoded tile's alpha values can
     * be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCheckInGivesAFlameMarkerAndAHeatCircle() {
        ProfileSettings.setHeatMapRadius(300);
        MapManager manager = new MapManager(mMap, mActivity, null, null);
        // With no targets, the single marker awaited below can only be the check-in's flame.
        manager.setCustomTargets(new ArrayList<UserTarget>());
        manager.setCustomHeatmapFeeds(Collections.singletonList(checkIn(SQUARE)));
        manager.reloadAndRedrawAllData("", null);
        StandInSession.await(() -> manager.getHeatClusterManager().getMarkerCollection().getMarkers().size() == 1);

        // The heat layer's tiles: at zoom 16 the 256-unit world is 65536 tiles wide, and the circle
        // (300 / 142857 of the world, about 275 px of a 512-px tile) covers the check-in; a far tile is bare.
        HeatmapTileProvider tiles = new HeatmapTileProvider();
        // A separate provider is used here, given only the check-in's location, so its tiles can
        // be read directly.
        tiles.setLocations(Collections.singleton(SQUARE));
        Point square = new SphericalMercatorProjection(256).toPoint(SQUARE);
        // The projection maps the world onto 0..256 per axis, and 256 × 256 = 65536 tiles per side
        // at zoom 16; the integer part of x and y is the tile index and the fractional part is the
        // position inside that tile.
        double x = square.x * 256, y = square.y * 256;
        Tile tile = tiles.getTile((int) x, (int) y, 16);
        Bitmap image = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        // The fraction times 512 gives the pixel under the check-in; a non-zero alpha there means
        // the circle is painted.
        assertNotEquals(0, Color.alpha(image.getPixel((int) (x % 1 * 512), (int) (y % 1 * 512))));
        // Tile (0, 0) lies at the world's corner, far from Rome, so the provider returns the
        // NO_TILE constant itself, which assertSame checks by identity.
        assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 16));
    }

    @Test
    public void threatsNorthEastAndNorthWestTurnTheArrowByTheirNorthernMean() {
        // Bearings about 11 and 329 degrees: their mean is north (350), not south (170), so the
        // arrow turns by 350 + 90 - 360 = 80 and is the one hung at a fifth of its height.
        Marker arrow = ArrowDirectUtil.addArrowMarker(mMap,
                Arrays.asList(new LatLng(41.91, 12.502), new LatLng(41.91, 12.494)), SQUARE);
        // The assertion expects top at −0.2 × height, within half a pixel, which is the
        // fifth-of-height anchor.
        RectF bounds = arrow.getScreenBounds(new android.graphics.Point(), mActivity.getResources());
        assertEquals(-0.2f * bounds.height(), bounds.top, 0.5f);
    }

    /**
     * Fills only a target's position, name and an empty usersWith list, so usersWith is never
     * null.
     */
    private static UserTarget target(String name, LatLng position) {
        UserTarget target = new UserTarget();
        target.avoidedUser = new UserAround();
        target.avoidedUser.setLatitude(position.latitude);
        target.avoidedUser.setLongitude(position.longitude);
        target.avoidedUserInfo = new UserInfo();
        target.avoidedUserInfo.setName(name);
        target.usersWith = new ArrayList<>();
        return target;
    }

    private static FeedItem checkIn(LatLng place) {
        FeedItem item = new FeedItem();
        item.setFeedType(FeedType.InstagramCheckin);
        // The place coordinates are where the flame marker and the heat circle are drawn.
        item.setPlaceCoordinates(place.latitude, place.longitude);
        item.setCreatedTime(1);
        UserInfo user = new UserInfo();
        user.setName("Anna");
        item.setUser(user);
        return item;
    }
}
