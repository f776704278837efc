package it.getspl.model;

import static it.getspl.social.SignInBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.avoid.ChangeType;
import it.getspl.main.SplitApplication;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.communication.remote.accounts.LogOutTransmitter;
import it.getspl.model.communication.remote.places.add.UpdatePlaceData;
import it.getspl.model.communication.remote.places.add.UpdateSavedPlaceTransmitter;
import it.getspl.model.communication.remote.places.search.PlaceGoogleRemoteReceiver;
import it.getspl.model.communication.remote.settings.UpdateOnPauseReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.model.dao.place.google.Place;
import it.getspl.social.SignInBrowser;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * The app's jobs that reach the backend, run from its own model code against the stand-ins on
 * the people and places of stubs/server/standin/data.json, signed in as Ada.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static final LatLng OLD_TOWN_SQUARE = new LatLng(45.4641, 9.1919);

    private MainActivity mHost;
    private ModelHolder mModel;

    @Before
    public void setUp() throws IOException {
        StandInServer.startForApp();
        mHost = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInBrowser.register(mHost);
        mModel = SplitApplication.getModelHolder();
    }

    @Test
    public void anAvoidedFollowNearMeShowsUpAroundMeAndInMyFeed() {
        List<UserInfo> follows = await(l -> mModel.getUserListManager().getSocialNetworkUsers(mHost, NetworkCode.INSTAGRAM, l));
        UserInfo ben = null;
        for (UserInfo user : follows) {
            if (user.getNetworkId(NetworkCode.INSTAGRAM) == 1002) {
                ben = user;
            }
        }
        ben.setAvoided(true);
        List<UserInfo> avoid = Collections.singletonList(ben);
        await(l -> mModel.getUserListManager().updateAvoidStatus(avoid, l));
        await(l -> mModel.getAccountManager().updateLocation(OLD_TOWN_SQUARE, l));

        List<FeedItem> feeds = await(l -> mModel.getFeedsManager().getAllFeeds(0, true, l));
        boolean near = false;
        for (FeedItem feed : feeds) {
            near |= feed.getFeedType() == FeedType.SplitUserIsNear && feed.getUser().getNetworkId(NetworkCode.INSTAGRAM) == 1002;
        }
        assertTrue(near);
        List<UserTarget> targets = await(l -> mModel.getMapDataManager().getTargets(MapDataManager.NO_PLACE_ID, null, l));
        assertEquals(1002, targets.get(0).avoidedUser.getInstagramID());
    }

    @Test
    public void aSearchedPlaceSavedAsDangerZoneComesBackFromTheServer() {
        Place place = this.<List<Place>>await(l -> new PlaceGoogleRemoteReceiver("old town").requestData(l)).get(0);
        UpdatePlaceData zone = new UpdatePlaceData();
        zone.placeId = place.getPlaceID();
        zone.placeName = place.getName();
        zone.latitude = place.getLatitude();
        zone.longitude = place.getLongitude();
        zone.actionType = ChangeType.ADD.ordinal();
        await(l -> new UpdateSavedPlaceTransmitter().sendData(zone, l));

        List<Place> saved = await(l -> mModel.getDangerZoneManager().getSavedPlaces(true, l));
        assertEquals("Old Town Square", saved.get(saved.size() - 1).getName());
    }

    @Test
    public void beingInvisibleIsKeptInMyProfile() {
        await(l -> new UpdateOnPauseReceiver().sendData(true, l));
        GetMyProfileResponse profile = await(l -> mModel.getAccountManager().getMyProfile(l));
        assertTrue(profile.getUserInfo().isOnPause());
    }

    @Test
    public void afterLogOutTheServersRefusalIsShownInTheErrorDialog() {
        await(l -> new LogOutTransmitter(mHost).sendData(null, l));
        AtomicReference<Throwable> refused = new AtomicReference<>();
        mModel.getAccountManager().getMyProfile(listener(new AtomicReference<>(), refused));

        ErrorRequestDialog dialog = new ErrorRequestDialog(mHost);
        dialog.setData(waitFor(refused::get), null);
        dialog.show();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_txt);
        assertEquals("Your session has ended. Please sign in again.", message.getText().toString());
    }

    /** Runs a model call and waits for the data it delivers; an error fails the test. */
    private <T> T await(Consumer<DataListener<T>> call) {
        AtomicReference<T> data = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.accept(listener(data, error));
        waitFor(() -> data.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return data.get();
    }

    private static <T> DataListener<T> listener(AtomicReference<T> data, AtomicReference<Throwable> error) {
        return new DataListener<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(T value) {
                data.set(value);
            }

            @Override
            public void onError(Throwable ex) {
                error.set(ex);
            }
        };
    }
}
