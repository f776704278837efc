package it.getspl.model.cache.users;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.getspl.model.cache.BaseCache;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.dataadapters.UserInfoDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class serves as a primary user cache. It serves as the parent that talks to the two other
 * caches, which are:
 * <br>- {@link UsersTable} Provides persistency
 * <br>- {@link UsersInMemory} Provides quick in-memory support.
 */
public class UsersCache extends BaseCache<UserInfo> {

    /**
     * This holds only the avoided users, keyed per network. Reads through getAvoidedUser,
     * getAvoidedUsers and getAvoidedUsersMap never touch the database.
     */
    private UsersInMemory mUsersInMemory;

    public UsersCache(Context context, SQLiteDatabase db) {
        super(context, new UsersTable(db));
        TAG = UsersCache.class.getSimpleName();
        mUsersInMemory = new UsersInMemory();
        // Seeds memory from the avoided rows already stored, so avoided state carries over from
        // earlier sessions. The in-memory cache is empty here, so syncSplit just copies them in.
        mUsersInMemory.syncSplit(getAvoidedUsersFromDB());
    }

    private UsersTable getDB() {
        return (UsersTable) getTable();
    }

    /**
     * A closed or empty cursor gives an empty list.
     */
    private List<UserInfo> fetchUsers(Cursor data) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        if (!data.isClosed() && data.moveToFirst()) {
            do {
                UserInfo userInfo = new UserInfoDataAdapter(data);
                users.add(userInfo);
            } while (data.moveToNext());
        }
        data.close();
        return users;
    }


    /**
     * Clears the in-memory user cache.
     */
    @Override
    public void clear() {
        // The table is untouched, so the next UsersCache built on the same database reloads the
        // avoided users from it.
        mUsersInMemory.clear();
    }

    /**
     * This may update new users along with existing users.
     */
    public void update(List<UserInfo> users) {
        // Memory is updated before the database, and each user is written with its own call.
        mUsersInMemory.update(users);
        for (UserInfo user : users) {
            getDB().updateOrInsertFromSocialNetwork(user);
        }
    }

    /**
     * This will remove a pre-existing user from the database and from memory.
     */
    @Override
    public void remove(UserInfo user)  {
        getDB().remove(user);
        mUsersInMemory.removeUser(user);
    }

    /**************************************************************************************************************************************************************************************************************
     * DB READING
     *************************************************************************************************************************************************************************************************************/

    /**
     * Here we get a list of all users from a specific social network (Foursquare, Instagram, Twitter)
     *
     * @param  code Specifies what type of social network to get users for.
     * @return A list of userInfo.
     */
    public List<UserInfo> getSocialNetworkUsers(NetworkCode code) {
        Cursor data = getDB().getSocialNetworkUsers(code);
        return fetchUsers(data);
    }

    public List<UserInfo> getSocialNetworkUsersWithQuery(NetworkCode code, String querySearch) {
        Cursor data = getDB().getSocialNetworkUsersWithQuery(code, querySearch);
        return fetchUsers(data);
    }

    /**
     * Here we get all users from the database.
     *
     * @return A list of userInfo.
     */
    public List<UserInfo> getAllUsers() {
        Cursor data = getDB().getAllUsers();
        return fetchUsers(data);
    }

    private List<UserInfo> getAvoidedUsersFromDB() {
        Cursor cursor = getDB().getAvoidedUsers();
        return fetchUsers(cursor);
    }

    public UserInfo getAvoidedUser(NetworkCode code, long networkId) {
        return mUsersInMemory.get(code, networkId);
    }

    public Map<NetworkCode, Map<Long, UserInfo>> getAvoidedUsersMap() {
        return mUsersInMemory.getMap();
    }

    public List<UserInfo> getAvoidedUsers() {
        return mUsersInMemory.getAll();
    }


    /**************************************************************************************************************************************************************************************************************
     * DB WRITING
     *************************************************************************************************************************************************************************************************************/

    /**
     * Here we remove a specific social network from the database and from memory.
     */
    public void clearUsers(NetworkCode account) {
        getDB().clearUsers(account);
        mUsersInMemory.removeSocialNetwork(account);
    }

    /**
     * This method syncs users, while preserving previously existing in-memory entries.
     *
     * @param users Users to sync.
     * @return A list of the synced userInfo's.
     */
    public List<UserInfo> syncSplitUsers(List<UserInfo> users) {
        // The database is written first. The returned list comes from memory, so where an object
        // was already cached for an id, that cached object is returned instead of the one passed
        // in.
        getDB().syncSplitUsers(users);
        return mUsersInMemory.syncSplit(users);
    }

    /**
     * The database is written first. The returned list is the input list itself, with avoided
     * flags copied from any cached user that has the same id.
     */
    public List<UserInfo> syncSocialFriends(NetworkCode code, List<UserInfo> userInfoList) {
        getDB().syncSocialFriends(code, userInfoList);
        return mUsersInMemory.syncSocial(code, userInfoList);
    }

}
