/*
 * JSON body that registers a device's push token. Jackson writes each field under the capitalised
 * name in its annotation.
 */
package it.getspl.model.communication.remote.feeds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SetPushNotificationTokenData {

	@JsonProperty(value="DeviceId")
	public String mDeviceId;
	
	@JsonProperty(value="Token")
	public String mToken;
	
	@JsonProperty(value="OperatingSystem")
	public int mOperatingSystem = 2;	// 2 for Android
}
