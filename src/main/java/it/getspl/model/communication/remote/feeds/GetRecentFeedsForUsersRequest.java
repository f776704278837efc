/*
 * Performs the POST that fetches recent feeds for a list of users. The URL is a fixed constant,
 * the stored access token is sent as the Authorization header, and the request data is the body.
 * RestTemplate serialises that body and decodes the reply into a RecentFeedResponse.
 */
package it.getspl.model.communication.remote.feeds;

import android.util.Log;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class GetRecentFeedsForUsersRequest extends SplitRequest<RecentFeedResponse> {
	private GetRecentFeedsForUsersData mData;
	
	public GetRecentFeedsForUsersRequest(GetRecentFeedsForUsersData data) {
		mData = data;
	}

	@Override
	public RecentFeedResponse loadDataFromNetwork() throws Exception {
		final String url = RequestUrls.GET_RECENT_FEEDS_FOR_USERS; 
		MultiValueMap<String, String> headers = new HttpHeaders();
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		// The entity holds both the body and the headers, so RestTemplate writes mData as the
		// request payload.
		HttpEntity<GetRecentFeedsForUsersData> httpEntity = new HttpEntity<GetRecentFeedsForUsersData>(mData, headers);
		Log.d("RESPONSE", "Register url: " + url);
		
		ResponseEntity<RecentFeedResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, httpEntity, RecentFeedResponse.class);
		// Response headers go to the inherited readHeaders before the body is returned.
		readHeaders(responseEntity.getHeaders());
		return responseEntity.getBody();
	}

}
