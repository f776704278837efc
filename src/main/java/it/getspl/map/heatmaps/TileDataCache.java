package it.getspl.map.heatmaps;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.LruCache;

/**
 * String-keyed byte cache for encoded tiles, bounded by LruCache so the least recently used
 * entries are evicted first. Below Honeycomb MR1 no cache is created. In that case get always
 * returns null, and put and purge do nothing.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class TileDataCache {
	
    private LruCache<String, byte[]> mTileCache = null;

    public TileDataCache() {
        // LruCache was added in Honeycomb-mr1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mTileCache = new LruCache<String, byte[]>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, byte[] entry) {
                    // Size counts bytes, so the limit is 4 × 1024 × 1024 bytes. Zero-length
                    // empty-tile entries cost nothing against it.
                    return entry.length;
                }
            };
        }
    }
    
    public byte[] get(String key) {
        return (mTileCache == null) ? null : mTileCache.get(key);
    }

    public void put(String key, byte[] data) {
        if (mTileCache != null) {
            mTileCache.put(key, data);
        }
    }

    public void purge() {
        if (mTileCache != null) {
            mTileCache.evictAll();
        }
    }

}
