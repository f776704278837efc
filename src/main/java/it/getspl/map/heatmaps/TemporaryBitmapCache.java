package it.getspl.map.heatmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pool of same-size ARGB bitmaps held through soft references, so the garbage collector may
 * reclaim idle ones under memory pressure. get reuses the first surviving pooled bitmap, cleared
 * to transparent, or allocates a new one. put hands a bitmap back to the pool. A concurrent queue
 * lets both calls run from several threads without locking.
 */
class TemporaryBitmapCache {
	
    private ConcurrentLinkedQueue<SoftReference<Bitmap>> mBitmapCache = new ConcurrentLinkedQueue<SoftReference<Bitmap>>();
    private int mWidth;
    private int mHeight;

    public TemporaryBitmapCache(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
    
    public Bitmap get() {
    	
        SoftReference<Bitmap> ref = mBitmapCache.poll();
        // Skips references whose bitmaps were already collected until a live one turns up or the
        // queue is empty.
        while (ref != null) {
            Bitmap bitmap = ref.get();
            
            if (bitmap != null) {
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
            
            ref = mBitmapCache.poll();
        }

        return Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }
    
    public void put(Bitmap bitmap) {
        mBitmapCache.add(new SoftReference<Bitmap>(bitmap));
    }
    
}
