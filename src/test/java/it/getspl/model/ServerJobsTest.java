/*
 * Drives the app's model managers against the backend servers, with a MainActivity as host. Before
 * each test the servers are started, the activity is built and the session is signed in, and then
 * the ModelHolder is taken for the test's calls. Every request reports to a StandInSession.Result,
 * whose get() runs the main looper until the answer arrives and fails on an error. After each
 * test, settle() waits for the threads and the looper so that late answers cannot reach the next
 * test.
 */
package it.getspl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.MainActivity;
import it.getspl.main.SplitApplication;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.map.UserTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's jobs that reach the backend, run from its own model code against the stand-ins on
 * the people and places of stubs/server/standin/data.json, signed in as Ada.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Serves as the activity for calls that need one, such as the Instagram follow list.
     */
    private MainActivity mHost;
    private ModelHolder mModel;

    @Before
    public void setUp() throws Exception {
        // The servers are running before MainActivity is built, because its setup already sends
        // the login screen's requests.
        StandInSession.startServers();
        mHost = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInSession.signIn(mHost);
        mModel = SplitApplication.getModelHolder();
    }

    /** The answers to what a test started (the sign-in's reloads, the login screen's requests) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void anAvoidedFollowNearMeShowsUpInMyFeedAndOnTheMap() {
        StandInSession.Result<List<UserInfo>> follows = new StandInSession.Result<>();
        mModel.getUserListManager().getSocialNetworkUsers(mHost, NetworkCode.INSTAGRAM, follows);
        // If no follow has Instagram id 1002, ben stays null and setAvoided throws a
        // NullPointerException, which fails the test.
        UserInfo ben = null;
        for (UserInfo user : follows.get()) {
            if (user.getNetworkId(NetworkCode.INSTAGRAM) == 1002) {
                ben = user;
            }
        }
        ben.setAvoided(true);
        StandInSession.Result<Boolean> avoided = new StandInSession.Result<>();
        // The avoid status and then the location are each awaited in turn, so the backend knows
        // the user is avoided before it sees a location near them.
        mModel.getUserListManager().updateAvoidStatus(Collections.singletonList(ben), avoided);
        avoided.get();
        StandInSession.Result<Boolean> located = new StandInSession.Result<>();
        mModel.getAccountManager().updateLocation(new LatLng(45.4641, 9.1919), located);
        located.get();

        StandInSession.Result<List<FeedItem>> feeds = new StandInSession.Result<>();
        mModel.getFeedsManager().getAllFeeds(0, true, feeds);
        // The |= keeps the flag true once any item matches, so later items cannot reset it.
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
    public void aFeedRequestTheServerRefusesGetsOneAnswer() {
        StandInSession.Result<Boolean> deleted = new StandInSession.Result<>();
        mModel.getAccountManager().deleteAccount(deleted);
        deleted.get();
        // The session has ended, so the server refuses: the listener hears that, and nothing more.
        AtomicInteger answers = new AtomicInteger();
        // Counting onReceive and onError together catches a refusal that is reported twice or
        // reported as both data and an error.
        mModel.getFeedsManager().getAllFeeds(0, true, new DataListener<List<FeedItem>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(List<FeedItem> data) {
                answers.incrementAndGet();
            }

            @Override
            public void onError(Throwable ex) {
                answers.incrementAndGet();
            }
        });
        // Result cannot be used here because its get() fails on an error. Instead, settle() runs
        // the looper until every answer has arrived, so a second, late callback would already be
        // counted.
        StandInSession.settle();
        assertEquals(1, answers.get());
    }
}
