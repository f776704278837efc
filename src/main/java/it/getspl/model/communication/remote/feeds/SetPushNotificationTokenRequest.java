/*
 * Performs the POST that registers a push notification token. The URL is a fixed constant, the
 * stored access token is sent as the Authorization header, and the request data is the body.
 * RestTemplate serialises that body and decodes the reply into a SetPushNotificationTokenResponse.
 */
package it.getspl.model.communication.remote.feeds;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class SetPushNotificationTokenRequest extends SplitRequest<SetPushNotificationTokenResponse> {
	private SetPushNotificationTokenData mData;
	
	public SetPushNotificationTokenRequest(SetPushNotificationTokenData data) {
		mData = data;
	}

	@Override
	public SetPushNotificationTokenResponse loadDataFromNetwork() throws Exception {
		final String url = RequestUrls.SET_PUSH_NOTIFICATION_TOKEN; 
		MultiValueMap<String, String> headers = new HttpHeaders();
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		// Both the body and the headers travel in this entity, so mData becomes the request
		// payload.
		HttpEntity<SetPushNotificationTokenData> httpEntity = new HttpEntity<SetPushNotificationTokenData>(mData, headers);
		Log.d("RESPONSE", "SetPushNotificationToken url: " + url);
		
		ResponseEntity<SetPushNotificationTokenResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, httpEntity, SetPushNotificationTokenResponse.class);
		// Response headers go to the inherited readHeaders before the body is returned.
		readHeaders(responseEntity.getHeaders());
		return responseEntity.getBody();
	}

}
