package it.getspl.avoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.model.StandInSession;
import it.getspl.model.communication.remote.avoid.UserAvoidedFriendsRemoteReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.preferences.ProfileSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvoidedFriendsActivityTest {

    private static final long CLEO = 1003;

    @Test
    public void aPersonNoLongerAvoidedAfterALongPressLeavesTheListAndTheServer() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        UserInfo cleo = new UserInfo();
        cleo.setNetworkId(NetworkCode.INSTAGRAM, CLEO);
        cleo.setName("Cleo Marsh");
        cleo.setAvoided(true);
        StandInSession.Result<Boolean> avoided = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getUserListManager().updateAvoidStatus(Collections.singletonList(cleo), avoided);
        avoided.get();

        AvoidedFriendsActivity activity = Robolectric.buildActivity(AvoidedFriendsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.item_list)).getRefreshableView();
        StandInSession.await(() -> rowOf(items(list.getAdapter()), CLEO) > 0);
        int row = rowOf(items(list.getAdapter()), CLEO);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Stop avoiding Cleo Marsh?", ((TextView) confirm.findViewById(R.id.title_txt)).getText().toString());

        confirm.findViewById(R.id.yes_btn).performClick();
        StandInSession.await(() -> rowOf(items(list.getAdapter()), CLEO) < 0 && !confirm.isShowing());
        StandInSession.Result<List<UserInfo>> onServer = new StandInSession.Result<>();
        new UserAvoidedFriendsRemoteReceiver().requestData(onServer);
        assertTrue(rowOf(onServer.get(), CLEO) < 0);
        assertEquals(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(),
                ProfileSettings.getAvoidPeopleCounter());
    }

    /** The rows, with null for the pull-to-refresh header and footer. */
    private static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            items.add(adapter.getItem(row));
        }
        return items;
    }

    private static int rowOf(List<?> items, long instagramId) {
        for (int row = 0; row < items.size(); row++) {
            if (items.get(row) instanceof UserInfo && ((UserInfo) items.get(row)).getNetworkId(NetworkCode.INSTAGRAM) == instagramId) {
                return row;
            }
        }
        return -1;
    }
}
