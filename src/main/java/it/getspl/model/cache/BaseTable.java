package it.getspl.model.cache;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base class for all parametrized DB tables used for caching data
 *
 * @param <T>   object to cache
 */
public abstract class BaseTable<T> {

    /** DB for set and load data*/
    protected SQLiteDatabase mDB = null;

    /**
     * Default constructor. All inheritors must use constructor with at least one
     * SQLiteDatabase parameter, which comes from caching manager.
     * @param db    instance of SQLiteDatabase from caching manager
     */
    public BaseTable(SQLiteDatabase db) {
        // Subclasses run every query on this handle. BaseCache opens its transactions on the same
        // handle, so table calls from its worker join those transactions.
        mDB = db;
    }

    /**
     * @return SQLiteDatabase for working with DB
     */
    protected SQLiteDatabase getSQLiteDatabase() {
        // The handle is protected, so only subclasses and classes in this package, such as
        // BaseCache, can reach it.
        return this.mDB;
    }

    /**
     * Remove concrete object from DB
     * @param object    for remove from DB
     */
    public abstract void remove(T object);

    /**
     * @return size of caches objects
     */
    public abstract int size();

    /**
     * Clear all data from DB for current table
     */
    public abstract void clear();

    /**
     * Insert concrete object to DB
     * @param object to create
     */
    public abstract void put(T object);

}
