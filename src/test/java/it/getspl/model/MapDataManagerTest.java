package it.getspl.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.main.SplitApplication;
import it.getspl.model.communication.remote.map.instagramaround.InstagramAroundReceiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.dao.map.UserAround;
import it.getspl.model.dao.map.UserTarget;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDataManagerTest {

    private static final LatLng OLD_TOWN = new LatLng(45.4641, 9.1919);

    /** The answers to what a test started (the looks around, the sign-in's reloads) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void usersAroundFromTheBackendAndTwitterReachTheMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSession.signIn(activity);
        StandInSession.connectTwitter(activity);
        ModelHolder model = SplitApplication.getModelHolder();
        StandInSession.avoid(StandInSession.avoided(1002, "Ben Ortiz"), StandInSession.avoided(1006, "Finn Hale"));

        StandInSession.Result<Boolean> located = new StandInSession.Result<>();
        model.getMapDataManager().updateLocationData(MapDataManager.NO_PLACE_ID, OLD_TOWN, located, true);
        located.get();

        // Ben and Finn were seen there minutes ago (the backend's users at the location); Ben
        // also tweeted from the square, next to Finn.
        StandInSession.await(() -> companionsOf(model, 1006) != null && companionsOf(model, 1006).contains(2002L));
        assertNotNull(companionsOf(model, 1002));
        // The Twitter search kept them on the cache's own thread.
        StandInSession.awaitCacheWrites();
        assertTrue(SplitApplication.getCacheHolder().getUserAroundManager().getTwitterUserAround().size() > 0);
    }

    @Test
    public void anInstagramLookAroundWithNoPlaceNearbyAnswersEmpty() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // No Instagram place lies near Rome, far from the stand-in's town.
        StandInSession.Result<StrangersAroundResponse> around = new StandInSession.Result<>();
        new InstagramAroundReceiver((System.currentTimeMillis() - 2700000L) / 1000, new LatLng(41.9028, 12.4964), 200L).requestData(around);
        assertTrue(around.get().isEmpty());
    }

    @Test
    public void anInstagramLookAroundListsWhoPostedWithinItsDistanceOnly() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // Ben posted on Old Town Square; Finn at the library, some 600 m away.
        StandInSession.Result<StrangersAroundResponse> around = new StandInSession.Result<>();
        new InstagramAroundReceiver((System.currentTimeMillis() - 2700000L) / 1000, OLD_TOWN, 200L).requestData(around);
        Set<Long> posted = new HashSet<>();
        for (UserAround user : around.get()) {
            posted.add(user.getInstagramID());
        }
        assertTrue(posted.contains(1002L));
        assertFalse(posted.contains(1006L));
    }

    /**
     * The Twitter ids of the users the map shows with the avoided Instagram user, or null when the
     * map shows no such user from the backend.
     */
    private static Set<Long> companionsOf(ModelHolder model, long instagramId) {
        StandInSession.Result<List<UserTarget>> targets = new StandInSession.Result<>();
        model.getMapDataManager().getTargets(MapDataManager.NO_PLACE_ID, null, targets);
        for (UserTarget target : targets.get()) {
            if (target.avoidedUser.getInstagramID() == instagramId && target.avoidedUser.getUserID() != 0) {
                Set<Long> ids = new HashSet<>();
                for (UserAround with : target.usersWith) {
                    ids.add(with.getTwitterID());
                }
                return ids;
            }
        }
        return null;
    }
}
