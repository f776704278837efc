/*
 * Sends the search text through PlaceGoogleRequest and converts the raw Google reply into Place
 * objects in parseResponse.
 */
package it.getspl.model.communication.remote.places.search;

import com.fasterxml.jackson.databind.JsonNode;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.dao.place.google.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Places text search. Each result becomes a Place whose image is the first photo
 * reference.
 */
public class PlaceGoogleRemoteReceiver extends BaseReceiver<JsonNode, List<Place>> {

    private String mQuery;

    public PlaceGoogleRemoteReceiver(String query) {
        mQuery = query;
    }

    @Override
    public void requestData(DataListener<List<Place>> listener) {
        execute(new PlaceGoogleRequest(mQuery), listener);
    }

    @Override
    protected List<Place> parseResponse(JsonNode response) {
        List<Place> places = new ArrayList<Place>();
        // path never returns null: with no "results" key the loop runs zero times and the list is
        // empty.
        for (JsonNode result : response.path("results")) {
            Place place = new Place();
            place.setPlaceID(result.path("place_id").asText(null));
            place.setName(result.path("name").asText(null));
            place.setPlaceIcon(result.path("icon").asText(null));
            // A result with no photos gets a null image, since asText(null) returns null for the
            // missing node.
            place.setImage(result.path("photos").path(0).path("photo_reference").asText(null));
            JsonNode location = result.path("geometry").path("location");
            // Missing lat or lng reads as 0.0, so such a place lands at 0, 0.
            place.setCoordinates(location.path("lat").asDouble(), location.path("lng").asDouble());
            place.setDetailedLocation(result.path("formatted_address").asText(null));
            places.add(place);
        }
        return places;
    }
}
