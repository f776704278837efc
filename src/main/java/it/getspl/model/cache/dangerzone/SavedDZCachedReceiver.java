package it.getspl.model.cache.dangerzone;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.cache.LoaderIds;
import it.getspl.model.dao.dataadapters.PlaceDataAdapter;
import it.getspl.model.dao.place.google.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Local caching receiver used for retrieving data from cacheable sources
 * inside the application.
 * IMPORTANT! Because of Android way to manage Loaders this receiver must be created<br>
 * inside Activity or from Fragment where is placed and loader.
 * IMPORTANT! Android Loaders CAN'T BE USED INSIDE ANONYMOUS INNER CLASSES OF WORKER THREAD!!!
 *
 */
class SavedDZCachedReceiver implements Receiver<List<Place>>, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = SavedDZCachedReceiver.class.getSimpleName();


    /**
     *  This is application Context, use it only to create
     * loader to activity or fragment which use this receiver
     * */
    private Context mContext;

    /**
     * current DB use to get saved places
     */
    private SavedPlacesTable mDB;

    /**
     *  {@link DataListener} notified with the response
     * */
    private DataListener<List<Place>> mListener;

    private LoaderManager mLoaderManager;

    /** The cache's writer, which the loader's query waits behind. */
    private ExecutorService mWrites;

    /**
     * Internal constructor which force preserve loader manager link.
     *
     * @param context       local application {@link Context}
     * @param db            {@link SavedPlacesTable} with saved place records
     * @param lm            {@link LoaderManager} of the hosting activity or fragment
     * @param writes        the cache's executor, whose queued writes are read after
     */
    SavedDZCachedReceiver(Context context, SavedPlacesTable db, LoaderManager lm, ExecutorService writes) {
        this.mContext = context;
        this.mDB = db;
        this.mLoaderManager = lm;
        this.mWrites = writes;
        // If the host already holds a loader with this ID, that loader is reused and may deliver
        // data at once. mListener is still null at that point, so such a delivery is ignored.
        this.mLoaderManager.initLoader(LoaderIds.SAVED_DZ_LOADER, null, this);
    }

    @Override
    public void requestData(DataListener<List<Place>> listener) {

        // Restarting replaces any earlier loader for this ID with a new one from onCreateLoader,
        // so each request reads the table again.
        mLoaderManager.restartLoader(LoaderIds.SAVED_DZ_LOADER, null,this);

        this.mListener = listener;

        if (this.mListener != null)
            this.mListener.onStart();

        // starting retrieve the data
        this.mLoaderManager.getLoader(LoaderIds.SAVED_DZ_LOADER).startLoading();
    }

    /**
     * Only SAVED_DZ_LOADER is served; any other ID gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // Check loader ID and return saved places loader if id correct
        if (id == LoaderIds.SAVED_DZ_LOADER)
            return new SavedDZLoader(this.mContext, this.mDB, this.mWrites);

        else
            return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        // Without a listener, the cursor is neither read nor closed here.
        if (this.mListener != null) {

            List<Place> receivedDZ = new ArrayList<Place>();

            try {

                // An empty table gives an empty list, which is still delivered through onReceive.
                if (cursor.isClosed() == false && cursor.moveToFirst()) {
                    do {
                        receivedDZ.add(new PlaceDataAdapter(cursor));
                    } while (cursor.moveToNext());
                }
            }

            catch (Exception err) {
                // Places read before the failing row stay in the list and are still sent.
                Log.e(TAG, "Failed load data from cursor", err);
            }

            finally {
                cursor.close();
            }

            // sending the response
            this.mListener.onReceive(receivedDZ);
        }
    }

    /**
     * Any reset is reported to the listener as an error with an empty message.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

        // notify the listener with an error
        if (this.mListener != null)
            this.mListener.onError(new IllegalStateException(""));
    }
}
