package it.getspl.model.communication.remote.map.realtimelocation;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;

/**
 * Fetches every user the backend knows at one location, both avoided users and strangers.
 */
public class RealtimeLocationReceiver extends SimpleReceiver<RealtimeLocationResponse> {

    private LatLng mLocation;

    public RealtimeLocationReceiver(LatLng location) {
        mLocation = location;
    }

    @Override
    public void requestData(DataListener<RealtimeLocationResponse> listener) {
        execute(new RealtimeLocationRequest(mLocation), listener);
    }
}
