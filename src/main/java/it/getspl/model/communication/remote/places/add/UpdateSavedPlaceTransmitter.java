/*
 * Builds a fresh UpdateSavedPlaceRequest for each sendData call and runs it through the base
 * transmitter's execute, reporting to the given listener.
 */
package it.getspl.model.communication.remote.places.add;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class UpdateSavedPlaceTransmitter extends SimpleTransmitter<UpdatePlaceData, UpdateSavedPlaceResponse> {

    @Override
    public void sendData(UpdatePlaceData data, DataListener<UpdateSavedPlaceResponse> listener) {
        execute(new UpdateSavedPlaceRequest(data), listener);
    }
}
