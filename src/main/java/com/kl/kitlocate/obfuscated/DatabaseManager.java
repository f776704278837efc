package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reference-counted owner of the shared database and its helper.
 */

public abstract class DatabaseManager {

    private SQLiteDatabase database;
    private KitLocateDbHelper helper;
    /**
     * Counts openDatabase() calls not yet matched by closeDatabase(). Database and helper are non-null only while
     * this is above zero.
     */
    private int openCount = 0;

    /**
     * Returns null whenever the open count is zero.
     */
    final public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Only the first opener creates the helper and database, and context is used only then. Each
     * openDatabase() needs a matching closeDatabase().
     */
    final public synchronized void openDatabase(Context context, String debug) {
        if (openCount == 0) {
            helper = new KitLocateDbHelper(context);
            database = createDatabase(helper);
        }
        openCount++;
    }

    final public void reportError(Context context, String debug, Exception e) {}

    /**
     * Extra closes at count zero are ignored. Only the last matching close releases the database
     * and helper.
     */
    final public synchronized void closeDatabase(String debug) {
        if (openCount > 0) {
            openCount--;

            if (openCount == 0) {
                database.close();
                helper.close();
                database = null;
                helper = null;
            }
        }
    }

    protected abstract SQLiteDatabase createDatabase(KitLocateDbHelper helper);

}
