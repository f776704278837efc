/*
 * Posts the user's social network change to the server with the stored access token and returns
 * the parsed reply. The transmitter builds this request with the data and passes it to execute.
 * getRestTemplate and readHeaders come from SplitRequest. If the reply body cannot be read by the
 * message converter, an empty response whose userID is 0 is returned instead of an exception.
 */
package it.getspl.model.communication.remote.accounts;

import android.util.Log;

import it.getspl.avoid.ChangeType;
import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.util.MultiValueMap;

public class UpdateSocialNetworkRequest extends
        SplitRequest<UpdateSocialNetworkResponse> {

    private UpdateSocialNetworkData mData;

    public UpdateSocialNetworkRequest(UpdateSocialNetworkData data) {
        mData = data;
    }

    @Override
    public UpdateSocialNetworkResponse loadDataFromNetwork() throws Exception {

        String url = RequestUrls.HOST + "app/UpdateUserSocialNetworksJson";
        MultiValueMap<String, String> bodyHeaders = new HttpHeaders();
        // The token goes into the Authorization header exactly as stored, with no scheme prefix
        // added here.
        bodyHeaders.add("Authorization", SplitSettings.getSplitAccessToken());
        // set, unlike add, replaces any earlier Connection value, so the header asks the server to
        // close the connection after replying.
        bodyHeaders.set("Connection", "Close");
        HttpEntity<UpdateSocialNetworkData> httpEntity = new HttpEntity<UpdateSocialNetworkData>(
                mData, bodyHeaders);
        Log.d("RESPONSE", "Social url: " + url);
        Log.d("RESPONSE", "Body: " + mData.socialID);
        Log.d("RESPONSE", "Body: " + mData.socialName);
        // The ints are used as indexes into values(), so an out-of-range socialNetworkType or
        // actionType throws ArrayIndexOutOfBoundsException while logging, before the request is
        // sent.
        Log.d("RESPONSE",
                "Body: " + NetworkCode.values()[mData.socialNetworkType].name());
        Log.d("RESPONSE",
                "Body: " + ChangeType.values()[mData.actionType].name());

        UpdateSocialNetworkResponse response = null;
        try {
            // Only unreadable bodies are caught below; HTTP errors and I/O failures from exchange
            // propagate out of the method.
            ResponseEntity<UpdateSocialNetworkResponse> responseEntity = getRestTemplate()
                    .exchange(url, HttpMethod.POST, httpEntity,
                            UpdateSocialNetworkResponse.class);
            readHeaders(responseEntity.getHeaders());
            response = responseEntity.getBody();
            Log.d("RESPONSE", "userId: " + response.userID);
        } catch (HttpMessageNotReadableException e) {
            response = new UpdateSocialNetworkResponse();
        }
        return response;
    }
}
