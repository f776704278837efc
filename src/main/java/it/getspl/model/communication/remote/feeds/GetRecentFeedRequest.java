/*
 * Performs the GET that fetches recent feeds. The timestamp from FeedRequestData is substituted
 * into the URL template, and the stored access token is sent as the Authorization header.
 * RestTemplate decodes the JSON array into a RecentFeedResponse.
 */
package it.getspl.model.communication.remote.feeds;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.settings.preferences.SplitSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class GetRecentFeedRequest extends SplitRequest<RecentFeedResponse> {

	private FeedRequestData mData;
	
	public GetRecentFeedRequest(FeedRequestData mData) {
		super();
		this.mData = mData;
	}

	@Override
	public RecentFeedResponse loadDataFromNetwork() throws Exception {
		final String url = String.format(RequestUrls.GET_RECENT_FEEDS_URL, mData.timestamp);
		  
		MultiValueMap<String, String> headers = new HttpHeaders();
		headers.add("Authorization", SplitSettings.getSplitAccessToken());
		// The entity carries only headers, because this GET sends no body.
		HttpEntity<?> entity = new HttpEntity<Object>(headers);
		
		ResponseEntity<RecentFeedResponse> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, entity, RecentFeedResponse.class);
		// Response headers go to the inherited readHeaders before the body is returned.
		readHeaders(responseEntity.getHeaders());
		return responseEntity.getBody();
	}

}
