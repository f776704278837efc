// Stand-in for Google Play services' maps TileOverlay: a layer of tiles, which the stand-in GoogleMap does not draw.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final boolean mVisible;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions options) {
        mVisible = options.mVisible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /** No tiles are drawn, so none are cached. */
    public void clearTileCache() {
    }

    /** Nothing is drawn, so nothing is taken off the map. */
    public void remove() {
    }
}
