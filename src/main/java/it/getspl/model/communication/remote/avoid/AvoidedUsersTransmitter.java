/*
 * Posts avoid-list changes by wrapping them in an UpdateAvoidListRequest and handing it to the
 * inherited execute.
 */
package it.getspl.model.communication.remote.avoid;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class AvoidedUsersTransmitter extends SimpleTransmitter<AvoidedUsersTransmitData, UpdateAvoidResponse> {

    @Override
    public void sendData(AvoidedUsersTransmitData data, DataListener<UpdateAvoidResponse> listener) {
        // An empty list sends nothing, and the listener is never called.
        if (data.size() > 0) {
            execute(new UpdateAvoidListRequest(data), listener);
        }
    }
}
