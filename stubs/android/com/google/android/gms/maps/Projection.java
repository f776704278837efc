// Stand-in for Google Play services' maps Projection: screen pixels <-> LatLng by Web-Mercator arithmetic
// on the map view's size and the camera, fixed when the map hands it out.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** The world is 256 px wide at zoom 0 and doubles with each zoom level. */
    final double mWorldSize;
    /** Where the view's top-left corner lies in the world, in pixels, and the view's size. */
    final double mLeft;
    final double mTop;
    final int mWidth;
    final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mWorldSize = 256 * Math.pow(2, camera.zoom);
        mLeft = worldX(camera.target) - width / 2.0;
        mTop = worldY(camera.target) - height / 2.0;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location) - mLeft), (int) Math.round(worldY(location) - mTop));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x + mLeft) / mWorldSize;
        double y = (point.y + mTop) / mWorldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, mHeight));
        LatLng northeast = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180) / 360 * mWorldSize;
    }

    private double worldY(LatLng location) {
        double sin = Math.sin(Math.toRadians(location.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
    }
}
