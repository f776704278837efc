/*
 * Performs the avoided-around lookup against the app host. The location's latitude and longitude
 * become query parameters, the stored Split access token goes into the Authorization header, and a
 * GET is sent through the inherited RestTemplate. The response headers are handed to readHeaders
 * before the deserialized body is returned.
 */
package it.getspl.model.communication.remote.map.avoidedaround;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class AvoidedAroundRequest extends SplitRequest<AvoidedAroundResponse> {
    private LatLng mLocation;

    public AvoidedAroundRequest(LatLng location) {
        mLocation = location;
    }

    @Override
    public AvoidedAroundResponse loadDataFromNetwork() throws Exception {
        String stringLatitude = String.valueOf(mLocation.latitude).replace(",", ".");
        String stringLongitude = String.valueOf(mLocation.longitude).replace(",", ".");

        String url = String.format(RequestUrls.APP_HOST + "Split/GetAvoidedAtLocation?latitude=%s&longitude=%s", stringLatitude, stringLongitude);
        Log.d("AvoidedAroundRequest", url);

        MultiValueMap<String, String> headers = new HttpHeaders();
        // The token is read when the request runs, not when the request object is built.
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        HttpEntity httpEntity = new HttpEntity<>(headers);
        // exchange is used rather than getForObject because it returns the whole ResponseEntity,
        // whose headers readHeaders needs.
        ResponseEntity<AvoidedAroundResponse> response = getRestTemplate().exchange(url, HttpMethod.GET, httpEntity, AvoidedAroundResponse.class);
        readHeaders(response.getHeaders());
        return response.getBody();
    }
}
