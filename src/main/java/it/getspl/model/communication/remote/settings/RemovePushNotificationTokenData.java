package it.getspl.model.communication.remote.settings;

/**
 * The device whose push token the server should forget.
 */
public class RemovePushNotificationTokenData {

	public final String mDeviceId;

	public RemovePushNotificationTokenData(String deviceId) {
		mDeviceId = deviceId;
	}
}
