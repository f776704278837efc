/*
 * Fetches the user's profile with an authorized GET and returns the body mapped onto
 * GetMyProfileResponse, after passing the reply headers to the inherited readHeaders.
 */
package it.getspl.model.communication.remote.accounts;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class GetMyProfileRequest extends SplitRequest<GetMyProfileResponse> {

	@Override
	public GetMyProfileResponse loadDataFromNetwork() throws Exception {
		final String url = String.format(RequestUrls.BACKEND_HOST + "Split/GetMyProfile");
		
		MultiValueMap<String, String> headers = new HttpHeaders();
		// The token header is the only credential on this call; the entity holds headers only,
		// since the GET sends no body.
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		HttpEntity<?> entity = new HttpEntity<Object>(headers);
		
		ResponseEntity<GetMyProfileResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, entity, GetMyProfileResponse.class);
		// Headers are read before returning, so the base class sees them even when the body is
		// null.
		readHeaders(responseEntity.getHeaders());
		
		return responseEntity.getBody();
	}

}
