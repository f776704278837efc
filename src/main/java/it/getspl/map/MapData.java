/*
 * Lazily created singleton holding map state shared between screens. It keeps the user's own
 * marker, marker options and position, a set of saved-place markers, avoided-user icons keyed by
 * string, and geofence ids. The getters return the live collections, so callers change the shared
 * state directly. release drops the instance, and the next getInstance builds a fresh, empty one.
 * Both response-cache getters always return null.
 */
package it.getspl.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.getspl.map.savedplace.SavedPlaceMarker;
import it.getspl.model.communication.remote.map.avoidedaround.AvoidedAroundResponse;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapData {

    private static MapData sInstance = null;

    private Marker mMyLocationMarker;
    private MarkerOptions mMyLocationMarkerOptions;
    private LatLng mMyPosition;
    /**
     * As a HashSet, it keeps one copy of markers that are equal by SavedPlaceMarker's equals and
     * hashCode.
     */
    private Set<SavedPlaceMarker> mSavedPlacesMarkersOptions = new HashSet<>();
    private Map<String, Bitmap> mAvoidUserIcon = new HashMap<>();
    /**
     * 200 is only the initial capacity; the list can grow past it.
     */
    private List<String> mGeofenceId = new ArrayList<>(200);

    private MapData() {
    }

    /**
     * Creates the instance on the first call and again on the first call after release.
     */
    public static MapData getInstance() {
        if (sInstance == null)
            sInstance = new MapData();
        return sInstance;
    }

    public static void release() {
        sInstance = null;
    }

    /**
     * Always returns null, so callers must handle a missing cache.
     */
    public AvoidedAroundResponse getAvoidedAroundResponseCache() {
        return null;
    }

    public StrangersAroundResponse getStrangersAroundResponseCache() {
        return null;
    }

    public Map<String, Bitmap> getAvoidUserIcon() {
        return mAvoidUserIcon;
    }

    /**
     * Replaces the map reference itself; references handed out earlier keep pointing at the old
     * map.
     */
    public void setAvoidUserIcon(Map<String, Bitmap> mAvoidUserIcon) {
        this.mAvoidUserIcon = mAvoidUserIcon;
    }

    public List<String> getGeofenceId() {
        return mGeofenceId;
    }

    public void setGeofenceId(List<String> mGeofenceId) {
        this.mGeofenceId = mGeofenceId;
    }

    public void addSavedPlacesMarkersOptions(SavedPlaceMarker m) {
        this.mSavedPlacesMarkersOptions.add(m);
    }

    public Set<SavedPlaceMarker> getSavedPlacesMarkersOptions() {
        return mSavedPlacesMarkersOptions;
    }

    public Marker getMyLocationMarker() {
        return mMyLocationMarker;
    }

    public void setMyLocationMarker(Marker marker) {
        mMyLocationMarker = marker;
    }

    public MarkerOptions getMyLocationMarkerOptions() {
        return mMyLocationMarkerOptions;
    }

    public void setMyLocationMarkerOptions(MarkerOptions markerOptions) {
        mMyLocationMarkerOptions = markerOptions;
    }

    public LatLng getMyPosition() {
        return mMyPosition;
    }

    public void setMyPosition(LatLng latLng) {
        mMyPosition = latLng;
    }
}
