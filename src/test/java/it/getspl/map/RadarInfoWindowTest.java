package it.getspl.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.model.MapDataManager;
import it.getspl.model.ModelHolder;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.map.UserTarget;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarInfoWindowTest {

    @Test
    public void tappingAnAvoidedPersonsMarkerOpensTheirWindow() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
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

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment radar = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TransparentSupportMapFragment mapFragment = (TransparentSupportMapFragment) radar.getChildFragmentManager()
                .findFragmentById(R.id.radar_map_container);
        GoogleMap map = mapFragment.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(finnAt, 18));

        // Finn's pin stands on his position: a tap just above it, once it is drawn, opens his window.
        View window = radar.getView().findViewById(R.id.get_who_with_info_window);
        StandInSession.await(() -> {
            Point pin = map.getProjection().toScreenLocation(finnAt);
            tap(mapFragment.getView(), pin.x, pin.y - 5);
            return window.getVisibility() == View.VISIBLE;
        });
        assertEquals("Finn Hale", ((TextView) window.findViewById(R.id.user_name)).getText().toString());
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

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
