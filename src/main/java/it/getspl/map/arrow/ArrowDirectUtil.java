package it.getspl.map.arrow;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.getspl.R;

import java.util.List;

/**
 * Util class drawing an arrow at our user location (point1) rotated by the average angle to the points in point2.
 */
public final class ArrowDirectUtil {

    private ArrowDirectUtil() {
        // Private constructor
    }

    /**
     * Draw an arrow at our user location (point1) rotated by the average angle to the points in point2.
     * @param googleMap map to add the arrow marker to
     * @param point2 enemy locations
     * @param point1 userLocation
     * @return the added marker, or null if point1 is null or point2 is empty
     */
    public static Marker addArrowMarker(GoogleMap googleMap, List<LatLng> point2, LatLng point1) {

        // point2 must not be null, because its size is read here, before the guard below.
        Log.d("Arrow", "Arrow drawing for " + point2.size() + " enemies.");

        if (point1 != null && point2.size() > 0) {

            BitmapDescriptor bitmapDescriptor;

            // The rotation lies in (0, 360]: a mean in (0, 360] plus 90, wrapped once.
            float rotation = AngleCalculator.getAngle(point1, point2);
            float anchorV;
            float anchorH;

            // Angles strictly between 90 and 270 use the first drawable. Exactly 90, exactly 270
            // and all other angles use the second drawable with a higher anchor.
            if(rotation>90 && rotation<270){
                anchorH=(float) (0.1);
                anchorV=(float) (0.5);
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.escape_arrow_text);
            } else {
                anchorH=(float) (0.1);
                anchorV=(float) (0.2);
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.escape_arrow_text2);
            }

            Log.e("Arrow", "Arrow angle " + rotation);
            MarkerOptions markerOptions = new MarkerOptions();
            // Maps rotates a marker clockwise about its anchor. The point 10% in from the left
            // edge therefore stays on the user's position.
            markerOptions.position(point1)
                    .anchor(anchorH,anchorV)
                    .rotation(rotation)
                    .icon(bitmapDescriptor);

            return googleMap.addMarker(markerOptions);
        }
        return null;
    }
}
