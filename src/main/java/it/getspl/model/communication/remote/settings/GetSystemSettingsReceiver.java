package it.getspl.model.communication.remote.settings;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;
import it.getspl.model.communication.remote.accounts.SystemSettings;

/**
 * Reads the server's system settings. The sendData argument is ignored, so callers can pass null.
 */
public class GetSystemSettingsReceiver extends SimpleTransmitter<Object, SystemSettings> {

    @Override
    public void sendData(Object nothing, DataListener<SystemSettings> listener) {
        execute(new GetSystemSettingsRequest(), listener);
    }
}
