/*
 * Fetches the profile: sendData ignores its payload and passes a new GetMyProfileRequest and the
 * listener to execute.
 */
package it.getspl.model.communication.remote.accounts;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class GetMyProfileReceiver extends SimpleTransmitter<Object, GetMyProfileResponse> {

	@Override
	public void sendData(Object nothing, DataListener<GetMyProfileResponse> listener) {
		execute(new GetMyProfileRequest(), listener);
	}

}
