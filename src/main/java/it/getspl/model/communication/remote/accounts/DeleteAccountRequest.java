/*
 * Deletes the account with an authorized GET to the backend and returns the parsed reply body,
 * which has no fields.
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

public class DeleteAccountRequest extends SplitRequest<DeleteAccountResponse> {
	
	@Override
	public DeleteAccountResponse loadDataFromNetwork() throws Exception {
		// String.format gets no arguments here, so the URL is just the host constant followed by
		// the fixed path.
		final String url = String.format(RequestUrls.BACKEND_HOST + "Split/DeleteAccount");
		MultiValueMap<String, String> headers = new HttpHeaders();
		// The stored access token is sent as the raw Authorization value; the entity has headers
		// but no body.
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		HttpEntity<?> entity = new HttpEntity<Object>(headers);

		ResponseEntity<DeleteAccountResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, entity, DeleteAccountResponse.class);

		// The reply headers go to the inherited readHeaders before the body is returned.
		readHeaders(responseEntity.getHeaders());

		return responseEntity.getBody();
	}

}
