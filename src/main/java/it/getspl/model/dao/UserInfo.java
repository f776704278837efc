/*
 * Holds one user's identity across the Split service and external networks, along with a display
 * name, image URL and friend and avoided flags, and can be passed between components as a
 * Parcelable. Network ids are kept in a map keyed by NetworkCode, with NON_EXISTING_ID marking an
 * absent id. equals treats two users as the same when they share a real Split id or any real
 * Instagram, Twitter or Foursquare id. writeToParcel and the private Parcel constructor handle the
 * same fields in the same order.
 */
package it.getspl.model.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class UserInfo implements Parcelable{
    /**
     * Sentinel meaning "no id", used both for the Split id and for each network id.
     */
    public static final long NON_EXISTING_ID = -99;
    public static final long BAD_USER_ID = -100;

    private long mSplitId;
    private Map<NetworkCode, Long> mNetworkCodeMap;
    private String mName;
    private String mImgUrl;
    private boolean mIsAvoided;
    private boolean mIsFriend;

    /**
     * Pre-fills the three network ids with the sentinel, so lookups and parceling find a value for
     * each; SPLIT and LEGACY are never stored as keys.
     */
    public UserInfo()
    {
        mNetworkCodeMap = new HashMap<NetworkCode, Long>();
        mIsAvoided = false;
        mIsFriend = false;
        mSplitId = NON_EXISTING_ID;
        mNetworkCodeMap.put(NetworkCode.INSTAGRAM, NON_EXISTING_ID);
        mNetworkCodeMap.put(NetworkCode.TWITTER, NON_EXISTING_ID);
        mNetworkCodeMap.put(NetworkCode.FOURSQUARE, NON_EXISTING_ID);
    }

    /**
     * The map starts empty here, yet getNetworkId still answers NON_EXISTING_ID for every network.
     */
    public UserInfo(long splitId)
    {
        mNetworkCodeMap = new HashMap<NetworkCode, Long>();
        mSplitId = splitId;
    }

    public long getId()
    {
        return mSplitId;
    }


    public void setId(long id)
    {
        mSplitId = id;
    }

    /**
     * Replaces any earlier id stored for the same network.
     */
    public void setNetworkId(NetworkCode networkCode, long networkId)
    {
        mNetworkCodeMap.put(networkCode, networkId);
    }

    public long getNetworkId(NetworkCode networkCode)
    {
        // A missing key becomes the sentinel rather than null; for example, UserInfo(42) gives
        // NON_EXISTING_ID for TWITTER.
        Long id = mNetworkCodeMap.get(networkCode);
        if(id == null)
            id = NON_EXISTING_ID;

        return id.longValue();
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getImgUrl()
    {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        mImgUrl = imgUrl;
    }

    public void setAvoided(boolean isAvoided)
    {
        mIsAvoided = isAvoided;
    }

    public boolean isAvoided()
    {
        return mIsAvoided;
    }

    public boolean isFriend()
    {
        return mIsFriend;
    }

    public void setFriend(boolean isFriend)
    {
        mIsFriend = isFriend;
    }

    @Override
    public boolean equals(Object userObj)
    {
        boolean equals = false;
        if(this == userObj)
            equals =  true;
        else if(userObj != null && userObj instanceof UserInfo)
        {
            UserInfo user = (UserInfo)userObj;

            // The sentinel checks stop two id-less users from matching on -99 == -99. Example: A
            // has Split id -99 and Twitter id 7, and B has Split id 5 and Twitter id 7. The Split
            // clause is false, but the Twitter clause is true, so the users are equal.
            equals = (mSplitId == user.mSplitId && user.mSplitId != NON_EXISTING_ID) ||
                    (getNetworkId(NetworkCode.INSTAGRAM) != NON_EXISTING_ID && mNetworkCodeMap.get
                            (NetworkCode.INSTAGRAM).equals(user.mNetworkCodeMap.get(NetworkCode.INSTAGRAM))) ||
                    (getNetworkId(NetworkCode.TWITTER) != NON_EXISTING_ID && mNetworkCodeMap.get(NetworkCode
                            .TWITTER).equals(user.mNetworkCodeMap.get(NetworkCode.TWITTER))) ||
                    (getNetworkId(NetworkCode.FOURSQUARE) != NON_EXISTING_ID && mNetworkCodeMap.get(NetworkCode
                            .FOURSQUARE).equals(user.mNetworkCodeMap.get(NetworkCode.FOURSQUARE)));
        }

        return equals;
    }

    @Override
    public int hashCode()
    {
        // equals matches on any one of several ids, so equal users may share no field; a constant
        // hash is the only one consistent with it.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (Split id, then Instagram, Twitter and Foursquare ids, name, image URL,
        // and the two flags as 1/0 bytes) must match the read order in the Parcel constructor.
        dest.writeLong(mSplitId);
        dest.writeLong(mNetworkCodeMap.get(NetworkCode.INSTAGRAM));
        dest.writeLong(mNetworkCodeMap.get(NetworkCode.TWITTER));
        dest.writeLong(mNetworkCodeMap.get(NetworkCode.FOURSQUARE));
        dest.writeString(mName);
        dest.writeString(mImgUrl);
        dest.writeByte((byte)(mIsAvoided ? 1 : 0));
        dest.writeByte((byte)(mIsFriend ? 1 : 0));
    }

    /**
     * Reads the fields back in the order they were written, so the rebuilt map again holds all
     * three network keys.
     */
    private UserInfo(Parcel in)
    {
        mNetworkCodeMap = new HashMap<NetworkCode, Long>();
        mSplitId = in.readLong();
        mNetworkCodeMap.put(NetworkCode.INSTAGRAM, in.readLong());
        mNetworkCodeMap.put(NetworkCode.TWITTER, in.readLong());
        mNetworkCodeMap.put(NetworkCode.FOURSQUARE, in.readLong());
        mName = in.readString();
        mImgUrl = in.readString();
        mIsAvoided = in.readByte() != 0;
        mIsFriend = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild UserInfo objects and arrays from a
     * Parcel.
     */
    public static Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
