/*
 * Caches users from the social networks and from the app's own user list in one SQLite table, with
 * a split id, one id per network, a name, an image URL and avoided and friend flags per row. A row
 * is identified by all four ids together through USER_WHERE_STRING, so remove, updateUser and both
 * upsert paths only touch a row whose four ids all equal the given user's. syncSocialFriends
 * deletes unavoided rows missing from a fresh network list and upserts the rest. syncSplitUsers
 * upserts only the avoided flag, then clears that flag on rows whose network ids are absent from
 * the avoided lists.
 */
package it.getspl.model.cache.users;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import it.getspl.model.cache.BaseTable;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.dataadapters.UserInfoDataAdapter;

import java.util.List;

public class UsersTable extends BaseTable<UserInfo> {

	public static final String TAG = UsersCache.class.getSimpleName();
	
	public static final String DB_TABLE = "userfriends";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SPLIT_ID = "split_id";
	public static final String COLUMN_TWITTER_ID = "twitter_id";
	public static final String COLUMN_INSTAGRAM_ID = "instagram_id";
	public static final String COLUMN_FOURSQUARE_ID = "foursquare_id";
	public static final String COLUMN_IS_AVOIDED = "is_avoided";
	public static final String COLUMN_IS_FRIEND = "is_friend";
	public static final String COLUMN_USER_NAME = "user_name";
	public static final String COLUMN_USER_IMAGE = "image_url";
		
	/**
	 * No column besides _id is unique, so the upsert methods rely on update-then-insert rather
	 * than a constraint to avoid writing the same user twice.
	 */
	public static final String DB_CREATE =
		    "create table " + DB_TABLE + "("+
		    "" + COLUMN_ID + " integer primary key autoincrement, "+
		    "" + COLUMN_SPLIT_ID + " integer, "+
		    "" + COLUMN_TWITTER_ID + " integer,"+
		    "" + COLUMN_INSTAGRAM_ID + " integer,"+
		    "" + COLUMN_FOURSQUARE_ID + " integer,"+
		    "" + COLUMN_USER_NAME + " text,"+
		    "" + COLUMN_USER_IMAGE + " text,"+
		    "" + COLUMN_IS_AVOIDED + " integer,"+
		    "" + COLUMN_IS_FRIEND + " integer "+	    
		    ");";	
	
	/**
	 * Placeholder order is split, foursquare, instagram, twitter, and every argument array built
	 * for it in this class follows that order.
	 */
	private static final String USER_WHERE_STRING = COLUMN_SPLIT_ID+"=? and "+COLUMN_FOURSQUARE_ID+"=? and "+COLUMN_INSTAGRAM_ID+"=? and "+COLUMN_TWITTER_ID+"=?";
	
	UsersTable(SQLiteDatabase mDB) {
		super(mDB);
	}

	@Override
	public void put(UserInfo value) {
		// In this class rows are added through updateOrInsertFromSocialNetwork or
		// updateOrInsertFromSplit, which need the four ids to choose between update and insert.
		throw new UnsupportedOperationException("Cannot just put a user!");
	}
	
	
	@Override
	public void remove(UserInfo t) {
		// Deletes only a row whose split id and three network ids all equal the user's; if any
		// cached id differs, nothing is deleted.
		mDB.delete(DB_TABLE, USER_WHERE_STRING, 
				new String[]{
					String.valueOf(t.getId()),
					String.valueOf(t.getNetworkId(NetworkCode.FOURSQUARE)),
					String.valueOf(t.getNetworkId(NetworkCode.INSTAGRAM)),
					String.valueOf(t.getNetworkId(NetworkCode.TWITTER))
				});
	}

	public Cursor getAllUsers(){
		return mDB.query(DB_TABLE, null, null, null, null, null, null);
	}
	
	public Cursor getAvoidedUsers(){
		return mDB.query(DB_TABLE, null, COLUMN_IS_AVOIDED+"=?", new String[]{Integer.toString(1)}, null, null, null);
	}	
	
	public Cursor getSocialNetworkUsers(NetworkCode code){
		// Ids greater than zero select users holding an id on this network, so rows with -99 or 0
		// in that column are left out.
		return mDB.query(DB_TABLE, null, getIdColumnName(code)+" > 0", new String[]{}, null, null, null);
	}
	
	
	public Cursor getSocialNetworkUsersWithQuery(NetworkCode code, String searchQuery){
		// The search text is wrapped in % for a substring match and bound as an argument, so
		// quotes in it need no escaping; "an" matches a name like "Dana".
		String where = "("+getIdColumnName(code)+" > 0) and ("+COLUMN_USER_NAME+" like ?)";
			
		return mDB.query(
			 DB_TABLE, 
			 null, 
			 where, 
			 new String[]{
					 "%"+searchQuery+"%"
				}, 
			 null, 
			 null, 
			 null);
	}
	/**
	 * This method is intended to be used also just to update the is avoided flag
	 * @param oldUser
	 * @param updatedUser
	 */
	public void updateUser(UserInfo oldUser, UserInfo updatedUser) {
		// Every column except _id is rewritten from updatedUser while oldUser's four ids pick the
		// row, so the ids themselves can be changed here.
		ContentValues values = new ContentValues();
		values.put(COLUMN_SPLIT_ID, updatedUser.getId());
		values.put(COLUMN_FOURSQUARE_ID, updatedUser.getNetworkId(NetworkCode.FOURSQUARE));
		values.put(COLUMN_TWITTER_ID, updatedUser.getNetworkId(NetworkCode.TWITTER));
		values.put(COLUMN_INSTAGRAM_ID, updatedUser.getNetworkId(NetworkCode.INSTAGRAM));
		values.put(COLUMN_USER_NAME, updatedUser.getName());
		values.put(COLUMN_USER_IMAGE, updatedUser.getImgUrl());
		values.put(COLUMN_IS_AVOIDED, updatedUser.isAvoided()?1:0);
		values.put(COLUMN_IS_FRIEND, updatedUser.isFriend()?1:0);
		
		mDB.update(DB_TABLE,
				values,
				USER_WHERE_STRING, 
				new String[]{
						String.valueOf(oldUser.getId()),
						String.valueOf(oldUser.getNetworkId(NetworkCode.FOURSQUARE)),
						String.valueOf(oldUser.getNetworkId(NetworkCode.INSTAGRAM)),
						String.valueOf(oldUser.getNetworkId(NetworkCode.TWITTER))
				});
	}	
        
	
	@Override
	public int size(){
		// Returns 0 both for an empty table and when the query throws; the cursor is closed on
		// every path.
		int size = 0;
		Cursor cursor = null;
		try{
			String SQLQuery = "SELECT COUNT("+COLUMN_ID+") FROM "+DB_TABLE+";";
			cursor = mDB.rawQuery(SQLQuery, null);
			if(cursor.moveToFirst()){
				size = cursor.getInt(0);
			}
		}catch(Exception e){
			Log.d(DB_TABLE, "Failed get size", e);
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return size;		
	}
	
	public Cursor search(String searchString) {
		String whereSearchString = COLUMN_USER_NAME+" like ?";
		Cursor mCursor = null;
		// Null or empty text yields a null cursor rather than all rows, so callers must check for
		// null.
		if (!TextUtils.isEmpty(searchString)) {
			mCursor =  mDB.query(DB_TABLE, null, whereSearchString,
					new String[]{"%" + searchString + "%"}, null, null, null);
		}
		return mCursor;

	}

	public void updateUserFlags(UserInfo userInfo) {
		try {			
			mDB.beginTransaction();
			// Passing the same user as old and new matches the row by its current ids and rewrites
			// its other columns, such as the avoided and friend flags.
			updateUser(userInfo, userInfo);
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			// The error is logged and swallowed; endTransaction without setTransactionSuccessful
			// rolls the update back.
			Log.e(TAG, "Failed updateUserFlags", e);
		} finally {
			mDB.endTransaction();
		}
		
	}	

	public void clearUsers(NetworkCode code) {
		try{
			mDB.beginTransaction();
			// Deletes every row whose id for this network is not -99, the value putUserIdOnList
			// also skips, so rows holding -99 for this network survive.
			String whereClause = getIdColumnName(code)+" <> -99";

			mDB.delete(DB_TABLE, whereClause, null);
			mDB.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(TAG, "Failed updateUserFlags", e);
		}finally{
			mDB.endTransaction();
		}		
	}

	@Override
	public void clear() {
		mDB.delete(DB_TABLE, null, null);
	}

	private String getIdColumnName(NetworkCode code){
		// Network codes other than the three handled here yield an empty column name.
		String column = "";
		switch(code){
			case FOURSQUARE:{
				column = COLUMN_FOURSQUARE_ID;
				break;
			}
			case INSTAGRAM:{
				column = COLUMN_INSTAGRAM_ID;
				break;
			}
			case TWITTER:{
				column = COLUMN_TWITTER_ID;
				break;
			}
			default:{
				// do nothing
			}
		}
		return column;
	}
	
	/**
	 * Each id gets a trailing comma, e.g. ids 5 and 7 give "5,7,", which callers close with a
	 * literal id; an empty list gives an empty string.
	 */
	private String getUserIdList(NetworkCode networkCode, List<UserInfo> users){
		StringBuilder builder = new StringBuilder();
		for(UserInfo user:users){
			builder.append(user.getNetworkId(networkCode)).append(",");
		}
		return builder.toString();
	}	
	
	/**
	 * Ids equal to -99 go into neither builder; an avoided user with Twitter id 42 appends "42,"
	 * to the avoided builder passed in.
	 */
	private void putUserIdOnList(UserInfo user, NetworkCode code, StringBuilder avoidedListBuilder, StringBuilder unavoidedListBuilder){
		long id = user.getNetworkId(code);
		if(id!=-99){
			if(user.isAvoided()){
				avoidedListBuilder.append(id).append(",");
			}else{
				unavoidedListBuilder.append(id).append(",");
			}
		}
	}
	
	
	/** 
	 * Update or insert User data coming by Social Network
	 */
	public void updateOrInsertFromSocialNetwork(UserInfo user){
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_SPLIT_ID, user.getId());
		values.put(COLUMN_FOURSQUARE_ID, user.getNetworkId(NetworkCode.FOURSQUARE));
		values.put(COLUMN_TWITTER_ID, user.getNetworkId(NetworkCode.TWITTER));
		values.put(COLUMN_INSTAGRAM_ID, user.getNetworkId(NetworkCode.INSTAGRAM));
		values.put(COLUMN_USER_NAME, user.getName());
		values.put(COLUMN_USER_IMAGE, user.getImgUrl());
		values.put(COLUMN_IS_FRIEND, user.isFriend()?1:0);
		values.put(COLUMN_IS_AVOIDED, user.isAvoided()?1:0);
		
		String[] whereClause = new String[]{
				String.valueOf(user.getId()),
				String.valueOf(user.getNetworkId(NetworkCode.FOURSQUARE)),
				String.valueOf(user.getNetworkId(NetworkCode.INSTAGRAM)),
				String.valueOf(user.getNetworkId(NetworkCode.TWITTER))
			};
		// Updates first and inserts only when no row has exactly these four ids, so syncing the
		// same user again rewrites its row, including the avoided flag, instead of adding another.
		int rowsUpdated = mDB.update(DB_TABLE, values, USER_WHERE_STRING, whereClause);
		
		if(rowsUpdated==0){
			mDB.insert(DB_TABLE, null, values);
		}
	}
	
	
	
	/**
	 * update or insert a new user on local DB
	 * Only Avoided Flag is updated. 
	 * @param user
	 */
	private void updateOrInsertFromSplit(UserInfo user){
	
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_AVOIDED, user.isAvoided()?1:0);
		
		String[] whereClause = new String[]{
				String.valueOf(user.getId()),
				String.valueOf(user.getNetworkId(NetworkCode.FOURSQUARE)),
				String.valueOf(user.getNetworkId(NetworkCode.INSTAGRAM)),
				String.valueOf(user.getNetworkId(NetworkCode.TWITTER))
			};
		
		
		// On a match only the avoided flag changes, leaving name, image and friend flag as the
		// social sync stored them.
		int rowsUpdated = mDB.update(DB_TABLE, values, USER_WHERE_STRING, whereClause);
		
		// A miss means no row has these four ids, so a full row is built from the user and
		// inserted.
		if(rowsUpdated==0){
			values.put(COLUMN_SPLIT_ID, user.getId());
			values.put(COLUMN_FOURSQUARE_ID, user.getNetworkId(NetworkCode.FOURSQUARE));
			values.put(COLUMN_TWITTER_ID, user.getNetworkId(NetworkCode.TWITTER));
			values.put(COLUMN_INSTAGRAM_ID, user.getNetworkId(NetworkCode.INSTAGRAM));
			values.put(COLUMN_USER_NAME, user.getName());
			values.put(COLUMN_USER_IMAGE, user.getImgUrl());
			values.put(COLUMN_IS_AVOIDED, user.isAvoided()?1:0);
			values.put(COLUMN_IS_FRIEND, user.isFriend()?1:0);
						
			mDB.insert(DB_TABLE, null, values);
		}
	}	
	
	
	/**
	 * Deletes from local DB all not avoided users of the network that are
	 * not contained in the new list, then updates or inserts each user of the list.
	 * 
	 * @param networkCode
	 * @param users
	 */
	public void syncSocialFriends(NetworkCode networkCode, List<UserInfo> users){
		try{
			// No catch here: an exception skips setTransactionSuccessful, so the transaction ends
			// unsuccessful and the exception reaches the caller.
			getSQLiteDatabase().beginTransaction();
			
			String idList = getUserIdList(networkCode, users);
			// The network id list from getUserIdList ends with a comma, so "-99" closes it: ids 5 and 7
			// give "not in (5,-99)" style "not in (5,7,-99)", and an empty list gives "not in
			// (-99)". Avoided rows are kept whatever the list holds.
			String whereClause = getIdColumnName(networkCode)+" not in ("+idList+"-99)"
						+" and "+COLUMN_IS_AVOIDED+" == 0"; // we don't want to delete avoided users
			
			mDB.delete(DB_TABLE, whereClause, new String[]{});
			
			// Upserts run after the delete, so every user in the new list is written whether or
			// not it was cached before.
			for(UserInfo user:users){
				updateOrInsertFromSocialNetwork(user);
			}
			
			getSQLiteDatabase().setTransactionSuccessful();
		}finally{
			getSQLiteDatabase().endTransaction();
		}
	}

	
	
	private void syncSplitUsersForNetwork(NetworkCode code, String avoidedUserIdList){
		
		String idColumnName = getIdColumnName(code);
		// Clears the avoided flag on rows whose id for this network is outside the avoided list;
		// "3,8," gives "not in (3,8,-99)", so rows holding -99 keep their flag, and an empty list
		// clears every other row.
		String whereClause = idColumnName+" not in ("+avoidedUserIdList+"-99)";
	
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_AVOIDED, Boolean.FALSE);
		
		mDB.update(DB_TABLE, values, whereClause, new String[]{});
	}
	
	
	/**
	 * @param code
	 * @param unavoidedUserIdList
	 * @param unFriendList
	 */
	private void fetchUsersForNetwork(NetworkCode code, String unavoidedUserIdList, List<UserInfo> unFriendList){
		String idColumnName = getIdColumnName(code);
		// -100 closes the trailing comma, so an empty list gives "in (-100)"; matching rows are
		// appended to unFriendList after any entries it already holds.
		String whereClause = idColumnName+" in ("+unavoidedUserIdList+"-100)";
		
		Cursor data = mDB.query(DB_TABLE, null, whereClause, new String[]{}, null, null, null);
		
		if(!data.isClosed()&&data.moveToFirst()){
			do{
				UserInfo userInfo = new UserInfoDataAdapter(data);
				unFriendList.add(userInfo);
			}while(data.moveToNext());
		}
	}
	
	
	
	/**
	 * @param splitUsers
	 */
	public void syncSplitUsers(List<UserInfo> splitUsers){
		// As in syncSocialFriends, an exception skips setTransactionSuccessful and propagates
		// after endTransaction.
		try{
			getSQLiteDatabase().beginTransaction();
			
			StringBuilder avoidedUserIdList = new StringBuilder();
			StringBuilder avoidedInstagramIdsList = new StringBuilder();
			StringBuilder avoidedTwitterIdsList = new StringBuilder();
			StringBuilder avoidedFoursquareIdsList = new StringBuilder();
						
			StringBuilder unavoidedUserIdList = new StringBuilder();
			StringBuilder unavoidedInstagramIdsList = new StringBuilder();
			StringBuilder unavoidedTwitterIdsList = new StringBuilder();
			StringBuilder unavoidedFoursquareIdsList = new StringBuilder();
			
			// Each user is sorted into per-network avoided or unavoided lists and upserted before
			// any reset, so the resets below leave the flags just written on avoided users.
			for(UserInfo user:splitUsers){
				putUserIdOnList(user, NetworkCode.INSTAGRAM, avoidedInstagramIdsList, unavoidedInstagramIdsList);
				putUserIdOnList(user, NetworkCode.TWITTER, avoidedTwitterIdsList, unavoidedTwitterIdsList);
				putUserIdOnList(user, NetworkCode.FOURSQUARE, avoidedFoursquareIdsList, unavoidedFoursquareIdsList);
				
				updateOrInsertFromSplit(user);
			}
		
			// Each pass clears avoided flags only for rows outside that network's avoided list; a
			// row avoided before but absent from splitUsers is reset by any pass where its id is
			// not -99.
			syncSplitUsersForNetwork(NetworkCode.INSTAGRAM, avoidedInstagramIdsList.toString());
			syncSplitUsersForNetwork(NetworkCode.TWITTER, avoidedTwitterIdsList.toString());
			syncSplitUsersForNetwork(NetworkCode.FOURSQUARE, avoidedFoursquareIdsList.toString());
			
			getSQLiteDatabase().setTransactionSuccessful();
		}finally{
			getSQLiteDatabase().endTransaction();
		}
	}
	
}
