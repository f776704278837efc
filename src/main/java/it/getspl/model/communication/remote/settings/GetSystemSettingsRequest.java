/*
 * Fetches the server's system settings with an authorised GET and returns the JSON reply bound to
 * SystemSettings, passing the reply headers to readHeaders first.
 */
package it.getspl.model.communication.remote.settings;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.model.communication.remote.accounts.SystemSettings;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

class GetSystemSettingsRequest extends SplitRequest<SystemSettings> {

    @Override
    public SystemSettings loadDataFromNetwork() throws Exception {
        MultiValueMap<String, String> headers = new HttpHeaders();
        // The stored access token goes in as it is, with no scheme prefix added here.
        headers.add("Authorization", SplitSettings.getSplitAccessToken());

        ResponseEntity<SystemSettings> responseEntity = getRestTemplate().exchange(RequestUrls.GET_SYSTEM_SETTINGS, HttpMethod.GET, new HttpEntity<Object>(headers), SystemSettings.class);
        readHeaders(responseEntity.getHeaders());
        // Null when the reply has no body.
        return responseEntity.getBody();
    }
}
