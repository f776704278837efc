// Stand-in for Google Play services' maps TileOverlay: a layer of tiles kept by the stand-in GoogleMap, which draws
// no tiles.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {
    private final Collection<TileOverlay> mOwner;
    private final boolean mVisible;

    /** Made by GoogleMap.addTileOverlay; {@code owner} is the map's list of overlays. */
    public TileOverlay(Collection<TileOverlay> owner, TileOverlayOptions options) {
        mOwner = owner;
        mVisible = options.mVisible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /** No tiles are drawn, so none are cached. */
    public void clearTileCache() {
    }

    public void remove() {
        mOwner.remove(this);
    }
}
