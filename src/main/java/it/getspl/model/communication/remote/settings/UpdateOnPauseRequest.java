/*
 * Reports the user's pause flag to the server as a query value on an authorised GET and returns
 * the empty reply object.
 */
package it.getspl.model.communication.remote.settings;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class UpdateOnPauseRequest extends SplitRequest<UpdateOnPauseResponse> {

    private boolean mIsOnPause;

    /**
     * The parameter is a primitive, so the Boolean from UpdateOnPauseReceiver is unboxed when the
     * request is built; a null value throws NullPointerException there, before any network call.
     */
    UpdateOnPauseRequest(boolean isOnPause) {
        mIsOnPause = isOnPause;
    }

    @Override
    public UpdateOnPauseResponse loadDataFromNetwork() throws Exception {
        // The value goes straight after "isOnPause=" as "true" or "false".
        String url = RequestUrls.SET_USER_ON_PAUSE + mIsOnPause;
        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        ResponseEntity<UpdateOnPauseResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), UpdateOnPauseResponse.class);
        readHeaders(responseEntity.getHeaders());
        return responseEntity.getBody();
    }
}
