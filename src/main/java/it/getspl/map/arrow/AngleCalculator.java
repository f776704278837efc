package it.getspl.map.arrow;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Util class computing the average degree angle from a point to a list of points in a 2D plane.
 * Used on arrow indication of threats.
 */
final class AngleCalculator {

    /**
     * Takes the circular mean of the per-point bearings and turns it by 90 degrees. An empty
     * list divides 0 by 0 and returns NaN. Example: mean 300 + 90 = 390, wrapped to 30.
     */
    static float getAngle(LatLng point1, List<LatLng> point2){
        float latSum=0;
        double sinSum=0, cosSum=0;
        for (int i=0; i<point2.size();i++) {
            double bearing = Math.toRadians(getAngle(point1,point2.get(i)));
            sinSum += Math.sin(bearing);
            cosSum += Math.cos(bearing);
        }
        latSum = (float) Math.toDegrees(Math.atan2(sinSum / point2.size(), cosSum / point2.size()));
        if(latSum<=0){
            latSum+=360;
        }
        latSum += 90;
        if(latSum>360){
            latSum-=360;
        }
        return latSum;
    }

    /**
     * Clockwise bearing from north in degrees, with latitude as x and longitude as y. East gives
     * 90, south 180 and west 270. Due north and identical points give 360, never 0.
     */
    private static double getAngle(LatLng point1, LatLng point2) {

        double position1X = point2.latitude - point1.latitude;
        double position1Y = -(point2.longitude - point1.longitude);
        double rotation = Math.atan2(position1Y, position1X);
        if (rotation < 0.0) {
            rotation = Math.abs(rotation);
        } else {
            rotation = (2.0 * Math.PI) - rotation;
        }
        rotation = Math.toDegrees(rotation);
        return rotation;
    }
}
