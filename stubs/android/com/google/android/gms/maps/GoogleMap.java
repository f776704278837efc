// Stand-in for Google Play services' GoogleMap: keeps markers, tile overlays and the camera, draws tiles and marker
// icons on a plain view (no base map), turns a tap into a marker or map click, and tells each camera move at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    // Kept as the real map keeps them; this stand-in shows no info windows of its own.
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(Context context) {
        mView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                render(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tap(event.getX(), event.getY());
                }
                return true;
            }
        };
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(mTileOverlays, options);
        mTileOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    public void clear() {
        mMarkers.clear();
        mTileOverlays.clear();
        mView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera);
        mView.invalidate();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCamera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** Tiles at the zoom level nearest the camera's, scaled to it, then the markers in the order added. */
    private void render(Canvas canvas) {
        Projection projection = getProjection();
        int zoom = Math.max(0, Math.round(mCamera.zoom));
        int tileCount = 1 << zoom;
        double tileSize = projection.mWorldSize / tileCount;
        for (TileOverlay overlay : new ArrayList<>(mTileOverlays)) {
            if (!overlay.isVisible()) {
                continue;
            }
            for (int y = (int) Math.floor(projection.mTop / tileSize); y * tileSize < projection.mTop + projection.mHeight; y++) {
                for (int x = (int) Math.floor(projection.mLeft / tileSize); x * tileSize < projection.mLeft + projection.mWidth; x++) {
                    Bitmap tile = y >= 0 && y < tileCount ? overlay.getTileBitmap(Math.floorMod(x, tileCount), y, zoom) : null;
                    if (tile != null) {
                        float left = (float) (x * tileSize - projection.mLeft);
                        float top = (float) (y * tileSize - projection.mTop);
                        canvas.drawBitmap(tile, null, new RectF(left, top, left + (float) tileSize, top + (float) tileSize), null);
                    }
                }
            }
        }
        for (Marker marker : new ArrayList<>(mMarkers)) {
            if (marker.getPosition() != null) {
                marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), mView.getResources());
            }
        }
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (marker.isVisible() && marker.getPosition() != null && marker.getScreenBounds(
                    projection.toScreenLocation(marker.getPosition()), mView.getResources()).contains(x, y)) {
                if (mOnMarkerClickListener != null) {
                    mOnMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
