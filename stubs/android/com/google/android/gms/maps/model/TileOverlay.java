// Stand-in for Google Play services' maps TileOverlay: a layer of tiles kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {
    private final Collection<TileOverlay> mOwner;
    private final TileProvider mTileProvider;
    private final boolean mVisible;
    private final Map<String, Bitmap> mTileCache = new HashMap<>();

    /** Made by GoogleMap.addTileOverlay; {@code owner} is the map's list of overlays. */
    public TileOverlay(Collection<TileOverlay> owner, TileOverlayOptions options) {
        mOwner = owner;
        mTileProvider = options.mTileProvider;
        mVisible = options.mVisible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void clearTileCache() {
        mTileCache.clear();
    }

    public void remove() {
        mOwner.remove(this);
    }

    /** The decoded image of a tile, asked of the provider once until the cache is cleared; null for none. */
    public Bitmap getTileBitmap(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        if (!mTileCache.containsKey(key)) {
            Tile tile = mTileProvider.getTile(x, y, zoom);
            if (tile == null) {
                // Not ready yet: asked again on the next draw.
                return null;
            }
            boolean hasImage = tile != TileProvider.NO_TILE && tile.data != null;
            mTileCache.put(key, hasImage ? BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length) : null);
        }
        return mTileCache.get(key);
    }
}
