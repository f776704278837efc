/*
 * Builds a Place from the current row of a place cursor, copying the id, name, photo reference,
 * icon, lat/lng pair and address columns through the inherited setters.
 */
package it.getspl.model.dao.dataadapters;

import android.database.Cursor;

import it.getspl.model.dao.place.google.Place;

public class PlaceDataAdapter extends Place {
    public PlaceDataAdapter(Cursor placeRecord) {
        setPlaceID(placeRecord.getString(placeRecord.getColumnIndex("place_id")));
        setName(placeRecord.getString(placeRecord.getColumnIndex("name")));
        // The photo_reference column is what becomes the place's image value.
        setImage(placeRecord.getString(placeRecord.getColumnIndex("photo_reference")));
        setPlaceIcon(placeRecord.getString(placeRecord.getColumnIndex("icon")));
        double lat = placeRecord.getDouble(placeRecord.getColumnIndex("lat"));
        double lng = placeRecord.getDouble(placeRecord.getColumnIndex("lng"));
        setCoordinates(lat, lng);
        setDetailedLocation(placeRecord.getString(placeRecord.getColumnIndex("address")));
    }
}
