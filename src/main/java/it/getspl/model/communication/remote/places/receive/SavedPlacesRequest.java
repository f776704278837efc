/*
 * Fetches the user's saved danger zones with an authorised GET and returns them as the array that
 * SavedPlacesRemoteReceiver turns into Place objects and caches.
 */
package it.getspl.model.communication.remote.places.receive;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.model.communication.remote.places.add.UpdatePlaceData;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class SavedPlacesRequest extends SplitRequest<UpdatePlaceData[]> {

    @Override
    public UpdatePlaceData[] loadDataFromNetwork() throws Exception {
        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        // Binding to UpdatePlaceData[] lets the JSON array map straight to zone objects; keys the
        // class lacks are ignored, and a missing ActionType leaves actionType at 0.
        ResponseEntity<UpdatePlaceData[]> responseEntity = getRestTemplate().exchange(RequestUrls.GET_DANGER_ZONES, HttpMethod.GET, new HttpEntity<Object>(headers), UpdatePlaceData[].class);
        readHeaders(responseEntity.getHeaders());
        return responseEntity.getBody();
    }
}
