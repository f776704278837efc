package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for every outside server the app talks to, on one loopback port: the app's backend at
 * /, Instagram at /instagram/, Foursquare's API at /foursquare-api/ and its site at /foursquare/,
 * Google Places at /google/, Twitter at /twitter/, the SDK's backend at /kitlocate/, and the
 * made-up people's pictures at /images/.
 */
public final class StandInServer {

    static final ObjectMapper JSON = new ObjectMapper();

    private StandInServer() {
    }

    /**
     * Starts the servers once per JVM (the system property standin.port marks them running) and
     * points the app's address settings at them. Returns the port.
     */
    public static synchronized int startForApp() throws IOException {
        String running = System.getProperty("standin.port");
        if (running != null) {
            return Integer.parseInt(running);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int port = server.getAddress().getPort();
        String base = "http://localhost:" + port + "/";
        World world = new World();
        server.createContext("/", new BackendStandIn(world, base));
        server.createContext("/instagram/", new InstagramStandIn(world, base));
        FoursquareStandIn foursquare = new FoursquareStandIn(world, base);
        server.createContext("/foursquare-api/", foursquare);
        server.createContext("/foursquare/", foursquare);
        server.createContext("/google/", new GooglePlacesStandIn(world, base));
        server.createContext("/twitter/", new TwitterStandIn(world, base));
        server.createContext("/images/", StandInServer::picture);
        server.createContext("/kitlocate/", new KitLocateStandIn());
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        for (Map.Entry<String, String> setting : settings(base).entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        System.setProperty("standin.port", String.valueOf(port));
        return port;
    }

    private static Map<String, String> settings(String base) {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("split.url.backend", base);
        settings.put("split.url.api.backend", base);
        settings.put("split.url.api.app", base);
        settings.put("split.url.instagram", base + "instagram/");
        settings.put("split.url.foursquare.api", base + "foursquare-api/");
        settings.put("split.url.foursquare", base + "foursquare/");
        settings.put("split.url.google", base + "google/");
        settings.put("twitter4j.restBaseURL", base + "twitter/1.1/");
        settings.put("twitter4j.oauth.requestTokenURL", base + "twitter/oauth/request_token");
        settings.put("twitter4j.oauth.authorizationURL", base + "twitter/oauth/authorize");
        settings.put("twitter4j.oauth.accessTokenURL", base + "twitter/oauth/access_token");
        settings.put("twitter4j.oauth.authenticationURL", base + "twitter/oauth/authenticate");
        settings.put("kitlocate.url.server", base + "kitlocate/");
        return settings;
    }

    /**
     * Runs the servers until the process ends and prints the settings that point another JVM at
     * them (with standin.port set there, startForApp starts nothing more).
     */
    public static void main(String[] args) throws Exception {
        int port = startForApp();
        StringBuilder line = new StringBuilder("-Dstandin.port=" + port);
        for (Map.Entry<String, String> setting : settings("http://localhost:" + port + "/").entrySet()) {
            line.append(" -D").append(setting.getKey()).append('=').append(setting.getValue());
        }
        System.out.println(line);
        Thread.currentThread().join();
    }

    // Helpers shared by the stand-ins.

    interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Answers 500 with the failure when a route throws. */
    static void serve(HttpExchange exchange, Route route) throws IOException {
        try {
            route.handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The path after the stand-in's prefix, e.g. "v1/users/self". */
    static String path(HttpExchange exchange) {
        String context = exchange.getHttpContext().getPath();
        return exchange.getRequestURI().getPath().substring(context.length());
    }

    static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void json(HttpExchange exchange, int code, Object value) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/html", new byte[0]);
    }

    /** A plain picture whose colour follows its path. */
    private static void picture(HttpExchange exchange) throws IOException {
        serve(exchange, ex -> {
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            // Unlike a real picture host, every image here is a flat 100 by 100 PNG. Its hue comes
            // from the low 8 bits of the path's hash, so the same path always gives the same
            // colour.
            Color color = Color.getHSBColor((ex.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            for (int x = 0; x < 100; x++) {
                for (int y = 0; y < 100; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        });
    }
}
