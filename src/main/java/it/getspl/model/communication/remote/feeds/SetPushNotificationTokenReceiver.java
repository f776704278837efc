/*
 * Sends SetPushNotificationTokenData through the inherited execute. The listener receives the
 * SetPushNotificationTokenResponse, which carries no fields.
 */
package it.getspl.model.communication.remote.feeds;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class SetPushNotificationTokenReceiver extends SimpleTransmitter<SetPushNotificationTokenData, SetPushNotificationTokenResponse> {

	@Override
	public void sendData(SetPushNotificationTokenData data,
			DataListener<SetPushNotificationTokenResponse> listener) {
		execute(new SetPushNotificationTokenRequest(data), listener);
	}

}
