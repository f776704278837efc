/*
 * Starts a location update: sendData wraps the coordinates in an UpdateLocationRequest and passes
 * it, with the caller's listener, to the inherited execute.
 */
package it.getspl.model.communication.remote.location;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class UpdateLocationTransmitter extends SimpleTransmitter<UpdateLocationData, UpdateLocationResponse> {

	@Override
	public void sendData(final UpdateLocationData data, DataListener<UpdateLocationResponse> listener) {
		execute(new UpdateLocationRequest(data), listener);
	}

}
