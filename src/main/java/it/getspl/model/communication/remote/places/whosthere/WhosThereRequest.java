/*
 * Sends an authorised GET with no body or parameters to the who's-there endpoint;
 * WhosThereReceiver starts it from sendData, and the reply binds to the empty WhosThereResponse
 * after its headers pass through readHeaders.
 */
package it.getspl.model.communication.remote.places.whosthere;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class WhosThereRequest extends SplitRequest<WhosThereResponse> {

    @Override
    public WhosThereResponse loadDataFromNetwork() throws Exception {
        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        // Only the stored access token varies between calls; the URL is a fixed constant.
        ResponseEntity<WhosThereResponse> responseEntity = getRestTemplate().exchange(RequestUrls.ENABLE_WHO_THERE, HttpMethod.GET, new HttpEntity<Object>(headers), WhosThereResponse.class);
        readHeaders(responseEntity.getHeaders());
        return responseEntity.getBody();
    }
}
