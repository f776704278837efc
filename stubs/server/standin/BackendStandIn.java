/*
 * Answers each request under one lock. route first re-reports the seeded people's places every ten
 * minutes, then takes the last path segment as the call name. Login needs no token; any other call
 * is refused with 401 unless its Authorization header maps to an account in mTokens. A Refused
 * thrown anywhere becomes a {Code, Message} JSON answer. A change to a place, an avoid list or a
 * danger zone reruns the proximity check both ways and stores feeds keyed by type, person,
 * network, time and zone, so repeats are not stored twice. Except after Logout and DeleteAccount,
 * the NotificationBadge header counts feeds stamped after the last ResetBadge.
 */
package standin;

import static standin.StandInServer.obj;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app's own backend (RequestUrls' paths, under /Split/ or /app/). It keeps
 * accounts, access tokens, avoid lists, last locations, danger zones, push tokens and proximity
 * feeds in memory; the made-up people of data.json that have an "account" start with one.
 */
final class BackendStandIn implements HttpHandler {

    private static final int ADD = 1;
    private static final String[] NAMES = {null, null, "Instagram", "Twitter", "Foursquare"};

    /** An answer with the backend's error body, {"Code", "Message"}. */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Avoid {
        int network;
        long id;
        String name;
    }

    private static final class Account {
        int id;
        final long[] ids = new long[5];
        final String[] names = new String[5];
        boolean onPause;
        boolean whoWith;
        boolean whoThere;
        long profileVersion = 1;
        long avoidVersion = 1;
        final List<Avoid> avoids = new ArrayList<>();
        boolean located;
        double lat;
        double lng;
        long locationTime;
        /** For the made-up people: how long ago they report having been where they are. */
        long seenAgo = -1;
        final Map<String, JsonNode> zones = new LinkedHashMap<>();
        final Map<String, String> pushTokens = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> feeds = new LinkedHashMap<>();
        long badgeSeen;

        boolean avoids(Account other) {
            for (Avoid avoid : avoids) {
                if (other.ids[avoid.network] == avoid.id) {
                    return true;
                }
            }
            return false;
        }
    }

    private final World mWorld;
    private final String mBase;
    private final List<Account> mAccounts = new ArrayList<>();
    private final Map<String, Account> mTokens = new LinkedHashMap<>();
    private int mNextId = 100;

    BackendStandIn(World world, String base) {
        mWorld = world;
        mBase = base;
        for (World.Person person : world.people) {
            if (person.account != null) {
                Account account = newAccount();
                for (int network = World.INSTAGRAM; network <= World.FOURSQUARE; network++) {
                    if (person.ids[network] != 0) {
                        account.ids[network] = person.ids[network];
                        account.names[network] = person.name;
                    }
                }
                account.seenAgo = person.account.get("minutesAgo").asLong() * 60;
                locate(account, person.account.get("lat").asDouble(), person.account.get("lng").asDouble(),
                        world.startSec - account.seenAgo);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.serve(exchange, ex -> {
            synchronized (this) {
                try {
                    route(ex);
                } catch (Refused refused) {
                    StandInServer.json(ex, refused.status, obj("Code", refused.status, "Message", refused.getMessage()));
                }
            }
        });
    }

    private void route(HttpExchange ex) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        for (Account account : mAccounts) {
            // The made-up people report their place again every ten minutes.
            if (account.seenAgo >= 0 && account.locationTime < now - account.seenAgo - 600) {
                locate(account, account.lat, account.lng, now - account.seenAgo);
            }
        }
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = StandInServer.query(ex);
        if (name.equals("Login")) {
            login(ex, StandInServer.JSON.readTree(StandInServer.body(ex)));
            return;
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        Account me = token == null ? null : mTokens.get(token);
        if (me == null) {
            throw new Refused(401, "Your session has ended. Please sign in again.");
        }
        Object answer = obj();
        switch (name) {
            case "GetMyProfile":
                answer = obj("SocialProfile", socialProfile(me), "UserInfo", userInfo(me), "Version", me.profileVersion);
                break;
            case "Logout":
                mTokens.remove(token);
                me.pushTokens.remove(query.get("deviceId"));
                break;
            case "DeleteAccount":
                mAccounts.remove(me);
                mTokens.values().removeIf(account -> account == me);
                break;
            case "UpdateUserSocialNetworksJson":
                answer = updateSocialNetwork(me, StandInServer.JSON.readTree(StandInServer.body(ex)));
                break;
            case "GetAvoidList":
                answer = avoidList(me);
                break;
            case "UpdateAvoidList":
                updateAvoidList(me, StandInServer.JSON.readTree(StandInServer.body(ex)));
                break;
            case "GetRecentFeeds":
                answer = feeds(me, Long.parseLong(query.get("timestamp")), null);
                break;
            case "GetRecentFeedsForUsers":
                answer = feedsForUsers(me, StandInServer.JSON.readTree(StandInServer.body(ex)));
                break;
            case "ResetBadge":
                me.badgeSeen = System.currentTimeMillis();
                break;
            case "SetPushNotificationToken":
                JsonNode push = StandInServer.JSON.readTree(StandInServer.body(ex));
                me.pushTokens.put(push.get("DeviceId").asText(), push.get("Token").asText());
                break;
            case "RemovePushNotificationToken":
                me.pushTokens.remove(query.get("deviceId"));
                break;
            case "UpdateLocation":
                locate(me, Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")),
                        System.currentTimeMillis() / 1000);
                break;
            case "GetUsersAtLocationAndSavedPlaces":
                answer = around(me, query, Boolean.parseBoolean(query.get("includeAvoided")),
                        Boolean.parseBoolean(query.get("includeStrangers")), true);
                break;
            case "GetAvoidedAtLocation":
                answer = around(me, query, true, false, false);
                break;
            case "GetStrangersAtLocation":
                answer = around(me, query, false, true, false);
                break;
            case "GetSystemSettings":
                answer = mWorld.settings;
                break;
            case "SetUserOnPause":
                me.onPause = Boolean.parseBoolean(query.get("isOnPause"));
                me.profileVersion++;
                break;
            case "EnableWhoWith":
                me.whoWith = true;
                me.profileVersion++;
                break;
            case "EnableWhoThere":
                me.whoThere = true;
                me.profileVersion++;
                break;
            case "UpdateDangerZone":
                updateDangerZone(me, StandInServer.JSON.readTree(StandInServer.body(ex)));
                break;
            case "GetDangerZones":
                answer = new ArrayList<>(me.zones.values());
                break;
            default:
                throw new Refused(404, "Unknown call " + name);
        }
        if (!name.equals("Logout") && !name.equals("DeleteAccount")) {
            ex.getResponseHeaders().set("NotificationBadge", String.valueOf(unread(me)));
        }
        StandInServer.json(ex, 200, answer);
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = mNextId++;
        mAccounts.add(account);
        return account;
    }

    private Account account(int network, long id) {
        for (Account account : mAccounts) {
            if (account.ids[network] == id) {
                return account;
            }
        }
        return null;
    }

    /** Refuses a token that the network's sign-in did not hand out for that user. */
    private void verify(int network, long id, String token, String secret) {
        World.Person holder = mWorld.holder(token);
        if (holder == null || holder.ids[network] != id
                || (secret != null && !mWorld.secret(token).equals(secret))) {
            throw new Refused(400, "The " + NAMES[network] + " sign-in could not be verified. Please sign in again.");
        }
    }

    private void login(HttpExchange ex, JsonNode body) throws IOException {
        int network = body.get("SocialNetworkType").asInt();
        long socialId = body.get("SocialId").asLong();
        verify(network, socialId, body.path("SocialOAuthToken").asText(null), null);
        Account me = account(network, socialId);
        if (me == null) {
            me = newAccount();
            me.ids[network] = socialId;
            me.names[network] = body.path("SocialName").asText();
        }
        String token = "split" + UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, me);
        StandInServer.json(ex, 200, obj(
                "UserData", obj("Version", me.profileVersion, "SocialProfile", socialProfile(me), "UserInfo", userInfo(me)),
                "SystemSettings", mWorld.settings,
                "AccessToken", token,
                "Timestamp", System.currentTimeMillis(),
                "UserProfileVersion", me.profileVersion,
                "UserAvoidListVersion", me.avoidVersion,
                "SystemSettingsVersion", mWorld.settings.get("Version").asLong()));
    }

    private Map<String, Object> socialProfile(Account account) {
        return obj("InstagramId", account.ids[World.INSTAGRAM], "InstagramName", name(account, World.INSTAGRAM),
                "TwitterId", account.ids[World.TWITTER], "TwitterName", name(account, World.TWITTER),
                "FoursquareId", account.ids[World.FOURSQUARE], "FoursquareName", name(account, World.FOURSQUARE));
    }

    private static String name(Account account, int network) {
        return account.names[network] == null ? "" : account.names[network];
    }

    private Map<String, Object> userInfo(Account account) {
        return obj("OnPause", account.onPause, "UserId", account.id, "WhoThereEnabled", account.whoThere,
                "WhoWithEnabled", account.whoWith);
    }

    private Object updateSocialNetwork(Account me, JsonNode body) {
        int network = body.get("SocialNetworkType").asInt();
        long socialId = body.get("SocialId").asLong();
        if (body.get("ActionType").asInt() == ADD) {
            verify(network, socialId, body.path("SocialOAuthToken").asText(null),
                    network == World.TWITTER ? body.path("SocialOAuthTokenSecret").asText(null) : null);
            me.ids[network] = socialId;
            me.names[network] = body.path("SocialName").asText();
        } else {
            me.ids[network] = 0;
            me.names[network] = null;
        }
        me.profileVersion++;
        return obj("UserID", me.id);
    }

    private Object avoidList(Account me) {
        List<Object> list = new ArrayList<>();
        for (Avoid avoid : me.avoids) {
            list.add(obj("InstagramId", avoid.network == World.INSTAGRAM ? avoid.id : 0,
                    "InstagramName", avoid.network == World.INSTAGRAM ? avoid.name : "",
                    "TwitterId", avoid.network == World.TWITTER ? avoid.id : 0,
                    "TwitterName", avoid.network == World.TWITTER ? avoid.name : "",
                    "FoursquareId", avoid.network == World.FOURSQUARE ? avoid.id : 0,
                    "FoursquareName", avoid.network == World.FOURSQUARE ? avoid.name : "",
                    "IsAvoidedinIg", avoid.network == World.INSTAGRAM,
                    "IsAvoidedinTw", avoid.network == World.TWITTER,
                    "IsAvoidedinFs", avoid.network == World.FOURSQUARE));
        }
        return obj("AvoidedListVersion", me.avoidVersion, "AvoidedList", list);
    }

    private void updateAvoidList(Account me, JsonNode changes) {
        for (JsonNode change : changes) {
            int network = change.get("NetworkType").asInt();
            long id = change.get("SocialId").asLong();
            me.avoids.removeIf(avoid -> avoid.network == network && avoid.id == id);
            if (change.get("ActionType").asInt() == ADD) {
                Avoid avoid = new Avoid();
                avoid.network = network;
                avoid.id = id;
                avoid.name = change.path("SocialName").asText();
                me.avoids.add(avoid);
            }
        }
        me.avoidVersion++;
        alerts(me);
    }

    private void updateDangerZone(Account me, JsonNode zone) {
        String id = zone.get("PlaceId").asText();
        if (zone.get("ActionType").asInt() == ADD) {
            ((ObjectNode) zone).remove("ActionType");
            me.zones.put(id, zone);
            alerts(me);
        } else {
            me.zones.remove(id);
        }
    }

    private void locate(Account account, double lat, double lng, long time) {
        account.located = true;
        account.lat = lat;
        account.lng = lng;
        account.locationTime = time;
        alerts(account);
    }

    private int setting(String name) {
        return mWorld.settings.get(name).asInt();
    }

    /** Where the account was last seen, if that is recent and the account is not invisible. */
    private boolean visible(Account account) {
        return account.located && !account.onPause
                && account.locationTime >= System.currentTimeMillis() / 1000 - setting("UserLocationExpireInterval");
    }

    private boolean near(Account account, double lat, double lng, int radius) {
        return World.distance(account.lat, account.lng, lat, lng) <= radius;
    }

    /** Proximity feeds between the account and everyone else, both ways. */
    private void alerts(Account account) {
        for (Account other : mAccounts) {
            if (other != account) {
                alert(account, other);
                alert(other, account);
            }
        }
    }

    /**
     * A feed for the owner when someone the owner avoids is near the owner (type 0) or near one
     * of the owner's danger zones (type 1).
     */
    private void alert(Account owner, Account subject) {
        if (!visible(subject)) {
            return;
        }
        for (Avoid avoid : owner.avoids) {
            if (subject.ids[avoid.network] != avoid.id) {
                continue;
            }
            if (owner.located && near(subject, owner.lat, owner.lng, setting("AlertRadius"))) {
                addFeed(owner, subject, avoid, 0, null);
            }
            for (JsonNode zone : owner.zones.values()) {
                if (near(subject, zone.get("Latitude").asDouble(), zone.get("Longitude").asDouble(),
                        setting("DangerZoneRadius"))) {
                    addFeed(owner, subject, avoid, 1, zone);
                }
            }
        }
    }

    private void addFeed(Account owner, Account subject, Avoid avoid, int type, JsonNode zone) {
        String id = "near" + type + "-" + subject.id + "-" + avoid.network + "-" + subject.locationTime
                + (zone == null ? "" : "-" + zone.get("PlaceId").asText());
        if (!owner.feeds.containsKey(id)) {
            owner.feeds.put(id, feed(id, subject.id, avoid.id, avoid.name, avoid.network, subject.lat, subject.lng,
                    zone == null ? "" : zone.get("PlaceId").asText(), zone == null ? "" : zone.get("PlaceName").asText(),
                    subject.locationTime, type, System.currentTimeMillis(), mBase + "images/user-" + subject.id + ".png", ""));
        }
    }

    private Map<String, Object> feed(String id, long splitUserId, long socialUserId, String userName, int network,
            double lat, double lng, String placeId, String placeName, long time, int type, long timestamp,
            String image, String text) {
        return obj("FeedID", id, "SplitUserID", splitUserId, "SocialUserID", socialUserId, "UserName", userName,
                "SocialNetworkType", network, "Latitude", lat, "Longitude", lng, "PlaceID", placeId,
                "PlaceName", placeName, "FeedTime", time, "EventName", "", "RsvpStatus", 0, "FeedType", type,
                "Timestamp", timestamp, "ImageUrl", image, "Text", text, "FromFeedID", "", "IsSplitAlert", false);
    }

    private Map<String, Object> postFeed(World.Post post) {
        long socialId = post.by.ids[post.network];
        Account poster = account(post.network, socialId);
        int type = post.network == World.INSTAGRAM ? 7 : post.network == World.TWITTER ? 8 : 9;
        return feed(post.id, poster == null ? 0 : poster.id, socialId, post.by.name, post.network, post.lat, post.lng,
                post.place == null ? "" : post.place.id, post.place == null ? "" : post.place.name, post.time, type,
                post.time * 1000, mBase + "images/post-" + post.id + ".png", post.text);
    }

    /** My proximity feeds and the posts of the people I avoid, from the timestamp on. */
    private List<Map<String, Object>> feeds(Account me, long since, Set<Long> users) {
        List<Map<String, Object>> feeds = new ArrayList<>(me.feeds.values());
        for (World.Post post : mWorld.posts) {
            for (Avoid avoid : me.avoids) {
                if (avoid.network == post.network && avoid.id == post.by.ids[post.network]) {
                    feeds.add(postFeed(post));
                }
            }
        }
        for (Iterator<Map<String, Object>> it = feeds.iterator(); it.hasNext();) {
            Map<String, Object> feed = it.next();
            if ((Long) feed.get("Timestamp") < since || (users != null && !users.contains((Long) feed.get("SocialUserID")))) {
                it.remove();
            }
        }
        feeds.sort((a, b) -> Long.compare((Long) a.get("Timestamp"), (Long) b.get("Timestamp")));
        return feeds;
    }

    private List<Map<String, Object>> feedsForUsers(Account me, JsonNode body) {
        Set<Long> users = new HashSet<>();
        for (JsonNode user : body.get("UsersList")) {
            users.add(user.get("Key").asLong());
        }
        long since = body.path("Timestamp").asLong();
        if (!body.path("IsMe").asBoolean()) {
            return feeds(me, since, users);
        }
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (World.Post post : mWorld.posts) {
            long socialId = post.by.ids[post.network];
            if (socialId == me.ids[post.network] && users.contains(socialId) && post.time * 1000 >= since) {
                feeds.add(postFeed(post));
            }
        }
        return feeds;
    }

    private int unread(Account me) {
        return feeds(me, me.badgeSeen + 1, null).size();
    }

    /** The others seen near the point (or near my danger zones), avoided or not as asked. */
    private List<Object> around(Account me, Map<String, String> query, boolean avoided, boolean strangers,
            boolean withZones) {
        double lat = Double.parseDouble(query.get("latitude"));
        double lng = Double.parseDouble(query.get("longitude"));
        List<Object> users = new ArrayList<>();
        for (Account other : mAccounts) {
            if (other == me || !visible(other) || (me.avoids(other) ? !avoided : !strangers)) {
                continue;
            }
            boolean near = near(other, lat, lng, setting("AlertRadius"));
            for (JsonNode zone : me.zones.values()) {
                near |= withZones && near(other, zone.get("Latitude").asDouble(), zone.get("Longitude").asDouble(),
                        setting("DangerZoneRadius"));
            }
            if (near) {
                users.add(obj("UserID", other.id, "InstagramID", other.ids[World.INSTAGRAM],
                        "TwitterID", other.ids[World.TWITTER], "FoursquareID", other.ids[World.FOURSQUARE],
                        "InstagramName", name(other, World.INSTAGRAM), "TwitterName", name(other, World.TWITTER),
                        "FoursquareName", name(other, World.FOURSQUARE), "Latitude", other.lat,
                        "Longitude", other.lng, "LocationTime", other.locationTime));
            }
        }
        return users;
    }
}
