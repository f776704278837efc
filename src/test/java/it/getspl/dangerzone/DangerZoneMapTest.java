package it.getspl.dangerzone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.model.StandInSession;
import it.getspl.model.dao.place.google.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DangerZoneMapTest {

    @Test
    public void theZonesMapCentresOnThePlace() throws Exception {
        StandInSession.startServers();
        Place place = new Place();
        place.setPlaceID("bar");
        place.setName("Bar Centrale");
        place.setCoordinates(41.9, 12.5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangerZoneActivity.class)
                .putExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE, place);

        DangerZoneActivity activity = Robolectric.buildActivity(DangerZoneActivity.class, intent).setup().get();

        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.danger_zone_map)).getMap();
        assertEquals(new LatLng(41.9, 12.5), map.getCameraPosition().target);
        assertEquals(14, map.getCameraPosition().zoom, 0.001);
    }
}
