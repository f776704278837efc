package it.getspl.model.cache;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * Base class for <b>safe</b> cached data. Each concrete cached data *must*
 * extend this class. This class provides a general executor, which performs
 * all tasks in single worker thread. This eliminate all concurrent problems and
 * do not need synchronized functions for per-thread safely execution.
 *
 * @param <T>   Object which cached.
 */
public abstract class BaseCache<T> {

    /** Tag for logging */
    protected String TAG = "BaseCachedManager";

    /** General executor for safe per-thread execution */
    protected ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /** Context passed by the owner of the cache */
    protected Context mContext = null;

    /** Parameterized table for working with cached data from DB */
    protected BaseTable<T> mTable = null;

    /**
     * Base constructor for parameterized cached manager. Stores the context
     * and the table which holds the cached data.
     *
     * @param context       {@link android.content.Context} of the owner
     * @param table         table with the cached data
     */
    public BaseCache(Context context, BaseTable<T> table) {
        // Both values are stored as given, with no null check.
        this.mContext = context;
        this.mTable = table;
    }

    /**
     * @return parameterized table
     */
    public BaseTable getTable() {
        return this.mTable;
    }

    /**
     * Async cache the concrete parameterized object.
     *
     * @param object    {@link T} to cache
     */
    public void put(final T object) {

        // executes insert runnable in worker thread
        this.mExecutor.execute(new Runnable() {
            // The single worker runs tasks one at a time in the order they were submitted, so a
            // put followed by a remove is applied in that order.
            @Override
            public void run() {

                // Begin, mark and end surround the table call, so if the call throws, the
                // transaction is never marked and endTransaction rolls it back. The error is only
                // logged and never reaches the caller.
                try {

                    // safe execution start
                    BaseCache.this.mTable.getSQLiteDatabase().beginTransaction();

                    // inserting object
                    BaseCache.this.mTable.put(object);

                    // safe execution finish
                    BaseCache.this.mTable.getSQLiteDatabase().setTransactionSuccessful();
                }
                catch (Exception err) {
                    Log.e(TAG, "Failed put", err);
                }
                finally {
                    // This runs on every path, so the transaction opened above always ends on this
                    // same worker thread.
                    BaseCache.this.mTable.getSQLiteDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * Async cache the list of concrete parameterized object.
     *
     * @param objects    {@link List} of object to cache
     */
    public void put(final List<T> objects) {

        // executes insert runnable in worker thread
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The whole list shares one transaction, so if any item throws, none of the items
                // in this batch are kept. An empty list commits an empty transaction.
                try {

                    // safe execution start
                    BaseCache.this.mTable.getSQLiteDatabase().beginTransaction();

                    // inserting object
                    for (T item: objects) {
                        BaseCache.this.mTable.put(item);
                    }

                    // safe execution finish
                    BaseCache.this.mTable.getSQLiteDatabase().setTransactionSuccessful();
                }
                catch (Exception err) {
                    Log.e(TAG, "Failed put", err);
                }
                finally {
                    BaseCache.this.mTable.getSQLiteDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * Async remove cached data.
     *
     * @param object    {@link T} to remove from cache
     */
    public void remove(final T object) {

        // executes remove runnable in worker thread
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // safe execution start
                    BaseCache.this.mTable.getSQLiteDatabase().beginTransaction();

                    // removing object from cache
                    BaseCache.this.mTable.remove(object);

                    // safe execution finish
                    BaseCache.this.mTable.getSQLiteDatabase().setTransactionSuccessful();
                }
                catch (Exception err) {
                    Log.e(TAG, "Failed remove", err);
                }
                finally {
                    BaseCache.this.mTable.getSQLiteDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * Async clear all cached to data.
     */
    public void clear() {

        // executes clear runnable in worker thread
        this.mExecutor.execute(new Runnable() {

            // A failing clear rolls back the same way, so every row is kept.
            @Override
            public void run() {

                try {

                    // safe execution start
                    BaseCache.this.mTable.getSQLiteDatabase().beginTransaction();

                    // removing all data from cache
                    BaseCache.this.mTable.clear();

                    // safe execution end
                    BaseCache.this.mTable.getSQLiteDatabase().setTransactionSuccessful();
                }
                catch (Exception err) {
                    Log.e(TAG, "Failed clear", err);
                }
                finally {
                    BaseCache.this.mTable.getSQLiteDatabase().endTransaction();
                }
            }
        });
    }

    /**
     * @return number of cached items
     */
    public int size() {
        // This reads the table on the caller's thread instead of through the executor, so puts or
        // removes still queued are not counted yet.
        return this.mTable.size();
    }
}
