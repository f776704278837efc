/*
 * Builds the realtime-location URL from a point, sends it as an authorised GET through the base
 * request's RestTemplate and returns the JSON array bound to RealtimeLocationResponse.
 */
package it.getspl.model.communication.remote.map.realtimelocation;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * Asks for avoided users and strangers at once; the caller splits them by the local avoid list.
 */
class RealtimeLocationRequest extends SplitRequest<RealtimeLocationResponse> {
    private LatLng mLocation;

    public RealtimeLocationRequest(LatLng location) {
        mLocation = location;
    }

    @Override
    public RealtimeLocationResponse loadDataFromNetwork() throws Exception {
        String stringLatitude = String.valueOf(mLocation.latitude).replace(",", ".");
        String stringLongitude = String.valueOf(mLocation.longitude).replace(",", ".");
        // Latitude and longitude fill the template's first two slots and the two "true" strings
        // the other two; for example 45.46 and 9.19 appear in the URL as "45.46" and "9.19".
        String url = String.format(RequestUrls.GET_REALTIME_LOCATION, stringLatitude, stringLongitude, "true", "true");

        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        // The entity carries headers but no body, and the JSON array in the reply binds straight
        // to RealtimeLocationResponse.
        ResponseEntity<RealtimeLocationResponse> response = getRestTemplate().exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), RealtimeLocationResponse.class);
        readHeaders(response.getHeaders());
        return response.getBody();
    }
}
