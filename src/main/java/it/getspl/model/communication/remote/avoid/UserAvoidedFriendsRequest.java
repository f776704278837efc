/*
 * Fetches the avoid list with a GET that carries only the stored access token as the Authorization
 * header, and returns the parsed reply. The response headers are passed to readHeaders from
 * SplitRequest before the body is returned.
 */
package it.getspl.model.communication.remote.avoid;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class UserAvoidedFriendsRequest extends
                SplitRequest<AvoidedUserResponse> {

    @Override
    public AvoidedUserResponse loadDataFromNetwork() throws Exception {

            MultiValueMap<String, String> bodyHeaders = new HttpHeaders();
            bodyHeaders.add("Authorization",
                            SplitSettings.getSplitAccessToken());
            // The entity carries headers and no body, since the GET sends nothing else.
            HttpEntity<?> httpEntity = new HttpEntity<Object>(bodyHeaders);
            ResponseEntity<AvoidedUserResponse> responseEntity = null;

                String url = RequestUrls.HOST + "app/GetAvoidList";
                Log.d("RESPONSE", "Url: " + url);

                // HTTP or conversion errors from exchange are not caught here, so they leave the
                // method as exceptions.
                responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, httpEntity, AvoidedUserResponse.class);
                readHeaders(responseEntity.getHeaders());

            return responseEntity.getBody();
        }

}
