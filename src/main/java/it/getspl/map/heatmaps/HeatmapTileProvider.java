/*
 * Renders heatmap overlay tiles by drawing a translucent circle around each location near a
 * requested tile. setLocations projects the locations into Mercator world coordinates, replaces
 * the point set and empties the tile cache. getTile first checks the byte cache, then skips tiles
 * with no nearby points; otherwise it draws circles into a pooled bitmap and caches the PNG bytes.
 * The flat coordinate array used for drawing is built lazily under a lock and dropped whenever the
 * point set changes.
 */
package it.getspl.map.heatmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import it.getspl.settings.preferences.ProfileSettings;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

public class HeatmapTileProvider implements TileProvider{
	
	private static int mTileSize = 256;
	private static int mScale = 2;
	/**
	 * 2 × 256 gives 512 pixels per tile edge, used both for the pooled bitmaps and for the
	 * returned Tile objects.
	 */
	private static int mDimension = mScale * mTileSize;

	private SphericalMercatorProjection mProjection = new SphericalMercatorProjection(mTileSize);

	/**
	 * Alpha 128 makes the circles half transparent, so the map stays visible beneath them.
	 */
	private static int maskColor = Color.argb(128, 255, 212, 137);

	private TemporaryBitmapCache mBitmapCache = new TemporaryBitmapCache(mDimension, mDimension);
	private TileDataCache mTileDataCache = new TileDataCache();

	private Set<PointF> mPoints = new HashSet<PointF>();

	private Object mPointsLock = new Object();
	private volatile float[] mPointsArray = null;

	
	/**
	 * If the projected points equal the current set, it returns false and leaves every cache
	 * untouched. Otherwise it swaps in the new set, clears the lazily built array under the lock,
	 * and purges cached tiles so none keep showing the old locations.
	 */
	public boolean setLocations(Set<LatLng> locations) {
		Set<PointF> newPoints = new HashSet<PointF>();

		for (LatLng pos : locations) {
			Point p = mProjection.toPoint(pos);
			newPoints.add(new PointF((float)p.x, (float)p.y));
		}

		if (mPoints.equals(newPoints)) {
			return false;
		}

		synchronized (mPointsLock) {
			mPoints = newPoints;
			mPointsArray = null;
		}
		mTileDataCache.purge();

		return true;
	}

	/**
	 * Flattens the points into x, y pairs, so n points give an array of length 2n: [x0, y0, x1,
	 * y1, ...].
	 */
	private float[] buildPoints() {
		float[] points = new float[mPoints.size()*2];
		int i = 0;

		for (PointF p : mPoints) {
			points[i++] = p.x;
			points[i++] = p.y;
		}
		return points;
	}

	private float[] getPoints() {
		// Double-checked build. The volatile field lets later calls skip the lock, and the second
		// check inside stops two threads from both rebuilding.
		if (mPointsArray == null) {
			synchronized (mPointsLock) {
				if (mPointsArray == null) {
					mPointsArray = buildPoints();
				}
			}
		}
		return mPointsArray;
	}
	
	@Override
	public Tile getTile(int x, int y, int zoom) {
		byte[] tileData = null;
		long startTime = System.currentTimeMillis();
		// The key combines zoom, x and y, so each tile at each zoom level has its own cache entry.
		String tileKey = String.format("FlameHeatmap_%d_%d_%d", zoom, x, y);

		tileData = mTileDataCache.get(tileKey);
		if (tileData != null) {
			long elapsed = System.currentTimeMillis() - startTime;
			Log.d("FlameHeatmapOverlay", String.format("Tile '%s' -> Cached tile = %d, data size = %d", tileKey, elapsed, tileData.length));
			// A zero-length cached entry marks a tile already found empty, so it is answered with
			// NO_TILE without checking the points again.
			return (tileData.length == 0) ? NO_TILE : new Tile(mDimension, mDimension, tileData);
		}

		Matrix m = getTileMatrix(x, y, zoom);
		if (isTileEmpty(m)) {
			// Empty tiles are cached as zero-length arrays, so later requests for them stop at the
			// cache lookup above.
			tileData = new byte[0];
			mTileDataCache.put(tileKey, tileData);
			long elapsed = System.currentTimeMillis() - startTime;
			Log.d("FlameHeatmapOverlay", String.format("Tile '%s' -> Empty  tile = %d, data size = %d", tileKey, elapsed, tileData.length));
			return NO_TILE;
		}

		Bitmap bitmap = renderTile(m);
		tileData = compressTile(bitmap);

		mTileDataCache.put(tileKey, tileData);
		long elapsed = System.currentTimeMillis() - startTime;
		Log.d("FlameHeatmapOverlay", String.format("Tile '%s' -> Render tile = %d, data size = %d", tileKey, elapsed, tileData.length));
		return new Tile(mDimension, mDimension, tileData);
	}
	
	private boolean isTileEmpty(Matrix m) {
		// The radius setting is divided by a fixed factor to give a circle radius in the same
		// world coordinates as the projected points.
		float radius = ProfileSettings.getHeatMapRadius() / 142857.14f;
		
        // Invert the tile matrix to map the tile rectangle back to world space.
        Matrix m_inv = new Matrix();
        m.invert(m_inv);

        // Enlarge tile by radius to account for circles crossing tile edge.
        RectF tile_win = new RectF(0, 0, mDimension, mDimension);
        m_inv.mapRect(tile_win);
        tile_win.inset(-2.0001f * radius, -2.0001f * radius);

        for (PointF p : mPoints) {
            if (tile_win.contains(p.x, p.y)) {
                return false;
            }
        }

        // Haven't found any point in tile => nothing to draw.
        return true;
	}

	private Matrix getTileMatrix(int x, int y, int zoom) {
        // Setup view transformation.
        float s = (float) Math.pow(2.0f, zoom) * mScale;
        Matrix vt = new Matrix();

        // Scale by map zoom level.
        vt.postScale(s, s);
        // Translate to current tile view position.
        
        vt.postTranslate(-x * mDimension, -y * mDimension);
        return vt;
	}
	
	private Bitmap renderTile(Matrix vt) {
		
		float radius = ProfileSettings.getHeatMapRadius() / 142857.14f;
		

        // Transform radius into tile-space.
        float screen_radius = vt.mapRadius(radius);

        float[] points = getPoints();
        float[] tmp = new float[points.length];
        
        // Transform points into tile-space.
        vt.mapPoints(tmp, points);

        RectF tile_area = new RectF(0, 0, mDimension, mDimension);
        // Inset edge by radius (plus 0.01% to avoid missing points precisely
        // on the edge).
        tile_area.inset(-2.0001f * screen_radius, -2.0001f * screen_radius);

        Path markers = new Path();

        // Add a circle for each point inside the tile.
        for (int j = 0; j < tmp.length; j += 2) {

            // Only points inside the enlarged area become circles, since circles centred farther
            // away cannot reach the tile.
            if (tile_area.contains(tmp[j+0], tmp[j+1])) {
            	
            	// All circles go into one path with the same direction, and the path is drawn
            	// once. Overlapping circles are therefore filled a single time, and their
            	// translucent colour does not stack.
            	markers.addCircle(tmp[j+0], tmp[j+1], screen_radius, Path.Direction.CCW);
            }
        }

        Bitmap bitmap = mBitmapCache.get();
        Canvas canvas = new Canvas(bitmap);
        Paint painter = new Paint();
        painter.setColor(maskColor);
        
        // Wipes the pooled bitmap fully transparent before the circles are drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        canvas.drawPath(markers, painter);
        return bitmap;
	}
	
	private byte[] compressTile(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG keeps the alpha channel that the transparent background and translucent circles
		// need.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// The bitmap returns to the pool only after compression has read it, because the next
		// render may reuse and clear it.
		mBitmapCache.put(bitmap);
		return stream.toByteArray();
	}
}
