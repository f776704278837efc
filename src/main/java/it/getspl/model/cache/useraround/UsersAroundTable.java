/*
 * Stores nearby users in the SQLite table useraround. Each row holds an id and a name for three
 * networks, a position, a location time and a user id. put, remove and clear write rows, and size
 * counts them. The three getAvoidUsers queries select rows whose id for one network is nonzero.
 * The three clear methods delete such rows through a shared helper that runs inside a transaction.
 * Query cursors are returned open for the caller to close.
 */
package it.getspl.model.cache.useraround;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.getspl.model.cache.BaseTable;
import it.getspl.model.dao.map.UserAround;

public class UsersAroundTable extends BaseTable<UserAround> {

    /**
     * Name of the DB table
     */
    public static final String DB_TABLE = "useraround";

    /**
     * Counted by size; the other column names are used to write and read rows.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COL_INSTAGRAM_ID = "instagram_id";
    public static final String COL_INSTAGRAM_NAME = "instagram_name";
    public static final String COL_FOURSQUARE_ID = "foursquare_id";
    public static final String COL_FOURSQUARE_NAME = "foursquare_name";
    public static final String COL_TWITTER_ID = "twitter_id";
    public static final String COL_TWITTER_NAME = "twitter_name";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_LOCATION_TIME = "location_time";

    /**
     * Setup DB sql statement
     */
    public static final String DB_CREATE = "create table useraround(" +
            "_id integer primary key autoincrement, " +
            "twitter_id integer, " +
            "twitter_name text, " +
            "foursquare_id integer, " +
            "foursquare_name text, " +
            "instagram_id integer, " +
            "instagram_name text, " +
            "latitude real, " +
            "longitude real, " +
            "location_time integer, " +
            "user_id integer" +
            ");";

    /**
     * remove matches a row only when all four ids equal the given user's.
     */
    private static final String USER_WHERE_STRING = "user_id=? and foursquare_id=? and instagram_id=? and twitter_id=?";

    public UsersAroundTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void put(UserAround userAround) {
        ContentValues cv = new ContentValues();
        cv.put(COL_FOURSQUARE_ID, userAround.getFoursquareID());
        cv.put(COL_FOURSQUARE_NAME, userAround.getFoursquareName());
        cv.put(COL_INSTAGRAM_ID, userAround.getInstagramID());
        cv.put(COL_INSTAGRAM_NAME, userAround.getInstagramName());
        cv.put(COL_TWITTER_ID, userAround.getTwitterID());
        cv.put(COL_TWITTER_NAME, userAround.getTwitterName());
        cv.put(COL_LATITUDE, userAround.getLatitude());
        cv.put(COL_LONGITUDE, userAround.getLongitude());
        cv.put(COL_LOCATION_TIME, userAround.getLocationTime());
        cv.put(COL_USER_ID, userAround.getUserID());
        mDB.insert(DB_TABLE, null, cv);
    }

    @Override
    public void remove(UserAround user) {
        // The long ids are bound as strings in the order of USER_WHERE_STRING. Every row matching
        // all four is deleted, so duplicates from repeated put calls go together. Example: user 5
        // with Instagram id 12 and zero for the others binds 5, 0, 12, 0.
        mDB.delete(DB_TABLE, USER_WHERE_STRING,
                new String[]{String.valueOf(user.getUserID()), String.valueOf(user.getFoursquareID()),
                        String.valueOf(user.getInstagramID()), String.valueOf(user.getTwitterID())});
    }

    @Override
    public void clear() {
        // With no where clause, every row is deleted.
        mDB.delete(DB_TABLE, null, null);
    }

    @Override
    public int size() {
        // On any failure the count stays 0 after logging, so a result of 0 can mean an empty table
        // or a failed query.
        Cursor cursor = null;
        int size = 0;
        try {
            String SQLQuery = "SELECT COUNT(" + COLUMN_ID + ") FROM " + DB_TABLE + ";";
            cursor = mDB.rawQuery(SQLQuery, null);
            if (cursor.moveToFirst()) {
                size = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d(DB_TABLE, "Failed get size", e);
        } finally {
            // Closes the cursor on every path, including when the query threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return size;

    }

    /**
     * Get a cursor over all stored users that have a Twitter id.
     *
     * @return Cursor to iterate over these results.
     */
    public Cursor getAvoidUsersTwitter() {
        return mDB.query(DB_TABLE, null, COL_TWITTER_ID + " <> 0", null, null, null, null);
    }

    /**
     * Works like the Twitter query: it returns all columns of rows whose Instagram id is neither 0
     * nor NULL, since NULL <> 0 is not true in SQL.
     */
    public Cursor getAvoidUsersInstagram() {
        return mDB.query(DB_TABLE, null, COL_INSTAGRAM_ID + " <> 0", null, null, null, null);
    }

    /**
     * Makes the same selection on the Foursquare id; the caller must close the returned cursor.
     */
    public Cursor getAvoidUsersFoursquare() {
        return mDB.query(DB_TABLE, null, COL_FOURSQUARE_ID + " <> 0", null, null, null, null);
    }

    public void clearTwitterUsers() {
        clearUsers(COL_TWITTER_ID);
    }

    public void clearFoursquareUsers() {
        clearUsers(COL_FOURSQUARE_ID);
    }

    public void clearInstagramUsers() {
        clearUsers(COL_INSTAGRAM_ID);
    }

    /**
     * The column name is joined into the where clause as text, so only column constants may be
     * passed, as the three public methods do. A row with ids on several networks is deleted by
     * clearing any one of them.
     */
    private void clearUsers(String social) {
        try {
            mDB.beginTransaction();
            mDB.delete(DB_TABLE, social + " <> 0", null);
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is logged and not rethrown; because setTransactionSuccessful was not
            // reached, endTransaction rolls the delete back.
            Log.e(DB_TABLE, "Failed updateUserFlags", e);
        } finally {
            // Must run after every beginTransaction, or the transaction would stay open on this
            // database.
            mDB.endTransaction();
        }
    }

}
