/*
 * Tells the backend that the user is logging out on a given device: an authorized GET with the
 * device id in the query string, returning the reply body.
 */
package it.getspl.model.communication.remote.accounts;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;

/**
 * This request should be executed to the server to tell it that the user
 * is loggin out.
 */
public class LogOutRequest extends SplitRequest<LogOutResponse> {

	private String mDeviceId;
	
	public LogOutRequest(String deviceId) {
		mDeviceId = deviceId;
	}
	
	@Override
	public LogOutResponse loadDataFromNetwork() throws Exception {
		// A null id is formatted as the text null, giving a URL ending in Logout?deviceId=null.
		final String url = String.format(RequestUrls.BACKEND_HOST + "Split/Logout?deviceId=%s", mDeviceId);
		
		MultiValueMap<String, String> headers = new HttpHeaders();
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		HttpEntity<?> entity = new HttpEntity<Object>(headers);
		// Unlike the delete and profile calls, the reply headers are not passed to readHeaders
		// here.
		return getRestTemplate().exchange(url, HttpMethod.GET, entity, LogOutResponse.class).getBody();
	}

}
