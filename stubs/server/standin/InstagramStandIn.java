/*
 * Answers Instagram's sign-in page and API v1 calls from the shared World, where a token from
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
 * Stands in for Instagram: its sign-in page (a plain stand-in that signs in the made-up user
 * named in data.json, or refuses when asked with deny=1) and the API v1 calls the app makes
 * (users/self, users/self/follows, locations/search, locations/{id}/media/recent).
 */
final class InstagramStandIn implements HttpHandler {

    private final World mWorld;
    private final String mBase;

    InstagramStandIn(World world, String base) {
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
        // Instagram's page asks the user to log in and checks client_id; this page shows nothing,
        // ignores client_id and redirects at once with a token for World.signIn.
        if (path.startsWith("oauth/authorize")) {
            String callback = query.get("redirect_uri");
            if ("1".equals(query.get("deny"))) {
                StandInServer.redirect(ex, callback
                        + "?error=access_denied&error_reason=user_denied&error_description=The+user+denied+your+request.");
            } else {
                StandInServer.redirect(ex, callback + "#access_token=" + mWorld.issueToken("ig", mWorld.signIn));
            }
            return;
        }
        World.Person me = mWorld.holder(query.get("access_token"));
        if (me == null || me.ids[World.INSTAGRAM] == 0) {
            StandInServer.json(ex, 400, obj("meta", obj("error_type", "OAuthAccessTokenException", "code", 400,
                    "error_message", "The access_token provided is invalid.")));
            return;
        }
        Object data;
        if (path.equals("v1/users/self")) {
            data = user(me);
        } else if (path.equals("v1/users/self/follows")) {
            List<Object> users = new ArrayList<>();
            for (World.Person followed : mWorld.follows(me, World.INSTAGRAM)) {
                users.add(user(followed));
            }
            // Every follow comes back in one page with empty pagination, whereas Instagram splits
            // long lists into pages linked by a next_url.
            StandInServer.json(ex, 200, obj("pagination", obj(), "meta", obj("code", 200), "data", users));
            return;
        } else if (path.equals("v1/locations/search")) {
            List<Object> places = new ArrayList<>();
            double distance = Double.parseDouble(query.getOrDefault("distance", "1000"));
            for (World.Place place : mWorld.places) {
                if (World.distance(place.lat, place.lng, Double.parseDouble(query.get("lat")),
                        Double.parseDouble(query.get("lng"))) <= distance) {
                    places.add(obj("id", String.valueOf(place.instagramId), "latitude", place.lat,
                            "longitude", place.lng, "name", place.name));
                }
            }
            data = places;
        } else if (path.startsWith("v1/locations/") && path.endsWith("/media/recent")) {
            long location = Long.parseLong(path.split("/")[2]);
            long minTime = Long.parseLong(query.getOrDefault("min_timestamp", "0"));
            List<Object> media = new ArrayList<>();
            for (World.Post post : mWorld.posts) {
                if (post.network == World.INSTAGRAM && post.place != null && post.place.instagramId == location
                        && post.time >= minTime) {
                    Map<String, Object> from = user(post.by);
                    from.put("type", "user");
                    media.add(obj("caption", obj("created_time", String.valueOf(post.time), "from", from,
                            "id", post.id, "text", post.text), "images",
                            obj("standard_resolution", obj("url", mBase + "images/post-" + post.id + ".png"))));
                }
            }
            data = media;
        } else {
            StandInServer.json(ex, 404, obj("meta", obj("error_type", "APINotFoundError", "code", 404,
                    "error_message", "this request does not exist")));
            return;
        }
        StandInServer.json(ex, 200, obj("meta", obj("code", 200), "data", data));
    }

    private Map<String, Object> user(World.Person person) {
        return obj("id", String.valueOf(person.ids[World.INSTAGRAM]), "username", person.key,
                "full_name", person.name, "profile_picture", mBase + "images/" + person.key + ".png");
    }
}
