package it.getspl.model.communication.remote.places.whosthere;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

/**
 * Enables the who's-there feature for the user. The sendData argument is ignored.
 */
public class WhosThereReceiver extends SimpleTransmitter<Object, WhosThereResponse> {

    @Override
    public void sendData(Object ignored, DataListener<WhosThereResponse> listener) {
        execute(new WhosThereRequest(), listener);
    }
}
