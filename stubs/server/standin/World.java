/*
 * Builds the made-up people, places and posts from the data.json resource once, in the
 * constructor, and keeps them together with issued tokens and their secrets. Posts, tokens and
 * secrets sit in concurrent collections and can change after construction; people and places are
 * filled only by the constructor.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the social networks' own records: the made-up people, places and posts of
 * data.json, and the access tokens their sign-in pages hand out. Shared by the stand-ins.
 */
final class World {

    static final int INSTAGRAM = 2;
    static final int TWITTER = 3;
    static final int FOURSQUARE = 4;

    static final class Person {
        String key;
        String name;
        final long[] ids = new long[5];
        final List<String> follows = new ArrayList<>();
        JsonNode account;

        String firstName() {
            return name.split(" ")[0];
        }

        String lastName() {
            return name.substring(name.indexOf(' ') + 1);
        }
    }

    static final class Place {
        String id;
        String name;
        String address;
        double lat;
        double lng;
        long instagramId;
        String venueId;
    }

    static final class Post {
        String id;
        Person by;
        int network;
        Place place;
        long time;
        String text;
        double lat;
        double lng;
    }

    final long startSec = System.currentTimeMillis() / 1000;
    final JsonNode settings;
    final Person signIn;
    final List<Person> people = new ArrayList<>();
    final List<Place> places = new ArrayList<>();
    final List<Post> posts = new CopyOnWriteArrayList<>();
    /** Access token (and request token) -> person, and Twitter token -> secret. */
    private final Map<String, Person> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();

    World() throws IOException {
        JsonNode data;
        try (InputStream in = World.class.getResourceAsStream("data.json")) {
            data = new ObjectMapper().readTree(in);
        }
        settings = data.get("settings");
        for (JsonNode node : data.get("people")) {
            Person person = new Person();
            person.key = node.get("key").asText();
            person.name = node.get("name").asText();
            person.ids[INSTAGRAM] = node.path("instagram").asLong();
            person.ids[TWITTER] = node.path("twitter").asLong();
            person.ids[FOURSQUARE] = node.path("foursquare").asLong();
            for (JsonNode follow : node.get("follows")) {
                person.follows.add(follow.asText());
            }
            person.account = node.get("account");
            people.add(person);
        }
        signIn = person(data.get("signIn").asText());
        for (JsonNode node : data.get("places")) {
            Place place = new Place();
            place.id = node.get("id").asText();
            place.name = node.get("name").asText();
            place.address = node.get("address").asText();
            place.lat = node.get("lat").asDouble();
            place.lng = node.get("lng").asDouble();
            place.instagramId = node.get("instagram").asLong();
            place.venueId = node.get("foursquare").asText();
            places.add(place);
        }
        for (JsonNode node : data.get("posts")) {
            String network = node.get("network").asText();
            Place place = null;
            for (Place p : places) {
                if (p.id.equals(node.get("place").asText())) {
                    place = p;
                }
            }
            addPost(node.get("id").asText(), person(node.get("by").asText()),
                    network.equals("instagram") ? INSTAGRAM : network.equals("twitter") ? TWITTER : FOURSQUARE,
                    place, startSec - node.get("minutesAgo").asLong() * 60, node.get("text").asText());
        }
    }

    Post addPost(String id, Person by, int network, Place place, long time, String text) {
        Post post = new Post();
        post.id = id;
        post.by = by;
        post.network = network;
        post.place = place;
        post.time = time;
        post.text = text;
        if (place != null) {
            post.lat = place.lat;
            post.lng = place.lng;
        }
        posts.add(post);
        return post;
    }

    Person person(String key) {
        for (Person person : people) {
            if (person.key.equals(key)) {
                return person;
            }
        }
        return null;
    }

    List<Person> follows(Person person, int network) {
        List<Person> result = new ArrayList<>();
        for (String key : person.follows) {
            Person followed = person(key);
            if (followed.ids[network] != 0) {
                result.add(followed);
            }
        }
        return result;
    }

    /** A new token for the person, as a sign-in page hands it out. */
    String issueToken(String prefix, Person person) {
        String token = prefix + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, person);
        secrets.put(token, "s" + UUID.randomUUID().toString().replace("-", ""));
        return token;
    }

    /** The person a token was handed to, or null for an unknown token. */
    Person holder(String token) {
        return token == null ? null : tokens.get(token);
    }

    String secret(String token) {
        return secrets.get(token);
    }

    void revoke(String token) {
        tokens.remove(token);
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
