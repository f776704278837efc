package it.getspl.dangerzone;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.place.google.Place;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DangerZonesTest {

    @Test
    public void aZoneSavedFromItsScreenIsListedAndDeletedOnTheSavedZonesScreen() throws Exception {
        StandInSession.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        Place park = new Place();
        park.setPlaceID("pl-riverside");
        park.setName("Riverside Park");
        park.setCoordinates(45.4600, 9.1850);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangerZoneActivity.class)
                .putExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE, park);
        DangerZoneActivity zone = Robolectric.buildActivity(DangerZoneActivity.class, intent).setup().get();

        StandInSession.await(() -> zone.findViewById(R.id.save_danger_zone).isEnabled());
        zone.findViewById(R.id.save_danger_zone).performClick();
        StandInSession.await(() -> savedOnServer().contains(park));

        SavedDangerZonesActivity saved = Robolectric.buildActivity(SavedDangerZonesActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) saved.findViewById(R.id.item_list)).getRefreshableView();
        // The list's first row is the pull-to-refresh header.
        StandInSession.await(() -> rowOf(list, park) > 0);
        int row = rowOf(list, park);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();

        StandInSession.await(() -> rowOf(list, park) < 0);
        StandInSession.await(() -> !savedOnServer().contains(park));
    }

    private static List<Place> savedOnServer() {
        StandInSession.Result<List<Place>> places = new StandInSession.Result<>();
        SplitApplication.getModelHolder().getDangerZoneManager().getSavedPlaces(true, places);
        return places.get();
    }

    private static int rowOf(ListView list, Place place) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (place.equals(list.getAdapter().getItem(row))) {
                return row;
            }
        }
        return -1;
    }
}
