/*
 * Holds a saved Place with a map position and an optional bitmap, as a cluster item for the map
 * utility library. Two markers are equal when they hold equal places at exactly the same latitude
 * and longitude. hashCode mixes the same three values, so place and position must both be set
 * before the marker is compared or put in a hash collection.
 */
package it.getspl.map.savedplace;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import it.getspl.model.dao.place.google.Place;

public class SavedPlaceMarker implements ClusterItem {
	private LatLng mPosition;
	private Bitmap mImage;
    private Place place;

	/**
	 * Leaves place and position null, and both must be set before equals, hashCode or the renderer
	 * use them.
	 */
	public SavedPlaceMarker() {

	}
	
	public SavedPlaceMarker(Place place) {
        this.place = place;
	}

	@Override
	public LatLng getPosition() {
		return mPosition;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void setImage(Bitmap mImage) {
		this.mImage = mImage;
	}

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof SavedPlaceMarker) {
            SavedPlaceMarker splitMarker = (SavedPlaceMarker) o;
            if (splitMarker == this) {
                result = true;
            }
            else {
                // The place is compared first and must not be null. The coordinates are then
                // compared with ==, so positions must match exactly.
                if (place.equals(splitMarker.getPlace())) {
                    if (mPosition.latitude == splitMarker.getPosition().latitude && mPosition.longitude == splitMarker.getPosition().longitude){
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = place.hashCode();
        result = 31 * result + Double.valueOf(mPosition.latitude).hashCode();
        result = 31 * result + Double.valueOf(mPosition.longitude).hashCode();
        return result;
    }

}
