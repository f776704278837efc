package it.getspl.map.infowindow;

import static it.getspl.model.StandInSession.avoid;
import static it.getspl.model.StandInSession.avoided;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.map.TransparentSupportMapFragment;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.userinfo.OtherProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The windows a tap on a home-map marker opens, with the people and posts of
 * stubs/server/standin/data.json, signed in as Ada afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoWindowManagerTest {

    @Before
    public void signIn() throws Exception {
        StandInSession.signInAfresh(Robolectric.buildActivity(Activity.class).setup().get());
        SplitSettings.setIsFirstShowMap(false);
    }

    /** The answers to what a test started (the home map's refreshes, a window's people) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void anAvoidedPersonsPinOpensTheirWindow() {
        avoid(avoided(1004, "Dan Pike"));
        // 400 m south of the market, where Dan was seen a quarter of an hour ago, alone.
        Fragment radar = home(new LatLng(45.4814, 9.2300));
        View window = radar.getView().findViewById(R.id.user_info_window);

        tapUntil(radar, 18, -5, () -> window.getVisibility() == View.VISIBLE, new LatLng(45.4850, 9.2300));
        assertEquals("Dan Pike", ((TextView) window.findViewById(R.id.user_name)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.time_checkin)).getText().length() > 0);

        // A tap on the map beside it closes it.
        tap(radar, new Point(10, 10));
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height, room above the map's centre for three rows
    public void aClusterListsItsPeopleAndARowOpensTheirProfile() {
        avoid(avoided(1002, "Ben Ortiz"), avoided(1003, "Cleo Marsh"), avoided(1006, "Finn Hale"));
        // Within a kilometre of the three, who stand within 250 m of each other: one bubble at zoom 14,
        // drawn above one of them, with Ben's photo from Old Town Square beside it on the heat map.
        Fragment radar = home(new LatLng(45.4570, 9.1910));
        View window = radar.getView().findViewById(R.id.cluster_info_window);

        tapUntil(radar, 14, -30, () -> window.getVisibility() == View.VISIBLE,
                new LatLng(45.4650, 9.1895), new LatLng(45.4632, 9.1912), new LatLng(45.4645, 9.1925));
        StandInSession.await(() -> ((ListView) window.findViewById(R.id.user_list)).getChildCount() >= 3);
        ListView rows = (ListView) window.findViewById(R.id.user_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        assertTrue(names.containsAll(Arrays.asList("Ben Ortiz", "Cleo Marsh", "Finn Hale")));

        rows.getChildAt(1).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(names.get(1), profile.<UserData>getParcelableExtra(OtherProfile.USER_VIEWED).getUserInfo().getName());
    }

    @Test
    public void aHeatSpotTellsWhoCheckedInThere() {
        avoid(avoided(1002, "Ben Ortiz"));
        // Far from everyone; Ben's photo from Old Town Square is on the heat map.
        Fragment radar = home(new LatLng(45.60, 9.40));
        View window = radar.getView().findViewById(R.id.heatmap_info_window);

        tapUntil(radar, 18, -5, () -> window.getVisibility() == View.VISIBLE, new LatLng(45.4641, 9.1919));
        assertEquals("Old Town Square", ((TextView) window.findViewById(R.id.place_name)).getText().toString());
        assertEquals("Ben Ortiz checked in here lately", ((TextView) window.findViewById(R.id.message_box)).getText().toString());
    }

    @Test
    public void someoneWithoutAPictureKeepsTheDefaultNotThePreviousPersonsPicture() throws Exception {
        UserInfoWindow window = new UserInfoWindow(Robolectric.buildActivity(Activity.class).setup().get());
        ImageView icon = (ImageView) window.findViewById(R.id.user_icon);
        int avatarWidth = icon.getDrawable().getIntrinsicWidth();
        // Ben's picture is still loading when Dan, who has none, takes the window.
        window.setData(checkedIn("Ben Ortiz", "http://localhost:" + StandInServer.startForApp() + "/images/ben-in-a-window.png"), null);
        window.setData(checkedIn("Dan Pike", ""), null);
        StandInSession.settle();
        assertEquals(avatarWidth, icon.getDrawable().getIntrinsicWidth());
    }

    private static GetWhoWithData checkedIn(String name, String picture) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setImgUrl(picture);
        UserData data = new UserData();
        data.setUserInfo(user);
        GetWhoWithData checkIn = new GetWhoWithData();
        checkIn.setUserInfo(data);
        return checkIn;
    }

    /** The home map's fragment, with me at the place. */
    public static Fragment home(LatLng me) {
        SplitSettings.setLastMyPositionLatitude(me.latitude);
        SplitSettings.setLastMyPositionLongitude(me.longitude);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Taps dy pixels below each place in turn, with the map centred on it at the zoom (pins stand
     * above their place), until the condition holds.
     */
    public static void tapUntil(Fragment radar, float zoom, int dy, BooleanSupplier condition, LatLng... places) {
        GoogleMap map = ((TransparentSupportMapFragment) radar.getChildFragmentManager()
                .findFragmentById(R.id.radar_map_container)).getMap();
        int[] next = {0};
        StandInSession.await(() -> {
            LatLng place = places[next[0]++ % places.length];
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, zoom));
            // The map's loads and the move's re-clustering (on the renderer's threads) end before the tap:
            // a pin being redrawn can't be hit, and a later redraw may close a window.
            StandInSession.settle();
            Point at = map.getProjection().toScreenLocation(place);
            tap(radar, new Point(at.x, at.y + dy));
            return condition.getAsBoolean();
        });
    }

    private static void tap(Fragment radar, Point at) {
        View map = radar.getChildFragmentManager().findFragmentById(R.id.radar_map_container).getView();
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }
}
