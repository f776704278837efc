/*
 * Ties SavedPlacesTable to the single-thread executor from BaseCache. requestData passes that
 * executor to a new receiver, so its loader queries only after queued puts and removes, while
 * saveSavedPlaces and getSavedPlaces run on the calling thread after
 * DispatchUtils.assertOnWorkerThread.
 */
package it.getspl.model.cache.dangerzone;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.LoaderManager;

import it.getspl.model.DataListener;
import it.getspl.model.cache.BaseCache;
import it.getspl.model.dao.place.google.Place;
import it.getspl.utils.DispatchUtils;

import java.util.List;

/**
 * Caching saved places
 *
 */
public class SavedPlacesCache extends BaseCache<Place> {

    public SavedPlacesCache(Context context, SQLiteDatabase db) {
        super(context, new SavedPlacesTable(db));

        // Set after super() but read only when the queued runnables run, so their log lines carry
        // this name.
        TAG = SavedPlacesCache.class.getSimpleName();
    }

    // Operations with cached data contains blocking operations[saveSavedPlaces(),
    // getSavedPlaces()], they must be accessed in worker thread

    public void requestData(DataListener<List<Place>> listener, LoaderManager lm) {
        // A new receiver is made per call; its constructor registers it with the given
        // LoaderManager.
        SavedDZCachedReceiver cr = new SavedDZCachedReceiver(this.mContext, (SavedPlacesTable) this.mTable, lm, this.mExecutor);
        cr.requestData(listener);
    }

    public void saveSavedPlaces(List<Place> places) {

        DispatchUtils.assertOnWorkerThread();

        ((SavedPlacesTable)this.mTable).saveAllPlaces(places);
    }

    public List<Place> getSavedPlaces() {

        DispatchUtils.assertOnWorkerThread();

        return ((SavedPlacesTable)this.mTable).getAllPlaces();
    }
}
