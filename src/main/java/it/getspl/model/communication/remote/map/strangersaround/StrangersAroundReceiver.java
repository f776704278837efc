/*
 * Turns a fixed location into a StrangersAroundRequest and lets the base receiver's execute run it
 * and report to the caller's listener.
 */
package it.getspl.model.communication.remote.map.strangersaround;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;

/**
 * Fetches the strangers at one location from the app's own backend.
 */
public class StrangersAroundReceiver extends SimpleReceiver<StrangersAroundResponse> {

    /**
     * Set once, so each requestData call asks about this same point.
     */
    private LatLng mLocation;

    public StrangersAroundReceiver(LatLng location) {
        mLocation = location;
    }

    @Override
    public void requestData(DataListener<StrangersAroundResponse> listener) {
        execute(new StrangersAroundRequest(mLocation), listener);
    }
}
