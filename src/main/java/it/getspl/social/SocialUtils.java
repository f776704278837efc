package it.getspl.social;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the parameters of the redirects that end a sign-in.
 */
class SocialUtils {

    /**
     * The parameters after the callback URL, from its query or fragment.
     */
    static Bundle parseUrl(String url, String callbackUrl) {
        String params = url.startsWith(callbackUrl) ? url.substring(callbackUrl.length()) : url;
        Bundle values = decodeUrl(params);
        return values != null ? values : new Bundle();
    }

    /**
     * The parameters of the URL's query and fragment, or null when it has neither.
     */
    static Bundle decodeUrl(String url) {
        int start = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (start < 0 || (fragment >= 0 && fragment < start)) {
            start = fragment;
        }
        if (start < 0) {
            return null;
        }
        Bundle values = new Bundle();
        for (String pair : url.substring(start + 1).split("[&#]")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.putString(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return values;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
