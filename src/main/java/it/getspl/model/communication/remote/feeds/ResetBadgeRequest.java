/*
 * Performs the GET that resets the badge. The access token is sent as the Authorization header,
 * and the empty body is decoded into a ResetBadgeResponse.
 */
package it.getspl.model.communication.remote.feeds;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class ResetBadgeRequest extends SplitRequest<ResetBadgeResponse> {

	@Override
	public ResetBadgeResponse loadDataFromNetwork() throws Exception {
		final String url = String.format(RequestUrls.RESET_BADGE);
		  
		MultiValueMap<String, String> headers = new HttpHeaders();
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		// The entity carries only headers, because the request has no body.
		HttpEntity<?> entity = new HttpEntity<Object>(headers);
		
		ResponseEntity<ResetBadgeResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, entity, ResetBadgeResponse.class);
		// Response headers go to the inherited readHeaders before the body is returned.
		readHeaders(responseEntity.getHeaders());
		return responseEntity.getBody();
	}

}
