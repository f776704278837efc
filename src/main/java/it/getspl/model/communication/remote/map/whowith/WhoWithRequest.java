/*
 * Sends an authorised GET with no body or parameters to the who-with endpoint and returns its
 * reply as a WhoWithResponse, after handing the reply headers to readHeaders.
 */
package it.getspl.model.communication.remote.map.whowith;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class WhoWithRequest extends SplitRequest<WhoWithResponse> {

    @Override
    public WhoWithResponse loadDataFromNetwork() throws Exception {
        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        // The URL constant is used as is; nothing from the caller goes into the request.
        ResponseEntity<WhoWithResponse> responseEntity = getRestTemplate().exchange(RequestUrls.ENABLE_WHO_WITH, HttpMethod.GET, new HttpEntity<Object>(headers), WhoWithResponse.class);
        readHeaders(responseEntity.getHeaders());
        return responseEntity.getBody();
    }
}
