package it.getspl.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Up to maxResults addresses at the point, or null when the geocoder cannot answer.
     */
    public static List<Address> getPlace(Context context, double latitude, double longitude, int maxResults) {
        try {
            return new Geocoder(context).getFromLocation(latitude, longitude, maxResults);
        } catch (Exception e) {
            return null;
        }
    }
}
