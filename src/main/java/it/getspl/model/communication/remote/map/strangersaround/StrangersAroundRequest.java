/*
 * Builds the strangers-around URL from the stored point, sends an authorised GET with no body and
 * returns the array bound to StrangersAroundResponse, after passing the reply headers to the base
 * class's readHeaders.
 */
package it.getspl.model.communication.remote.map.strangersaround;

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
 * GET request for the strangers at a point, authorised with the stored access token.
 */
class StrangersAroundRequest extends SplitRequest<StrangersAroundResponse> {
    private LatLng mLocation;

    public StrangersAroundRequest(LatLng location) {
        mLocation = location;
    }

    @Override
    public StrangersAroundResponse loadDataFromNetwork() throws Exception {
        String stringLatitude = String.valueOf(mLocation.latitude).replace(",", ".");
        String stringLongitude = String.valueOf(mLocation.longitude).replace(",", ".");
        // The template must have no more than two format slots, latitude then longitude, or
        // String.format throws MissingFormatArgumentException.
        String url = String.format(RequestUrls.GET_STRANGERS_AROUND_AT_LOCATION, stringLatitude, stringLongitude);

        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        ResponseEntity<StrangersAroundResponse> response = getRestTemplate().exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), StrangersAroundResponse.class);
        readHeaders(response.getHeaders());
        // The body is null when the server replies with no content, so callers must allow for it.
        return response.getBody();
    }
}
