/*
 * Maps Place objects to rows of the saved_dz table and back. put, remove, size and clear are the
 * per-row operations that BaseCache runs on its executor, while saveAllPlaces replaces the whole
 * table in one transaction, and getAllPlaces and getSavedDangerZones read every row, unfiltered
 * and unordered. No column is unique, so the table keeps whatever duplicates it is given.
 */
package it.getspl.model.cache.dangerzone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.getspl.model.cache.BaseTable;
import it.getspl.model.dao.dataadapters.PlaceDataAdapter;
import it.getspl.model.dao.place.google.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing real insert operation to cacheable {@link it.getspl.model.dao.place.google.Place}
 *
 */
public class SavedPlacesTable extends BaseTable<Place> {

    /**
     * Table name of the saved places
     */
    public static final String DB_TABLE = "saved_dz";

    /**
     * Dangerous Zone ID
     */
    public static final String COLUMN_DZ_ID = "place_id";

    /**
     * Dangerous Zone name
     */
    public static final String COLUMN_PLACE_NAME = "name";

    public static final String COLUMN_PLACE_ICON = "icon";

    public static final String COLUMN_PLACE_PHOTO_REF = "photo_reference";

    public static final String COLUMN_PLACE_LATITUDE = "lat";
    public static final String COLUMN_PLACE_LONGITUDE = "lng";

    /**
     * Dangerous Zone formatted address
     */
    public static final String COLUMN_FORMATTED_ADDRESS = "address";

    /**
     * Cache database ID
     */
    public static final String COLUMN_ID = "_id";

    /**
     * place_id is stored as text and has no unique constraint; only _id identifies a row.
     */
    public static final String DB_CREATE = "create table "
            + DB_TABLE + "("

            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_DZ_ID + " text, "
            + COLUMN_PLACE_NAME + " text, "
            + COLUMN_PLACE_ICON + " text, "
            + COLUMN_PLACE_PHOTO_REF + " text, "
            + COLUMN_PLACE_LATITUDE + " real, "
            + COLUMN_PLACE_LONGITUDE + " real, "

            + COLUMN_FORMATTED_ADDRESS + " text "
            + ");";

    SavedPlacesTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void remove(Place place) {
        // Deletes every row whose place_id equals the place's ID, so duplicates all go at once; no
        // match deletes nothing.
        this.mDB.delete(DB_TABLE, "place_id=?", new String[]{place.getPlaceID()});
    }

    @Override
    public int size() {

        int rows = 0;
        Cursor cursor = null;

        try {
            // Counts non-null _id values, which is every row since _id is the primary key.
            String SQLQuery = "SELECT COUNT("+ COLUMN_ID + ") FROM " + DB_TABLE + ";";
            cursor = this.mDB.rawQuery(SQLQuery, null);

            if (cursor.moveToFirst())
                rows = cursor.getInt(0);

        } catch (Exception e) {
            Log.d(DB_TABLE, "Failed get size", e);

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // Stays 0 for an empty table and also when the query throws, since the error is only
        // logged.
        return rows;
    }

    @Override
    public void put(Place place) {

        // A null place is skipped without error.
        if(place != null){
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_DZ_ID, place.getPlaceID());
            cv.put(COLUMN_PLACE_NAME, place.getName());
            cv.put(COLUMN_PLACE_ICON, place.getPlaceIcon());
            cv.put(COLUMN_PLACE_PHOTO_REF, place.getPlaceImage());

            cv.put(COLUMN_PLACE_LATITUDE, place.getLatitude());
            cv.put(COLUMN_PLACE_LONGITUDE, place.getLongitude());

            cv.put(COLUMN_FORMATTED_ADDRESS, place.getFormattedAddress());

            // Always inserts a new row, so saving the same place twice gives two rows.
            this.mDB.insert(DB_TABLE, null, cv);
        }

    }

    public Cursor getSavedDangerZones() {
        // The caller owns the returned cursor and must close it; SavedDZCachedReceiver closes it
        // in onLoadFinished.
        return this.mDB.query(DB_TABLE, null, null, null, null, null, null);
    }

    @Override
    public void clear() {
        mDB.delete(DB_TABLE, null, null);
    }

    /**
     * Replaces the table contents atomically: clear and every put share one transaction. If
     * anything throws, for example a null list at the loop, the Throwable is swallowed,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows remain
     * and the caller is not told.
     */
    public void saveAllPlaces(List<Place> places) {
        try {
            mDB.beginTransaction();

            clear();

            for(Place place: places) {
                put(place);
            }

            mDB.setTransactionSuccessful();
        } catch (Throwable e) {
            // failure rolls the transaction back, keeping the previous rows
        } finally {
            mDB.endTransaction();
        }
    }

    public List<Place> getAllPlaces() {
        List<Place> places = new ArrayList<Place>();

        // Reads every row through PlaceDataAdapter in query order; an empty table yields an empty
        // list, and the cursor is closed before returning.
        Cursor data = mDB.query(DB_TABLE, null, null, null, null, null, null);

        if (data.isClosed() == false && data.moveToFirst()) {
            do {
                places.add(new PlaceDataAdapter(data));
            } while (data.moveToNext());
        }
        data.close();

        return places;
    }
}
