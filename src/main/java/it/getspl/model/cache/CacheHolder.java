/*
 * Owns the one SQLite connection for the cache layer and the four caches built on it. open() must
 * run first: it opens the database through the inner helper, which creates or rebuilds the tables,
 * then hands that same writable database to each cache, so until then every getter returns null.
 * close() closes the helper, and deleteAllTables() empties three of the tables in one transaction,
 * leaving the useraround table untouched.
 */
package it.getspl.model.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.getspl.model.cache.dangerzone.SavedPlacesCache;
import it.getspl.model.cache.dangerzone.SavedPlacesTable;
import it.getspl.model.cache.feeds.FeedsCache;
import it.getspl.model.cache.useraround.UserAroundCache;
import it.getspl.model.cache.users.UsersCache;

/**
 * This is entry point for all caching data. It maintains
 * only connection to database and maintains different cache
 * managers.
 *
 */
public final class CacheHolder {

    public static final String TAG = CacheHolder.class.getSimpleName();

    private SQLiteDatabase mDB;

    private Context mContext;

    private SplitDBHelper mDBHelper;

    /**
     *  cached dangerous zones data
     * */
    private SavedPlacesCache mDZManager;

    /**
     *  cached user data in friends tab
     * */
    private UsersCache mUserManager;

    /**
     * chached feeds
     * */
    private FeedsCache mFeedManager;

    private UserAroundCache mUserAroundManager;

    /**
     * Only stores the context; no database work happens until open().
     */
    public CacheHolder(Context context){
        this.mContext = context;
    }

    public SavedPlacesCache getDZManager() {
        return mDZManager;
    }

    public UsersCache getUserManager() {
        return mUserManager;
    }

    public FeedsCache getFeedManager() {
        return mFeedManager;
    }
    public UserAroundCache getUserAroundManager() {
        return mUserAroundManager;
    }

    /**
     * Open DB and create managers. All real actions in DB will sync with
     * separated thread with it's own executor.
     */
    public void open(){
        Log.d(TAG, "open");
        // A new helper is built on each call, with the name and version taken from DBConstants.
        mDBHelper = new SplitDBHelper(mContext, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
        // Opening the database runs onCreate on first use, or onUpgrade when the stored version is
        // below DB_VERSION, so the tables exist before any cache is built.
        mDB = mDBHelper.getWritableDatabase();
        // Each cache wraps this same connection but gets its own single-thread executor from
        // BaseCache, so writes from different caches are not ordered against each other.
        mDZManager = new SavedPlacesCache(mContext, mDB);
        mUserManager = new UsersCache(mContext, mDB);
        mFeedManager = new FeedsCache(mContext, mDB);
        mUserAroundManager = new UserAroundCache(mContext, mDB);
    }

    /**
     * Close DB
     */
    public void close(){
        Log.d(TAG, "close");
        // The null check lets close() run before open(); the cache fields are kept, so the getters
        // still return them afterwards.
        if(mDBHelper != null)
            mDBHelper.close();
    }

    /**
     * Deletes the contents of the saved places, users and feeds tables, use with CAUTION!
     */
    public void deleteAllTables(){
        // Does nothing before open(). The three deletes share one transaction: if any throws, the
        // error is logged and rethrown, setTransactionSuccessful is skipped and endTransaction
        // rolls all three back.
        if (mDBHelper != null && mDB != null)
            try {
                mDB.beginTransaction();
                mDB.delete(SavedPlacesTable.DB_TABLE,null,null);
                // These table names are literals that must match the create statements in
                // onCreate.
                mDB.delete("userfriends",null,null);
                mDB.delete("feeds",null,null);
                mDB.setTransactionSuccessful();
            }catch (Exception err) {
                Log.d(TAG,"Failed to delete all tables");
                throw err;
            }finally{
                /**
                 * delete done or not it will be over
                 */
                mDB.endTransaction();
            }
    }

    /**
     * Internal helper class which maintains DB connection and creates<br>
     * all tables used in application.
     *
     * @see android.database.sqlite.SQLiteOpenHelper
     */
    private class SplitDBHelper extends SQLiteOpenHelper{


        public SplitDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            try {
                sqLiteDatabase.execSQL(SavedPlacesTable.DB_CREATE);
                // Each statement runs on its own; if one throws SQLException it is only logged, so
                // tables created before it stay and the later ones are not created.
                sqLiteDatabase.execSQL("create table userfriends(_id integer primary key autoincrement, split_id integer, twitter_id integer,instagram_id integer,foursquare_id integer,user_name text,image_url text,is_avoided integer,is_friend integer );");
                sqLiteDatabase.execSQL("create table feeds(_id integer primary key autoincrement, feed_id integer, network_code integer,user_split_id integer, user_social_id integer, place_id integer, place_name text, place_latitude real, place_longitude real, time_created integer, feed_type integer, event_name text, timestamp integer, rsvp_status integer, image_url text, feed_text text, column_is_split_alert integer );");
                sqLiteDatabase.execSQL("create table useraround(_id integer primary key autoincrement, twitter_id integer, twitter_name text, foursquare_id integer, foursquare_name text, instagram_id integer, instagram_name text, latitude real, longitude real, location_time integer, user_id integer);");
            } catch (SQLException err) {
                Log.e("SQL", err.getMessage());
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops all four tables whatever the old and new versions are, then rebuilds them, so
            // an upgrade from version 5 to 6 discards every cached row.
            db.execSQL("DROP TABLE IF EXISTS "
                    + SavedPlacesTable.DB_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "
                    + "userfriends");
            db.execSQL("DROP TABLE IF EXISTS "
                    + "feeds");
            db.execSQL("DROP TABLE IF EXISTS "
                    + "useraround");
            onCreate(db);
        }

    }
}
