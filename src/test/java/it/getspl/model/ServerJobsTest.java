package it.getspl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.communication.remote.accounts.LogOutResponse;
import it.getspl.model.communication.remote.accounts.LogOutTransmitter;
import it.getspl.model.communication.remote.settings.UpdateOnPauseReceiver;
import it.getspl.model.communication.remote.settings.UpdateOnPauseResponse;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's jobs that reach the backend, run from its own model code against the stand-ins on
 * the people and places of stubs/server/standin/data.json, signed in as Ada.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private MainActivity mHost;
    private ModelHolder mModel;

    @Before
    public void setUp() throws Exception {
        StandInSession.startServers();
        mHost = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInSession.signIn(mHost);
        mModel = SplitApplication.getModelHolder();
    }

    @Test
    public void anAvoidedFollowNearMeShowsUpInMyFeedAndOnTheMap() {
        StandInSession.Result<List<UserInfo>> follows = new StandInSession.Result<>();
        mModel.getUserListManager().getSocialNetworkUsers(mHost, NetworkCode.INSTAGRAM, follows);
        UserInfo ben = null;
        for (UserInfo user : follows.get()) {
            if (user.getNetworkId(NetworkCode.INSTAGRAM) == 1002) {
                ben = user;
            }
        }
        ben.setAvoided(true);
        StandInSession.Result<Boolean> avoided = new StandInSession.Result<>();
        mModel.getUserListManager().updateAvoidStatus(Collections.singletonList(ben), avoided);
        avoided.get();
        StandInSession.Result<Boolean> located = new StandInSession.Result<>();
        mModel.getAccountManager().updateLocation(new LatLng(45.4641, 9.1919), located);
        located.get();

        StandInSession.Result<List<FeedItem>> feeds = new StandInSession.Result<>();
        mModel.getFeedsManager().getAllFeeds(0, true, feeds);
        boolean benIsNear = false;
        for (FeedItem feed : feeds.get()) {
            benIsNear |= feed.getFeedType() == FeedType.SplitUserIsNear
                    && feed.getUser().getNetworkId(NetworkCode.INSTAGRAM) == 1002;
        }
        assertTrue(benIsNear);
        StandInSession.Result<List<UserTarget>> targets = new StandInSession.Result<>();
        mModel.getMapDataManager().getTargets(MapDataManager.NO_PLACE_ID, null, targets);
        boolean benOnTheMap = false;
        for (UserTarget target : targets.get()) {
            benOnTheMap |= target.avoidedUser.getInstagramID() == 1002;
        }
        assertTrue(benOnTheMap);
    }

    @Test
    public void beingInvisibleIsKeptInMyProfile() {
        StandInSession.Result<UpdateOnPauseResponse> paused = new StandInSession.Result<>();
        new UpdateOnPauseReceiver().sendData(true, paused);
        paused.get();
        StandInSession.Result<GetMyProfileResponse> profile = new StandInSession.Result<>();
        mModel.getAccountManager().getMyProfile(profile);
        assertTrue(profile.get().getUserInfo().isOnPause());
    }

    @Test
    public void afterLogOutTheServersRefusalIsShownInTheErrorDialog() {
        StandInSession.Result<LogOutResponse> loggedOut = new StandInSession.Result<>();
        new LogOutTransmitter(mHost).sendData(null, loggedOut);
        loggedOut.get();
        AtomicReference<Throwable> refused = new AtomicReference<>();
        mModel.getAccountManager().getMyProfile(new StandInSession.Result<GetMyProfileResponse>() {
            @Override
            public void onError(Throwable ex) {
                refused.set(ex);
            }
        });
        StandInSession.await(() -> refused.get() != null);

        ErrorRequestDialog dialog = new ErrorRequestDialog(mHost);
        dialog.setData(refused.get(), null);
        dialog.show();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_txt);
        assertEquals("Your session has ended. Please sign in again.", message.getText().toString());
    }
}
