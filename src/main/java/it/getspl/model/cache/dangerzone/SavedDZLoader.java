package it.getspl.model.cache.dangerzone;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

/**
 * Offloading the data retrieve operation from main thread. This is the main
 * reason why we use android Loaders.
 *
 * @see android.support.v4.content.CursorLoader
 */
class SavedDZLoader extends CursorLoader{

    private SavedPlacesTable mDB;

    SavedDZLoader(Context context, SavedPlacesTable feedsDB) {
        super(context);
        this.mDB = feedsDB;
    }

    @Override
    public Cursor loadInBackground() {
        // This runs on the loader's background thread. The query has no filter and no order, so it
        // returns every saved row.
        return this.mDB.getSavedDangerZones();
    }
}
