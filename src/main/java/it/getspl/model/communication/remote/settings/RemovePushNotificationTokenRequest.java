/*
 * Builds the token-removal URL from the device id, sends it with the stored access token and
 * returns the empty reply object.
 */
package it.getspl.model.communication.remote.settings;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * A GET naming the device in the query string, as Logout does.
 */
class RemovePushNotificationTokenRequest extends SplitRequest<RemovePushNotificationTokenResponse> {
	private RemovePushNotificationTokenData mData;

	RemovePushNotificationTokenRequest(RemovePushNotificationTokenData data) {
		mData = data;
	}

	@Override
	public RemovePushNotificationTokenResponse loadDataFromNetwork() throws Exception {
		// The constant is followed straight by "deviceId=", so it must already end with "?" or
		// "&"; a null id becomes the text "null", and a null data object throws
		// NullPointerException here.
		final String url = RequestUrls.REMOVE_PUSH_NOTIFICATION_TOKEN + "deviceId=" + mData.mDeviceId;
		MultiValueMap<String, String> headers = new HttpHeaders();
		headers.add("Authorization", SplitSettings.getSplitAccessToken());

		ResponseEntity<RemovePushNotificationTokenResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), RemovePushNotificationTokenResponse.class);
		readHeaders(responseEntity.getHeaders());
		return responseEntity.getBody();
	}

}
