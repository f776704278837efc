/*
 * Posts the list of avoid changes to the server with the stored access token and returns the
 * parsed acknowledgement, which has no fields. getRestTemplate and readHeaders come from
 * SplitRequest.
 */
package it.getspl.model.communication.remote.avoid;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class UpdateAvoidListRequest extends SplitRequest<UpdateAvoidResponse> {

    private AvoidedUsersTransmitData mAvoidUserTransmitData;

    public UpdateAvoidListRequest(AvoidedUsersTransmitData dataToTransmit) {
        mAvoidUserTransmitData = dataToTransmit;
    }

    /**
     * Returning true marks this request as an avoid-list update for SplitRequest; no other request
     * in these files overrides this method.
     */
    @Override
    protected boolean isAvoidListUpdateRequest() {
        return true;
    }

    @Override
    public UpdateAvoidResponse loadDataFromNetwork() throws Exception {
        String url = RequestUrls.HOST + "app/UpdateAvoidList";
        HttpHeaders headers = new HttpHeaders();
        // The Accept header is limited to text/json, so the server is asked for its reply under
        // that media type rather than application/json.
        MediaType mediaType = new MediaType("text", "json");
        List<MediaType> list = new ArrayList<MediaType>();
        list.add(mediaType);
        headers.add("Authorization", SplitSettings.getSplitAccessToken());
        headers.setAccept(list);
        Log.d("RESPONSE", "URL: " + url);
        HttpEntity<AvoidedUsersTransmitData> request = new HttpEntity<AvoidedUsersTransmitData>(mAvoidUserTransmitData, headers);

        // Unlike the social network request, nothing here catches an unreadable body or an HTTP
        // error; both propagate to the caller.
        ResponseEntity<UpdateAvoidResponse> response = getRestTemplate().exchange(url, HttpMethod.POST, request, UpdateAvoidResponse.class);
        readHeaders(response.getHeaders());
        return response.getBody();
    }
}
