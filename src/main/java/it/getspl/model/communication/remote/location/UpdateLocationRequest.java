/*
 * Sends the given coordinates to the server as a GET request, with both values in the query string
 * and the stored access token in the Authorization header. The exchange runs through the rest
 * template inherited from SplitRequest, and the parsed body is returned as an
 * UpdateLocationResponse.
 */
package it.getspl.model.communication.remote.location;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class UpdateLocationRequest extends SplitRequest<UpdateLocationResponse> {

	private UpdateLocationData mData;
	
	public UpdateLocationRequest(UpdateLocationData data) {
		mData = data;
	}

	@Override
	public UpdateLocationResponse loadDataFromNetwork() throws Exception{
		
		String latitude = String.valueOf(mData.latitude).replace(",", ".");
		String longitude = String.valueOf(mData.longitude).replace(",", ".");
		
		// Both values become plain query parameters, so nothing but the URL carries the location.
		String url = String.format(RequestUrls.APP_HOST + "Split/UpdateLocation?latitude=%s&longitude=%s", latitude, longitude);

		MultiValueMap<String, String> headers = new HttpHeaders();
	    headers.add("Authorization", SplitSettings.getSplitAccessToken());

	    HttpEntity<?> entity = new HttpEntity<Object>(headers);
	    
	    Log.d("LOC", "Updating location on server");

	    // The entity holds only headers, so the GET sends no body; the rest template's message
	    // converters turn the reply into the response type.
	    ResponseEntity<UpdateLocationResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, entity, UpdateLocationResponse.class);
	    
	    readHeaders(responseEntity.getHeaders());
	    
	    return responseEntity.getBody();

	}
	
}
