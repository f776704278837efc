/*
 * Builds a UserInfo from the current row of a user cursor. The Split id goes to the superclass
 * constructor, then the Twitter, Instagram and Foursquare ids, the name, the image URL and two
 * flags are copied by column name.
 */
package it.getspl.model.dao.dataadapters;

import android.database.Cursor;

import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

public class UserInfoDataAdapter extends UserInfo {

    public static final String FACEBOOK_IMAGE_PATTERN = "http://graph.facebook.com/%s/picture?width=100&height=100";

    public UserInfoDataAdapter(Cursor cursor) {
        super(cursor.getLong(cursor.getColumnIndex("split_id")));
        setNetworkId(NetworkCode.TWITTER, cursor.getLong(cursor.getColumnIndex("twitter_id")));
        setNetworkId(NetworkCode.INSTAGRAM, cursor.getLong(cursor.getColumnIndex("instagram_id")));
        setNetworkId(NetworkCode.FOURSQUARE, cursor.getLong(cursor.getColumnIndex("foursquare_id")));
        setName(cursor.getString(cursor.getColumnIndex("user_name")));
        setImgUrl(cursor.getString(cursor.getColumnIndex("image_url")));
        // Flags are stored as integers and only exactly 1 counts as true, so 0 and 2 both give
        // false.
        setAvoided(cursor.getInt(cursor.getColumnIndex("is_avoided")) == 1);
        setFriend(cursor.getInt(cursor.getColumnIndex("is_friend")) == 1);
    }
}
