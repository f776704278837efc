package it.getspl.model.cache.dangerzone;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Offloading the data retrieve operation from main thread. This is the main
 * reason why we use android Loaders.
 *
 * @see android.support.v4.content.CursorLoader
 */
class SavedDZLoader extends CursorLoader{

    private SavedPlacesTable mDB;

    private ExecutorService mWrites;

    SavedDZLoader(Context context, SavedPlacesTable feedsDB, ExecutorService writes) {
        super(context);
        this.mDB = feedsDB;
        this.mWrites = writes;
    }

    @Override
    public Cursor loadInBackground() {
        // The query has no filter and no order, so it returns every saved row. It runs on the
        // cache's executor, after the puts and removes queued before it, so a zone just removed
        // is not read back.
        try {
            return this.mWrites.submit(new Callable<Cursor>() {
                @Override
                public Cursor call() {
                    return mDB.getSavedDangerZones();
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
