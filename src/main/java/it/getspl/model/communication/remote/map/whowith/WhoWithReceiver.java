package it.getspl.model.communication.remote.map.whowith;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

/**
 * Enables the who-with feature for the user. The sendData argument is ignored.
 */
public class WhoWithReceiver extends SimpleTransmitter<Object, WhoWithResponse> {

    @Override
    public void sendData(Object ignored, DataListener<WhoWithResponse> listener) {
        execute(new WhoWithRequest(), listener);
    }
}
