/*
 * Starts the login call: each requestData wraps the data given at construction in a new
 * RegistrationRequest, so repeated calls resend the same object.
 */
package it.getspl.model.communication.remote.accounts;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;

public class RegistrationAccountReceiver extends SimpleReceiver<RegistrationResponse> {

	private RegistrationData mRegistrationData;
	
	public RegistrationAccountReceiver(RegistrationData data) {
		mRegistrationData = data;
	}
	
	@Override
	public void requestData(DataListener<RegistrationResponse> listener) {
		execute(new RegistrationRequest(mRegistrationData), listener);
	}

}
