/*
 * Answers Foursquare's sign-in page and API v2 calls from the shared World, where a token from
 * World.issueToken names the signed-in person.
 */
package standin;

import static standin.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Foursquare: its site's sign-in page (/foursquare/: a plain stand-in that signs in
 * the made-up user named in data.json, or refuses when asked with deny=1) and the API v2 calls the
 * app makes (/foursquare-api/: users/self, users/self/friends, checkins/recent, venues/{id}/photos).
 */
final class FoursquareStandIn implements HttpHandler {

    private final World mWorld;
    private final String mBase;

    FoursquareStandIn(World world, String base) {
        mWorld = world;
        mBase = base;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.serve(exchange, this::route);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = StandInServer.path(ex);
        Map<String, String> query = StandInServer.query(ex);
        // Foursquare shows a login and consent page and checks client_id; this page shows nothing,
        // ignores client_id and redirects at once with a token for World.signIn.
        if (path.startsWith("oauth2/authenticate")) {
            String callback = query.get("redirect_uri");
            if ("1".equals(query.get("deny"))) {
                StandInServer.redirect(ex, callback + "?error=access_denied");
            } else {
                StandInServer.redirect(ex, callback + "#access_token=" + mWorld.issueToken("fs", mWorld.signIn));
            }
            return;
        }
        World.Person me = mWorld.holder(query.get("oauth_token"));
        if (me == null || me.ids[World.FOURSQUARE] == 0) {
            StandInServer.json(ex, 401, obj("meta", obj("code", 401, "errorType", "invalid_auth",
                    "errorDetail", "OAuth token invalid or revoked."), "response", obj()));
            return;
        }
        Object response;
        if (path.equals("v2/users/self")) {
            response = obj("user", user(me));
        } else if (path.equals("v2/users/self/friends")) {
            List<Object> friends = new ArrayList<>();
            for (World.Person friend : mWorld.follows(me, World.FOURSQUARE)) {
                friends.add(user(friend));
            }
            response = obj("friends", obj("count", friends.size(), "items", friends));
        } else if (path.equals("v2/checkins/recent")) {
            long after = Long.parseLong(query.getOrDefault("afterTimestamp", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
            List<Object> recent = new ArrayList<>();
            for (World.Post post : mWorld.posts) {
                if (post.network == World.FOURSQUARE && post.time > after && recent.size() < limit
                        && mWorld.follows(me, World.FOURSQUARE).contains(post.by)) {
                    recent.add(obj("id", post.id, "createdAt", post.time, "shout", post.text, "user", user(post.by),
                            "venue", obj("id", post.place.venueId, "name", post.place.name,
                                    "location", obj("lat", post.place.lat, "lng", post.place.lng))));
                }
            }
            response = obj("recent", recent);
        } else if (path.startsWith("v2/venues/") && path.endsWith("/photos")) {
            List<Object> photos = new ArrayList<>();
            for (World.Place place : mWorld.places) {
                if (place.venueId.equals(path.split("/")[2])) {
                    photos.add(obj("prefix", mBase + "images/", "suffix", "/" + place.venueId + ".png"));
                }
            }
            response = obj("photos", obj("count", photos.size(), "items", photos));
        } else {
            StandInServer.json(ex, 404, obj("meta", obj("code", 404, "errorType", "endpoint_error",
                    "errorDetail", "Endpoint not found"), "response", obj()));
            return;
        }
        StandInServer.json(ex, 200, obj("meta", obj("code", 200), "response", response));
    }

    private Map<String, Object> user(World.Person person) {
        return obj("id", String.valueOf(person.ids[World.FOURSQUARE]), "firstName", person.firstName(),
                "lastName", person.lastName(), "gender", "none",
                "photo", obj("prefix", mBase + "images/", "suffix", "/" + person.key + ".png"));
    }
}
