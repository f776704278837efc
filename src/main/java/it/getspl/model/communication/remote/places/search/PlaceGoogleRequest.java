package it.getspl.model.communication.remote.places.search;

import com.fasterxml.jackson.databind.JsonNode;

import it.getspl.model.communication.SplitRequest;
import it.getspl.model.communication.remote.RequestUrls;
import it.getspl.utils.SplitNetworksConstants;

class PlaceGoogleRequest extends SplitRequest<JsonNode> {

    private String mQuery;

    PlaceGoogleRequest(String query) {
        mQuery = query;
    }

    @Override
    public JsonNode loadDataFromNetwork() throws Exception {
        // The query text is passed as a URI variable, so the template encodes it as one query
        // value, '&' and '#' included.
        String url = String.format(RequestUrls.GOOGLE_PLACES_REQUEST_URL, SplitNetworksConstants.GOOGLE_API_KEY, "{query}");
        return getRestTemplate().getForObject(url, JsonNode.class, mQuery);
    }
}
