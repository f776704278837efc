package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.location.Location;
import android.text.format.DateFormat;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.Date;
import java.util.Locale;

/**
 *
 * Date and distance utilities
 *
 */
public class DateUtils {

    /**
     * the function to get distance between two geographic points.
     * @param latitude1 latitude of the first point.
     * @param longitude1 longitude of the first point.
     * @param latitude2 latitude of the second point.
     * @param longitude2 longitude of the second point.
     * @return the distance between two geographic points.
     */
    public static float distanceMeters(float latitude1, float longitude1, float latitude2, float longitude2) {
        float output = -6488.0F;

        float result[] = new float[1];
        // distanceBetween writes the distance in meters into result[0]; with a one-element array,
        // the first branch below applies.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, result);

        if (result.length == 1) {
            output = result[0];
        } else if (result.length == 2) {
            output = result[1];
        } else if (result.length > 2) {
            output = result[2];
        }

        return output;
    }

    /**
     * the function to get distance between a geofence center and a location.
     * @param context the context
     * @param center the center of the geofence.
     * @param location the current location.
     * @return the distance between two geographic points, or -1 if there is no location.
     */
    public static float geofenceDistance(Context context, KLGeofence center, KLLocationValue location, boolean isMinSlack) {
        float output;

        if (KLLocationValue.isLocationFound(location)) {
            float accuracy = location.getAccuracyInMeters(context, true);
            // With isMinSlack the location's accuracy is subtracted and the result clamped at
            // zero, e.g. 100 m with 30 m accuracy gives 70 m.
            output = subtractAccuracy(distanceMeters(center.getLatitude(), center.getLongitude(), location.getLatitude(), location.getLongitude()),
                    accuracy, isMinSlack);
        } else {
            // -1 marks a missing location, so callers must check for it before comparing
            // distances.
            output = -1.0F;
        }

        return output;
    }

    /**
     * the function to get distance between geofence points.
     * @param geofence1 the first geofence.
     * @param geofence2 the second geofence.
     * @return the distance between two geographic points.
     */
    public static float distanceBetweenGeofences(KLGeofence geofence1, KLGeofence geofence2) {
        return distanceMeters(geofence1.getLatitude(), geofence1.getLongitude(), geofence2.getLatitude(), geofence2.getLongitude());
    }

    /**
     * the function to get distance between two geographic points.
     * @param isMinSlack1 set to true if to need to subtract points accuracy.
     * @param isMinSlack2 set to true if to need to subtract points accuracy.
     * @return the distance between two geographic points.
     */
    public static float accuracyAdjustedDistance(Context context, KLLocationValue location1, KLLocationValue location2, boolean isMinSlack1, boolean isMinSlack2) {
        float accuracy = 0;

        // The accuracies add up, e.g. a 100 m distance with accuracies of 20 m and 30 m gives 50
        // m, and the result is never below zero.
        if (isMinSlack1) {
            accuracy += location1.getAccuracyInMeters(context, true);
        }
        if (isMinSlack2) {
            accuracy += location2.getAccuracyInMeters(context, true);
        }

        // Always subtracts the sum, which is zero when both flags are false.
        return subtractAccuracy(distanceMeters(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude()),
                accuracy, true);
    }

    /**
     * the function to get distance between two geographic points.
     * @param latitude latitude of the second point.
     * @param longitude longitude of the second point.
     * @param center the first point.
     * @return the distance between two geographic points, or -1 if there is no location.
     */
    public static float distanceToPoint(Context context, float latitude, float longitude, KLLocationValue center, boolean isMinSlack) {
        float output;

        if (KLLocationValue.isLocationFound(center)) {
            float accuracy = center.getAccuracyInMeters(context, true);
            output = subtractAccuracy(distanceMeters(center.getLatitude(), center.getLongitude(), latitude, longitude),
                    accuracy, isMinSlack);
        } else {
            output = -1.0F;
        }

        return output;
    }

    /**
     * the function to get the speed between two locations.
     * @param context the context
     * @param value1 the first point value
     * @param value2 the second point value
     * @param takeAccuracy1 set to true if to need to subtract points accuracy.
     * @param takeAccuracy2 set to true if to need to subtract points accuracy.
     * @return the distance per second between the two points, Float.MAX_VALUE if no time passed,
     * or -1 if a location is missing.
     */
    public static float overlapRatio(Context context, KLLocationValue value1, KLLocationValue value2, boolean takeAccuracy1, boolean takeAccuracy2) {
        // Returns the accuracy-adjusted distance per elapsed second, e.g. 50 m over 10 s gives
        // 5.0.
        float result;

        if (KLLocationValue.isLocationFound(value1) && KLLocationValue.isLocationFound(value2)) {
            float d = accuracyAdjustedDistance(context, value1, value2, takeAccuracy1, takeAccuracy2);
            // Zero adjusted distance gives 0 before any division, even when the timestamps are
            // equal.
            if (d > 0.0f) {
                // A positive distance with equal timestamps yields Float.MAX_VALUE instead of
                // dividing by zero.
                result = Float.MAX_VALUE;
                // abs makes the order of the two locations irrelevant.
                float timeDiffSec =  millisToSecondsFloat(Math.abs(value1.getTimestamp() - value2.getTimestamp()));

                if (timeDiffSec > 0.0) {
                    result = d / timeDiffSec;
                }
            } else {
                result = 0.0f;
            }
        } else {
            result = -1.0F;
        }

        return result;
    }

    /**
     * the function to format a time with a fixed date and time pattern.
     * @param millis Some time in the past.
     * @return A string representing the time, or "none" for -6488.
     */
    public static String formatTimestamp(long millis) {
        return millis != -6488 ? android.text.format.DateFormat.format("dd/MM/yyyy kk:mm:ss", millis).toString() + millisFraction(millis) : "none";
    }

    /**
     * the function to format a time with a fixed time pattern.
     * @param millis Some time in the past.
     * @return A string representing the time, or "none" for -6488.
     */
    public static String formatTime(long millis, boolean withMillis) {
        String timeFormat = "kk:mm:ss";

        return millis != -6488 ? android.text.format.DateFormat.format(timeFormat, millis).toString() + (withMillis ? millisFraction(millis) : "") : "none";
    }

    /**
     * the function to format the millisecond part of a time.
     * @param millis Some time in the past.
     * @return A dot followed by the three-digit milliseconds.
     */
    private static String millisFraction(long millis) {
        return String.format(Locale.US, ".%03d", ((millis % 1000) + 1000) % 1000);
    }

    /**
     * the function to decrease points accuracy from the points distance.
     * @param distance the distance between two points.
     * @param accuracy the accuracy of the point.
     * @param takeAccuracy set to true if to need to subtract points accuracy.
     * @return the distance between two geographic points.
     */
    private static float subtractAccuracy(float distance, float accuracy, boolean takeAccuracy) {
        if (takeAccuracy) {
            distance -= accuracy;

            // Written as !(distance > 0) so that NaN is also clamped to 0.
            if (!(distance > 0)) {
                distance = 0;
            }
        }

        return distance;
    }

    /**
     * the function to the area overlap of the two circles.
     * @param radius1 the radius of first circle.
     * @param radius2 the radius of second circle.
     * @param distance the distance between two circles.
     * @return the area overlap between two circles.
     */
    private static float circleIntersectionArea(float radius1, float radius2, float distance) {
        // After this, radius1 is the larger radius. The lens formula is symmetric, so the result
        // does not depend on which circle came first.
        if (!(radius2 < radius1)) {
            float swap = radius2;
            radius2 = radius1;
            radius1 = swap;
        }

        // Lens area of two intersecting circles. It holds only for |r1 - r2| < d < r1 + r2;
        // outside that range acos gets arguments beyond [-1, 1] and returns NaN, so
        // circleOverlapFraction handles those cases before calling this.
        return (float) (radius2 * radius2 * Math.acos((distance * distance + radius2 * radius2 - radius1 * radius1) / (2.0F * distance * radius2))) +
                (float) (radius1 * radius1 * Math.acos((distance * distance + radius1 * radius1 - radius2 * radius2) / (2.0F * distance * radius1))) -
                (float) (0.5 * Math.sqrt((-distance + radius2 + radius1) * (distance + radius2 - radius1) * (distance - radius2 + radius1) * (distance + radius2 + radius1)));
    }

    /**
     * the function to calculate the area of circle.
     * @param radius the radius of the circle.
     * @return the area of the circle.
     */
    public static float circleArea(float radius) {
        return (float) (Math.PI * radius * radius);
    }

    /**
     * the function to calculate the area overlap fraction of two circles (points).
     * @param latitude1 the latitude of the first point
     * @param longitude1 the longitude of the first point
     * @param accuracy1 the accuracy of the first point
     * @param latitude2 the latitude of the second point
     * @param longitude2 the longitude of the second point
     * @param accuracy2 the accuracy of the second point
     * @return the ratio between the two circles overlap area and the first circle area.
     */
    public static float circleOverlapFraction(float latitude1, float longitude1, float accuracy1,
                                              float latitude2, float longitude2, float accuracy2) {
        float distance = distanceMeters(latitude1, longitude1, latitude2, longitude2);
        float fraction;

        // Disjoint or touching circles do not overlap.
        if (distance >= accuracy1 + accuracy2) {
            fraction = 0;
        } else {
            float area1 = circleArea(accuracy1);
            // One circle lies inside the other, so the overlap is the smaller circle's area. E.g.
            // accuracies 10 and 20 give 1.0, while 20 and 10 give 0.25.
            if (distance <= Math.abs(accuracy1 - accuracy2)) {
                fraction = Math.min(area1, circleArea(accuracy2))/area1;

            } else {

                float overlap = circleIntersectionArea(accuracy1, accuracy2, distance);
                // Divided by the first circle's area, so swapping the two points changes the
                // fraction.
                fraction = overlap/area1;
            }
        }

        return fraction;
    }

    /**
     * the function to calculate the area overlap between the two points.
     * @param context the context
     * @param location1 the first point
     * @param location2 the second point
     * @return the ratio between the two points overlap area and the first point area.
     */
    public static float accuracyOverlapFraction(Context context, KLLocationValue location1, KLLocationValue location2) {
        return circleOverlapFraction(location1.getLatitude(), location1.getLongitude(), location1.getAccuracyInMeters(context, true),
                location2.getLatitude(), location2.getLongitude(), location2.getAccuracyInMeters(context, true));
    }
    
    /**
     * the function to calculate the bounding box around a point.
     * Given a latitude and a longitude, the function computes the boundaries of 
     * a radius in all directions.
     * @param latitude Latitude in decimal degrees.
     * @param longitude Longitude in decimal degrees.
     * @param radius Radius in meters.
     * @return the bounding box with the minimum and maximum latitude and longitude.
     */
    public static Point4f boundingBox(float latitude, float longitude, float radius) {
        Point4f output = new Point4f();

        //first-cut bounding box (in degrees)
        float maxLat = (float) radiansToDegrees(radius / 6.3781E06F);

        // The radius over the Earth radius in meters is the arc angle in radians, e.g. 1000 m
        // gives about 0.009 degrees of latitude each way.
        output.setX(latitude + maxLat);
        output.setY(latitude - maxLat);

        double lat = degreesToRadians(latitude);
        double cosLat = Math.cos(lat);
        float maxLong;
        
        // Longitude degrees shrink with cos(latitude), so the span widens away from the equator,
        // e.g. it doubles at 60 degrees. A zero cosine falls back to 1 degree.
        if( cosLat != 0.0 )
            maxLong = (float) radiansToDegrees(radius / 6.3781E06F / cosLat);
        else
            maxLong = 1;

        // The bounds are not wrapped or clamped, so near 180 degrees longitude or the poles they
        // can leave the valid range.
        output.setZ(longitude + maxLong);
        output.setAccuracy(longitude - maxLong);
        
        return output;
    }

    /**
     *
     * the function to convert meters to kilometers.
     *
     * @param meters value in meters.
     * @return value in kilometers.
     */
    public static float metersToKilometers(float meters) {
        return meters / 1000.0F;
    }
    
    /**
     *
     * the function to convert kilometers to meters.
     *
     * @param kilometers value in kilometers.
     * @return value in meters.
     */
    public static float kilometersToMeters(float kilometers) {
        return kilometers * 1000.0F;
    }
    
    /**
     *
     * the function to convert arcseconds to degrees.
     *
     * @param arcseconds value in arcseconds.
     * @return value in degrees.
     */
    public static float arcsecondsToDegrees(float arcseconds) {
        return arcseconds/3600.0F;
    }
    
    /**
     *
     * the function to convert degrees to arcseconds.
     *
     * @param degrees value in degrees.
     * @return value in arcseconds.
     */
    public static float degreesToArcseconds(float degrees) {
        return degrees * 3600.0F;
    }
    
    /**
     *
     * the function to multiply by 3600 and divide by 1000.
     *
     * @param metersPerSecond speed in meters per second.
     * @return the speed in kilometers per hour.
     */
    public static float toKmPerHour(float metersPerSecond) {
        // Computes metersPerSecond * 3600 / 1000, e.g. 1 gives 3.6.
        return metersToKilometers(degreesToArcseconds(metersPerSecond));
    }

    /**
     *
     * the function to divide by 3600 and multiply by 1000.
     *
     * @param kmPerHour speed in kilometers per hour.
     * @return the speed in meters per second.
     */
    public static float toMetersPerSecond(float kmPerHour) {
        // Computes kmPerHour / 3600 * 1000, e.g. 36 gives 10.
        return kilometersToMeters(arcsecondsToDegrees(kmPerHour));
    }
    
    /**
     * the function to convert radians to degrees.
     *
     * @param radians value in radians.
     * @return value in degrees.
     */
    public static double radiansToDegrees(double radians) {
        return 180.0 * radians / Math.PI;
    }
    
    /**
     * the function to convert degrees to radians.
     *
     * @param degrees value in degrees.
     * @return value in radians.
     */
    public static double degreesToRadians(double degrees) {
        return  Math.PI * degrees / 180.0;
    }


    /**
     * the function to convert seconds to milliseconds
     * @param seconds time to convert in float
     * @return the time in long
     */
    public static long secondsToMillis(float seconds) {
        // The cast truncates toward zero, so any fraction of a millisecond is dropped.
        return (long)(seconds * 1000.0f);
    }

    /**
     * the function to convert milliseconds to whole seconds
     * @param millisSeconds time to convert
     * @return the time in seconds
     */
    public static long millisToSeconds(long millisSeconds) {
        // Integer division truncates, e.g. 1999 ms gives 1 s.
        return millisSeconds / 1000;
    }

    /**
     * the function to convert milliseconds to seconds
     * @param millisSeconds time to convert
     * @return the time in seconds as float
     */
    public static float millisToSecondsFloat(long millisSeconds) {
        return  millisSeconds / 1000.0f;
    }

    /**
     * the function to convert Date Object to string presented in milliseconds
     * @param value Date object to convert
     * @return the string value to parse.
     * @see DateUtils#parseMillisDate
     */
    public static String dateToMillisString(Date value) {
        String ret = "";

        if (value != null) {
            ret = String.valueOf(value.getTime());
        }

        return ret;
    }

    /**
     * the function to convert string represents time in milliseconds to Date object.
     * @param value the string value to convert. The method expect that value will represent milliseconds
     * @return the Date object
     * @see DateUtils#dateToMillisString
     */
    public static Date parseMillisDate(String value) {
        Date ret = null;

        // Null, empty or non-numeric text gives null.
        if (value != null && !value.equalsIgnoreCase("")) {
            try {
                // A leading minus sign is accepted, so negative values give dates before the
                // epoch.
                long time = Long.valueOf(value).longValue();
                ret = new Date(time);
            } catch (NumberFormatException ignored) {
            }
        }

        return ret;
    }

    /**
     * Convert date to string
     * @param value the date to convert
     * @return the string value of the param
     */
    public static String formatDate(Date value) {
        String ret = "";

        if (value != null) {
            ret = KLConstants.timestampFormat.format(value);
        }

        return ret;
    }

    /**
     * the function to get the date in a string from a date object.
     * @param value the date object to convert
     * @return the date in a string value.
     */
    public static String formatDateDefault(Date value) {
        return formatDate(value);
    }

    /**
     *
     * the function to get a boolean value from a string.
     *
     * @param value an integer (0 is false) or a boolean text.
     * @return A boolean value.
    */
    public static boolean parseBoolean(String value) {
        boolean result;

        try {
            // Integers decide first: "0" is false and any other integer is true. Anything else
            // goes to Boolean.valueOf, so "yes" or null gives false and "TRUE" gives true.
            result = (Integer.valueOf(value).intValue() == 0) ? false : true;
        } catch (NumberFormatException e) {
            result = Boolean.valueOf(value);
        }

        return result;
    }

    /**
     * the function to return the percent of current from receipt member.
     *
     * @param current ratio after recalculation.
     * @param receipt ratio before recalculation.
     * @return percent of current from receipt member.
     */
    public static int toPercent(int current, float receipt) {
        // A zero divisor returns 0 instead of infinity.
        if (receipt == 0f) {
            return 0;
        } else {
            // The result is truncated, e.g. 1 of 3 gives 33.
            return (int) ((current / receipt) * 100f);
        }
    }

}
