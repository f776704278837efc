/*
 * Answers Places text search and photo requests from the places held in World.
 */
package standin;

import static standin.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Google Places: text search (maps/api/place/textsearch/json) answers the places of
 * data.json whose name or address holds every word of the query; a place photo redirects to a
 * made-up picture.
 */
final class GooglePlacesStandIn implements HttpHandler {

    private final World mWorld;
    private final String mBase;

    GooglePlacesStandIn(World world, String base) {
        mWorld = world;
        mBase = base;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.serve(exchange, ex -> {
            if (StandInServer.path(ex).equals("maps/api/place/photo")) {
                // The Places photo call requires maxwidth or maxheight; this stub ignores both and
                // always redirects to a 100 by 100 picture.
                StandInServer.redirect(ex, mBase + "images/" + StandInServer.query(ex).get("photoreference") + ".png");
                return;
            }
            if (!StandInServer.path(ex).equals("maps/api/place/textsearch/json")) {
                StandInServer.json(ex, 404, obj("results", List.of(), "status", "INVALID_REQUEST"));
                return;
            }
            // The key parameter is never read, whereas Google answers REQUEST_DENIED without a
            // valid key.
            Map<String, String> query = StandInServer.query(ex);
            List<Object> results = new ArrayList<>();
            for (World.Place place : mWorld.places) {
                String text = (place.name + " " + place.address).toLowerCase(Locale.ROOT);
                boolean matches = true;
                for (String word : query.getOrDefault("query", "").toLowerCase(Locale.ROOT).split("\\s+")) {
                    matches &= text.contains(word);
                }
                if (matches) {
                    results.add(obj("place_id", place.id, "name", place.name,
                            "icon", mBase + "images/icon-" + place.id + ".png", "formatted_address", place.address,
                            "geometry", obj("location", obj("lat", place.lat, "lng", place.lng)),
                            "photos", List.of(obj("photo_reference", "photo-" + place.id, "width", 100, "height", 100))));
                }
            }
            StandInServer.json(ex, 200, obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
        });
    }
}
