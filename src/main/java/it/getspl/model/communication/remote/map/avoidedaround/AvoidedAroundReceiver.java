/*
 * Fetches the users avoided around one location: requestData wraps the stored LatLng in an
 * AvoidedAroundRequest and passes it with the listener to the inherited execute.
 */
package it.getspl.model.communication.remote.map.avoidedaround;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;

public class AvoidedAroundReceiver extends SimpleReceiver<AvoidedAroundResponse> {

    private LatLng mLocation;

    public AvoidedAroundReceiver(LatLng location) {
        mLocation = location;
    }

    @Override
    public void requestData(DataListener<AvoidedAroundResponse> listener) {
        execute(new AvoidedAroundRequest(mLocation), listener);
    }
}
