/*
 * Supplies DatabaseManager's database by asking the helper for its writable connection.
 */
package com.kl.kitlocate.obfuscated;

import android.database.sqlite.SQLiteDatabase;

public class WritableDatabaseManager extends DatabaseManager {
    @Override
    protected SQLiteDatabase createDatabase(KitLocateDbHelper helper) {
        return helper.getWritableDatabase();
    }
}
