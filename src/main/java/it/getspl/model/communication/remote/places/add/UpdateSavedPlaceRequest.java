/*
 * Wraps one UpdatePlaceData, which UpdateSavedPlaceTransmitter passes in, and posts it to the
 * danger-zone update endpoint; whether the server adds or deletes the zone depends only on the
 * data's action type.
 */
package it.getspl.model.communication.remote.places.add;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * A POST carrying UpdatePlaceData as its JSON body and the access token as the Authorization
 * header.
 */
class UpdateSavedPlaceRequest extends SplitRequest<UpdateSavedPlaceResponse> {

    private UpdatePlaceData mData;

    UpdateSavedPlaceRequest(UpdatePlaceData data) {
        mData = data;
    }

    @Override
    public UpdateSavedPlaceResponse loadDataFromNetwork() throws Exception {
        MultiValueMap<String, String> headers = new HttpHeaders();
        headers.add("Authorization", SplitSettings.getSplitAccessToken());
        // The template's JSON converter writes the fields under their JsonProperty names, such as
        // PlaceId and ActionType; a null data object is sent as a request with no body.
        HttpEntity<UpdatePlaceData> httpEntity = new HttpEntity<UpdatePlaceData>(mData, headers);

        ResponseEntity<UpdateSavedPlaceResponse> responseEntity = getRestTemplate().exchange(RequestUrls.UPDATE_DANGER_ZONE_URL, HttpMethod.POST, httpEntity, UpdateSavedPlaceResponse.class);
        readHeaders(responseEntity.getHeaders());
        return responseEntity.getBody();
    }
}
