/*
 * Checks the map on the profile screens. Opening another user's profile or one's own must end with
 * the map camera on an expected place at zoom 15. When the backend refuses an avoid, the avoid
 * checkbox must end up unticked. The Robolectric shadows for TabHost and TabSpec are replaced by
 * empty ones, so the framework's own tab code runs. Posts arrive asynchronously, so camera checks
 * poll through awaitCameraOn.
 */
package it.getspl.userinfo;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.settings.preferences.SplitSettings;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Each profile's map tab shows that person's posts, the camera on the newest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProfileMapTest.RealTabHost.class, ProfileMapTest.RealTabSpec.class})
public class ProfileMapTest {

    /** Robolectric's own TabHost keeps its tabs off the TabWidget, whose tab views the profiles colour. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Like RealTabHost, this shadow declares no methods, so Robolectric runs the framework's own
    // TabSpec code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void signIn() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // The flag is set after signing in, so it holds for every screen a test builds.
        SplitSettings.setIsLoggedInstagram(true);
    }

    /** The answers to what a test started (the profiles' posts and pictures) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void anAvoidedUsersMapShowsWhereTheyPosted() {
        UserData finn = new UserData();
        finn.getUserInfo().setNetworkId(NetworkCode.INSTAGRAM, 1006);
        finn.getUserInfo().setName("Finn Hale");
        finn.getUserInfo().setAvoided(true);
        StandInSession.Result<Boolean> avoided = new StandInSession.Result<>();
        // The avoid is made on the backend and awaited before the profile opens, so the screen
        // starts on a user who is already avoided.
        SplitApplication.getModelHolder().getUserListManager().updateAvoidStatus(Collections.singletonList(finn.getUserInfo()), avoided);
        // get blocks until updateAvoidStatus has answered.
        avoided.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherProfile.class).putExtra(OtherProfile.USER_VIEWED, finn);

        OtherProfile profile = Robolectric.buildActivity(OtherProfile.class, intent).setup().get();

        // Finn's newest post is at the library.
        awaitCameraOn(profile, R.id.other_profile_map, new LatLng(45.4690, 9.1880));
    }

    @Test
    public void aRefusedAvoidIsUndoneOnTheProfile() {
        UserData finn = new UserData();
        finn.getUserInfo().setNetworkId(NetworkCode.INSTAGRAM, 1006);
        finn.getUserInfo().setName("Finn Hale");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherProfile.class).putExtra(OtherProfile.USER_VIEWED, finn);
        OtherProfile profile = Robolectric.buildActivity(OtherProfile.class, intent).setup().get();
        // The profile's own startup requests are answered first, while the session is still valid,
        // so only the avoid click meets the ended session.
        StandInSession.settle();
        // The session has ended on the backend, so the avoid is refused.
        StandInSession.endSessionOnBackend(profile);

        CheckBox avoid = (CheckBox) profile.findViewById(R.id.avoid_user_btn);
        avoid.performClick();
        StandInSession.settle();
        // The box ticks on click; it must be unticked again once the refusal has come back.
        assertFalse(avoid.isChecked());
    }

    @Test
    public void myMapShowsWhereIPosted() {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();

        // Ada's post is on Old Town Square.
        awaitCameraOn(profile, R.id.my_profile_map, new LatLng(45.4641, 9.1919));
    }

    private static void awaitCameraOn(FragmentActivity activity, int mapId, LatLng place) {
        // The map fragment is looked up by its layout id in the activity's fragment manager.
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(mapId);
        StandInSession.await(() -> {
            CameraPosition camera = map.getMap().getCameraPosition();
            // The target must match exactly, but the float zoom is only compared within 0.001 of
            // 15.
            return camera.target.equals(place) && Math.abs(camera.zoom - 15) < 0.001;
        });
    }
}
