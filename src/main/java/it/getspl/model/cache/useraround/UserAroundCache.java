/*
 * Reads and clears the stored nearby users for each social network, on top of UsersAroundTable.
 * Each getter asks the table for a cursor over rows with a nonzero id on one network. fetchUsers
 * then turns every row into a UserAround and closes the cursor. The clear methods pass straight
 * through to the table.
 */
package it.getspl.model.cache.useraround;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.getspl.model.cache.BaseCache;
import it.getspl.model.dao.map.UserAround;

import java.util.ArrayList;
import java.util.List;

public class UserAroundCache extends BaseCache<UserAround> {

    public UserAroundCache (Context context, SQLiteDatabase db) {
        // The cache always builds its own UsersAroundTable over the given database, and getDb
        // relies on that when it casts.
        super(context, new UsersAroundTable(db));
    }

    public List<UserAround> getTwitterUserAround() {
        Cursor cursor = getDb().getAvoidUsersTwitter();
        return fetchUsers(cursor);
    }

    public List<UserAround> getInstagramUserAround() {
        Cursor cursor = getDb().getAvoidUsersInstagram();
        return fetchUsers(cursor);
    }

    public List<UserAround> getFoursquareUserAround() {
        Cursor cursor = getDb().getAvoidUsersFoursquare();
        return fetchUsers(cursor);
    }

    /**
     * Deletes every row with a nonzero Instagram id, including rows that also carry a Twitter or
     * Foursquare id; the other two clear methods work the same way for their own columns.
     */
    public void clearInstagramUsers() {
        getDb().clearInstagramUsers();
    }

    public void clearTwitterUsers() {
        getDb().clearTwitterUsers();
    }

    public void clearFoursquareUsers() {
        getDb().clearFoursquareUsers();
    }

    /**
     * Walks the cursor from its first row and builds one UserAround per row; a cursor with no rows
     * gives an empty list.
     */
    private List<UserAround> fetchUsers(Cursor c) {
        List<UserAround> users = new ArrayList<UserAround>();
        if (c.moveToFirst()) {
            do {
                UserAround userAround = new UserAround();
                // Columns are looked up by name; the table's queries return all columns, so each
                // name is found.
                userAround.setInstagramID(c.getLong(c.getColumnIndex(UsersAroundTable.COL_INSTAGRAM_ID)));
                userAround.setInstagramName(c.getString(c.getColumnIndex(UsersAroundTable.COL_INSTAGRAM_NAME)));
                userAround.setFoursquareID(c.getLong(c.getColumnIndex(UsersAroundTable.COL_FOURSQUARE_ID)));
                userAround.setFoursquareName(c.getString(c.getColumnIndex(UsersAroundTable.COL_FOURSQUARE_NAME)));
                userAround.setTwitterID(c.getLong(c.getColumnIndex(UsersAroundTable.COL_TWITTER_ID)));
                userAround.setTwitterName(c.getString(c.getColumnIndex(UsersAroundTable.COL_TWITTER_NAME)));
                userAround.setLatitude(c.getDouble(c.getColumnIndex(UsersAroundTable.COL_LATITUDE)));
                userAround.setLongitude(c.getDouble(c.getColumnIndex(UsersAroundTable.COL_LONGITUDE)));
                userAround.setLocationTime(c.getLong(c.getColumnIndex(UsersAroundTable.COL_LOCATION_TIME)));
                userAround.setUserID(c.getLong(c.getColumnIndex(UsersAroundTable.COL_USER_ID)));
                users.add(userAround);
            } while (c.moveToNext());
        }
        // The cursor is closed here once it is read, so the caller gives it up and must not reuse
        // it.
        c.close();
        return users;
    }

    private UsersAroundTable getDb() {
        // The cast depends on getTable returning the table passed to the base constructor.
        return (UsersAroundTable) getTable();
    }

}
