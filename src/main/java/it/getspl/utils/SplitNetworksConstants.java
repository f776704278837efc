package it.getspl.utils;

public final class SplitNetworksConstants {

    /**
     * The redirect of the Foursquare sign-in page. It holds no '=', since the token is read as the
     * text after the first '=' of the redirect.
     */
    public static final String FOURSQUARE_CALLBACK_URL = "https://callback.example/foursquare";

    /**
     * Placeholder key for Google Places, like the other networks' placeholders.
     */
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    private SplitNetworksConstants() {
    }
}
