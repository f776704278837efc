// Stand-in for Google Play services' maps TileOverlayOptions.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    boolean mVisible = true;

    /** The stand-in map draws no tiles, so the provider is not kept. */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }
}
