package it.getspl.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.map.infowindow.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each profile's map tab shows that person's posts, the camera on the newest. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMapTest {

    @Before
    public void signIn() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void anotherUsersMapShowsWhereTheyPosted() {
        UserData finn = new UserData();
        finn.getUserInfo().setNetworkId(NetworkCode.INSTAGRAM, 1006);
        finn.getUserInfo().setName("Finn Hale");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherProfile.class).putExtra(OtherProfile.USER_VIEWED, finn);

        OtherProfile profile = Robolectric.buildActivity(OtherProfile.class, intent).setup().get();

        // Finn's newest post is at the library.
        awaitCameraOn(profile, R.id.other_profile_map, new LatLng(45.4690, 9.1880));
    }

    @Test
    public void myMapShowsWhereIPosted() {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();

        // Ada's post is on Old Town Square.
        awaitCameraOn(profile, R.id.my_profile_map, new LatLng(45.4641, 9.1919));
    }

    private static void awaitCameraOn(FragmentActivity activity, int mapId, LatLng place) {
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(mapId);
        StandInSession.await(() -> {
            CameraPosition camera = map.getMap().getCameraPosition();
            return camera.target.equals(place) && Math.abs(camera.zoom - 15) < 0.001;
        });
    }
}
