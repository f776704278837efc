/*
 * Runs twitter4j's OAuth 1.0a steps with request tokens and verifiers held only in memory, then
 * answers the REST calls for the person World.holder finds by the oauth_token. The token may come
 * from the Authorization header or the form body.
 */
package standin;

import static standin.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Twitter as twitter4j 4.0.7 calls it: the OAuth 1.0a steps (oauth/request_token,
 * the sign-in page oauth/authorize, a plain stand-in that signs in the made-up user named in
 * data.json or refuses when asked with deny=1, and oauth/access_token) and the REST 1.1 calls
 * (account/verify_credentials, friends/list, statuses/update, search/tweets). Signatures
 * are not checked; the oauth_token names the user.
 */
final class TwitterStandIn implements HttpHandler {

    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final World mWorld;
    private final String mBase;
    /** Request token -> callback, and request token -> verifier once signed in. */
    private final Map<String, String> mCallbacks = new ConcurrentHashMap<>();
    private final Map<String, String> mVerifiers = new ConcurrentHashMap<>();

    TwitterStandIn(World world, String base) {
        mWorld = world;
        mBase = base;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.serve(exchange, this::route);
    }

    /** The OAuth parameters of the Authorization header (twitter4j sends the callback and verifier in the body). */
    private static Map<String, String> oauth(HttpExchange ex) {
        Map<String, String> parameters = new ConcurrentHashMap<>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher matcher = OAUTH_PARAMETER.matcher(header);
            while (matcher.find()) {
                parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static void form(HttpExchange ex, int status, String body) throws IOException {
        StandInServer.send(ex, status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void route(HttpExchange ex) throws IOException {
        String path = StandInServer.path(ex);
        Map<String, String> query = StandInServer.query(ex);
        Map<String, String> form = StandInServer.form(StandInServer.body(ex));
        Map<String, String> oauth = oauth(ex);
        oauth.putAll(form);
        switch (path) {
            case "oauth/request_token":
                // The consumer key is never checked here, whereas Twitter rejects a request token
                // call from an unknown app.
                String requestToken = "rt" + UUID.randomUUID().toString().replace("-", "");
                mCallbacks.put(requestToken, oauth.getOrDefault("oauth_callback", "oob"));
                form(ex, 200, "oauth_token=" + requestToken + "&oauth_token_secret=rs" + requestToken.substring(2)
                        + "&oauth_callback_confirmed=true");
                return;
            // Twitter shows a login and consent page; this page shows nothing and signs in
            // World.signIn at once, and its deny=1 switch is this stub's own.
            case "oauth/authorize":
            case "oauth/authenticate":
                String token = query.get("oauth_token");
                String callback = mCallbacks.get(token);
                if (callback == null) {
                    form(ex, 401, "Invalid request token.");
                } else if ("1".equals(query.get("deny"))) {
                    StandInServer.redirect(ex, callback + "?denied=" + token);
                } else {
                    String verifier = "v" + UUID.randomUUID().toString().replace("-", "");
                    mVerifiers.put(token, verifier);
                    StandInServer.redirect(ex, callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
                }
                return;
            case "oauth/access_token":
                String verifier = mVerifiers.remove(oauth.getOrDefault("oauth_token", ""));
                if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
                    form(ex, 401, "Invalid request token.");
                    return;
                }
                World.Person person = mWorld.signIn;
                String accessToken = mWorld.issueToken(person.ids[World.TWITTER] + "-", person);
                form(ex, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + mWorld.secret(accessToken)
                        + "&user_id=" + person.ids[World.TWITTER] + "&screen_name=" + person.key);
                return;
            default:
                break;
        }
        World.Person me = mWorld.holder(oauth.get("oauth_token"));
        if (me == null || me.ids[World.TWITTER] == 0) {
            StandInServer.json(ex, 401, obj("errors", List.of(obj("code", 89, "message", "Invalid or expired token."))));
            return;
        }
        Object answer;
        switch (path) {
            case "1.1/account/verify_credentials.json":
                answer = user(me);
                break;
            // Every friend comes back in one page with all cursors 0, and cursor and count are
            // ignored, whereas Twitter splits the list into pages of 20 users by default.
            case "1.1/friends/list.json":
                List<Object> users = new ArrayList<>();
                World.Person of = query.containsKey("screen_name") ? mWorld.person(query.get("screen_name")) : me;
                for (World.Person friend : mWorld.follows(of, World.TWITTER)) {
                    users.add(user(friend));
                }
                answer = obj("users", users, "next_cursor", 0, "next_cursor_str", "0",
                        "previous_cursor", 0, "previous_cursor_str", "0");
                break;
            // Any status is stored, including a repeat or an empty one, whereas Twitter refuses
            // duplicate and over-long text.
            case "1.1/statuses/update.json":
                answer = status(mWorld.addPost("t" + UUID.randomUUID().toString().replace("-", ""), me, World.TWITTER,
                        null, System.currentTimeMillis() / 1000, form.get("status")));
                break;
            case "1.1/search/tweets.json":
                // The q parameter is never used to filter, so only the geocode decides, whereas
                // Twitter matches the query text. Only a radius in km parses here, and a radius in
                // mi, which Twitter accepts, fails.
                String[] geocode = query.getOrDefault("geocode", "0,0,0km").split(",");
                double radius = Double.parseDouble(geocode[2].replace("km", "")) * 1000;
                List<Object> statuses = new ArrayList<>();
                for (World.Post post : mWorld.posts) {
                    if (post.network == World.TWITTER && post.place != null && World.distance(post.lat, post.lng,
                            Double.parseDouble(geocode[0]), Double.parseDouble(geocode[1])) <= radius) {
                        statuses.add(status(post));
                    }
                }
                answer = obj("statuses", statuses, "search_metadata", obj("completed_in", 0.01, "max_id", 0,
                        "since_id", 0, "refresh_url", "", "count", statuses.size(), "query", query.get("q")));
                break;
            default:
                StandInServer.json(ex, 404, obj("errors", List.of(obj("code", 34,
                        "message", "Sorry, that page does not exist."))));
                return;
        }
        StandInServer.json(ex, 200, answer);
    }

    private static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    private Map<String, Object> user(World.Person person) {
        String picture = mBase + "images/" + person.key + ".png";
        return obj("id", person.ids[World.TWITTER], "id_str", String.valueOf(person.ids[World.TWITTER]),
                "name", person.name, "screen_name", person.key, "description", "", "location", "",
                "profile_image_url", picture, "profile_image_url_https", picture,
                "friends_count", mWorld.follows(person, World.TWITTER).size(), "created_at", date(mWorld.startSec));
    }

    private Map<String, Object> status(World.Post post) {
        long id = post.id.hashCode() & 0x7fffffffL;
        Map<String, Object> status = obj("created_at", date(post.time), "id", id, "id_str", String.valueOf(id),
                "text", post.text, "user", user(post.by));
        if (post.place != null) {
            status.put("geo", obj("type", "Point", "coordinates", List.of(post.lat, post.lng)));
            status.put("coordinates", obj("type", "Point", "coordinates", List.of(post.lng, post.lat)));
        }
        return status;
    }
}
