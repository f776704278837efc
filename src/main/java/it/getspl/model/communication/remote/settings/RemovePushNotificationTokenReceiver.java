/*
 * Each sendData call wraps its data in a new RemovePushNotificationTokenRequest and runs it
 * through the base transmitter's execute.
 */
package it.getspl.model.communication.remote.settings;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class RemovePushNotificationTokenReceiver extends SimpleTransmitter<RemovePushNotificationTokenData, RemovePushNotificationTokenResponse> {

	@Override
	public void sendData(RemovePushNotificationTokenData data,
			DataListener<RemovePushNotificationTokenResponse> listener) {
		execute(new RemovePushNotificationTokenRequest(data), listener);
	}

}
