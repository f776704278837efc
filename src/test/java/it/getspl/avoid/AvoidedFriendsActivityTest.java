/*
 * Checks what happens after a person stops being avoided, on both AvoidedFriendsActivity and the
 * map. After a long press and a confirmation, the person leaves the list and the server, and the
 * avoid counter matches the rows left. A map reloaded afterwards holds only the pin of the person
 * who is still avoided. Each test seeds the server's avoided list through StandInSession.avoid,
 * then opens the activity and waits for its list to load. Rows are found by Instagram id through
 * items and rowOf, and server reads go through UserAvoidedFriendsRemoteReceiver with Result.get
 * waiting for the answer.
 */
package it.getspl.avoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.map.MapManager;
import it.getspl.model.MapDataManager;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.avoid.UserAvoidedFriendsRemoteReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.settings.preferences.ProfileSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvoidedFriendsActivityTest {

    /**
     * Instagram ids, matched by rowOf against UserInfo.getNetworkId.
     */
    private static final long CLEO = 1003;
    private static final long FINN = 1006;

    /** The answers to what a test started (the avoided list, the removals, the map) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aPersonNoLongerAvoidedAfterALongPressLeavesTheListAndTheServer() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // The server must already list this person, because the activity loads its list from the
        // server when it is built.
        StandInSession.avoid(StandInSession.avoided(CLEO, "Cleo Marsh"));

        AvoidedFriendsActivity activity = Robolectric.buildActivity(AvoidedFriendsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.item_list)).getRefreshableView();
        // rowOf gives -1 until the list has loaded and holds this person.
        StandInSession.await(() -> rowOf(items(list.getAdapter()), CLEO) > 0);
        int row = rowOf(items(list.getAdapter()), CLEO);
        // Calls the long-click listener directly with the row's view, passing the row index as
        // both the position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The newest dialog is the confirmation, and its title must name the person picked.
        assertEquals("Stop avoiding Cleo Marsh?", ((TextView) confirm.findViewById(R.id.title_txt)).getText().toString());

        confirm.findViewById(R.id.yes_btn).performClick();
        // Both must hold: the row is gone and the dialog has closed, so the removal is finished
        // before the server is read.
        StandInSession.await(() -> rowOf(items(list.getAdapter()), CLEO) < 0 && !confirm.isShowing());
        StandInSession.Result<List<UserInfo>> onServer = new StandInSession.Result<>();
        new UserAvoidedFriendsRemoteReceiver().requestData(onServer);
        assertTrue(rowOf(onServer.get(), CLEO) < 0);
        // The adapter's count includes the header and footer views, so subtracting them gives the
        // rows left; that number must match the stored counter.
        assertEquals(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(),
                ProfileSettings.getAvoidPeopleCounter());
    }

    @Test
    public void theMapRedrawsThePinsLeftAfterSomeoneIsNoLongerAvoided() throws Exception {
        StandInSession.signInAfresh(Robolectric.buildActivity(Activity.class).setup().get());
        StandInSession.avoid(StandInSession.avoided(CLEO, "Cleo Marsh"), StandInSession.avoided(FINN, "Finn Hale"));
        // The map has looked around Old Town Square: Cleo and Finn are there.
        StandInSession.Result<Boolean> located = new StandInSession.Result<>();
        // Loads the map data around this point with no place set; located.get blocks until the
        // load is done, so both avoided people are known before one is removed.
        SplitApplication.getModelHolder().getMapDataManager().updateLocationData(MapDataManager.NO_PLACE_ID, new LatLng(45.4641, 9.1919), located, true);
        located.get();

        AvoidedFriendsActivity activity = Robolectric.buildActivity(AvoidedFriendsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.item_list)).getRefreshableView();
        StandInSession.await(() -> rowOf(items(list.getAdapter()), CLEO) > 0);
        int row = rowOf(items(list.getAdapter()), CLEO);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        // Waits until the removal has left the list before the map is built.
        StandInSession.await(() -> rowOf(items(list.getAdapter()), CLEO) < 0);

        // Back on the map, before its next look around, its pins are reloaded: Finn's is left.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        SupportMapFragment mapFragment = new SupportMapFragment();
        // commitNow attaches the map fragment at once, and moving the host to visible and idling
        // the looper lets the fragment finish its setup before getMap is called.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        host.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        MapManager map = new MapManager(mapFragment.getMap(), host.get(), null, null);
        StandInSession.Result<Boolean> reloaded = new StandInSession.Result<>();
        // The targets are reloaded for the same no-place id as the earlier load; reloaded.get
        // waits for the reload to finish.
        map.reloadTargets(MapDataManager.NO_PLACE_ID, reloaded);
        reloaded.get();
        List<LatLng> pins = new ArrayList<>();
        for (SplitMarker pin : map.getTargetData()) {
            pins.add(pin.getPosition());
        }
        // Exactly one pin may be left, at the position the server holds for FINN.
        assertEquals(Collections.singletonList(new LatLng(45.4645, 9.1925)), pins);
    }

    /** The rows, with null for the pull-to-refresh header and footer. */
    private static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        // A null adapter, before the list sets one, gives an empty list.
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            items.add(adapter.getItem(row));
        }
        return items;
    }

    private static int rowOf(List<?> items, long instagramId) {
        for (int row = 0; row < items.size(); row++) {
            // Only UserInfo items count, so header and footer entries never match; the first
            // matching Instagram id gives the row, and -1 means none.
            if (items.get(row) instanceof UserInfo && ((UserInfo) items.get(row)).getNetworkId(NetworkCode.INSTAGRAM) == instagramId) {
                return row;
            }
        }
        return -1;
    }
}
