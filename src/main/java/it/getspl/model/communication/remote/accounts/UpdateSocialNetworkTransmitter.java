/*
 * Sends a social network update by wrapping the data in an UpdateSocialNetworkRequest and passing
 * it, along with the listener, to the inherited execute.
 */
package it.getspl.model.communication.remote.accounts;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class UpdateSocialNetworkTransmitter
        extends
        SimpleTransmitter<UpdateSocialNetworkData, UpdateSocialNetworkResponse> {

    @Override
    public void sendData(UpdateSocialNetworkData data,
            DataListener<UpdateSocialNetworkResponse> listener) {
        execute(new UpdateSocialNetworkRequest(data), listener);
    }
}
