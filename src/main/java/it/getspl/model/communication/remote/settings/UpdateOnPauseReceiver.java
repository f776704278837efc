package it.getspl.model.communication.remote.settings;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

/**
 * Tells the server whether the user is invisible (on pause).
 */
public class UpdateOnPauseReceiver extends SimpleTransmitter<Boolean, UpdateOnPauseResponse> {

    @Override
    public void sendData(Boolean isOnPause, DataListener<UpdateOnPauseResponse> listener) {
        execute(new UpdateOnPauseRequest(isOnPause), listener);
    }
}
