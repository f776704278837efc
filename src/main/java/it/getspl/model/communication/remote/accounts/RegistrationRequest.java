/*
 * Posts the registration data as the JSON body to the backend login path, logs the URL, reads the
 * reply headers and returns the parsed RegistrationResponse.
 */
package it.getspl.model.communication.remote.accounts;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class RegistrationRequest extends SplitRequest<RegistrationResponse> {

	private RegistrationData mRegData;

	public RegistrationRequest(RegistrationData regData) {
		mRegData = regData;
	}

	@Override
	public RegistrationResponse loadDataFromNetwork() throws Exception {
		final String url = RequestUrls.BACKEND_HOST + "Split/Login";
		// This entity carries only the body and no Authorization header; the reply type holds an
		// access token field.
		HttpEntity<RegistrationData> httpEntity = new HttpEntity<RegistrationData>(mRegData);
		Log.d("RESPONSE", "Register url: " + url);
		ResponseEntity<RegistrationResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, httpEntity, RegistrationResponse.class);
		readHeaders(responseEntity.getHeaders());
		return responseEntity.getBody();
	}

}
