// Stand-in for Google Play services' maps Marker: a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> mOwner;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final float mAnchorU;
    private final float mAnchorV;
    private boolean mVisible = true;

    /** Made by GoogleMap.addMarker; {@code owner} is the map's list of markers. */
    public Marker(Collection<Marker> owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mOwner.remove(this);
    }

    /** Where the icon lies on screen when the marker's position is at {@code at}; empty without an icon. */
    public RectF getScreenBounds(Point at, Resources resources) {
        Bitmap icon = mIcon != null ? mIcon.getBitmap(resources) : null;
        if (icon == null) {
            return new RectF(at.x, at.y, at.x, at.y);
        }
        float left = at.x - mAnchorU * icon.getWidth();
        float top = at.y - mAnchorV * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }
}
