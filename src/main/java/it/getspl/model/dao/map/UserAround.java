/*
 * Nearby user as received in JSON, with per-network ids and names, a position and its time.
 * Jackson maps it through the annotated keys, and it is carried between components as a
 * Parcelable. Only the numeric ids, coordinates and location time travel through a parcel; the
 * network names, user name and image stay behind. Equality and hashing both use just the
 * Instagram, Foursquare and Twitter ids.
 */
package it.getspl.model.dao.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAround implements Parcelable {

    @JsonProperty("FoursquareID")
    private long mFoursquareID;
    @JsonProperty("InstagramID")
    private long mInstagramID;
    @JsonProperty("Latitude")
    private double mLatitude;
    @JsonProperty("Longitude")
    private double mLongitude;
    @JsonProperty("LocationTime")
    private long mLocationTime;
    @JsonProperty("TwitterID")
    private long mTwitterID;
    @JsonProperty("UserID")
    private long mUserID;
    @JsonProperty("FoursquareName")
    private String mFoursquareName;
    @JsonProperty("InstagramName")
    private String mInstagramName;
    @JsonProperty("TwitterName")
    private String mTwitterName;
    private String mUserImage;
    private String mUserName;

    /**
     * Two users are equal only when each of the three network ids is non-zero and matches the
     * other object's; user id, position and names are ignored. For example, ids 5, 6 and 7 on both
     * sides are equal, but both having Twitter id 0 makes them unequal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if(o != null && o instanceof UserAround){
            UserAround u = (UserAround)o;
            if(mInstagramID != 0 && mInstagramID == u.mInstagramID && mFoursquareID != 0 && mFoursquareID == u.mFoursquareID && mTwitterID != 0 && mTwitterID == u.mTwitterID){
                result = true;
            }
        }

        return result;
    }

    /**
     * Folds each 64-bit id into 32 bits by XORing its high and low halves, then combines the three
     * with factor 31. For example, Instagram id 0x100000003 folds to 2, and with the other ids at
     * 0 the result is 2 * 31 * 31 = 1922.
     */
    @Override
    public int hashCode() {
        int result = (int) (mInstagramID ^ (mInstagramID >>> 32));
        result = 31 * result + (int) (mFoursquareID ^ (mFoursquareID >>> 32));
        result = 31 * result + (int) (mTwitterID ^ (mTwitterID >>> 32));
        return result;
    }

    public UserAround() {
    }

    /**
     * Reads in the order writeToParcel writes. The name and image fields are not in the parcel and
     * stay null in the copy.
     */
    public UserAround(Parcel parcel) {
        this();
        mFoursquareID = parcel.readLong();
        mInstagramID = parcel.readLong();
        mLatitude = parcel.readDouble();
        mLongitude = parcel.readDouble();
        mLocationTime = parcel.readLong();
        mTwitterID = parcel.readLong();
        mUserID = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must match a read at the same position in the Parcel constructor, so adding a
     * field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFoursquareID);
        dest.writeLong(mInstagramID);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeLong(mLocationTime);
        dest.writeLong(mTwitterID);
        dest.writeLong(mUserID);
    }

    public String getFoursquareName() {
        return mFoursquareName;
    }

    public void setFoursquareName(String mFoursquareName) {
        this.mFoursquareName = mFoursquareName;
    }

    public String getInstagramName() {
        return mInstagramName;
    }

    public void setInstagramName(String mInstagramName) {
        this.mInstagramName = mInstagramName;
    }

    public String getTwitterName() {
        return mTwitterName;
    }

    public void setTwitterName(String mTwitterName) {
        this.mTwitterName = mTwitterName;
    }

    public long getFoursquareID() {
        return mFoursquareID;
    }

    public void setFoursquareID(long mFoursquareID) {
        this.mFoursquareID = mFoursquareID;
    }

    public long getInstagramID() {
        return mInstagramID;
    }

    public void setInstagramID(long mInstagramID) {
        this.mInstagramID = mInstagramID;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public long getLocationTime() {
        return mLocationTime;
    }

    public void setLocationTime(long mLocationTime) {
        this.mLocationTime = mLocationTime;
    }

    public long getTwitterID() {
        return mTwitterID;
    }

    public void setTwitterID(long mTwitterID) {
        this.mTwitterID = mTwitterID;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long mUserID) {
        this.mUserID = mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserImage() {
        return mUserImage;
    }

    public void setUserImage(String userImage) {
        mUserImage = userImage;
    }

    public static Parcelable.Creator<UserAround> CREATOR = new Parcelable.Creator<UserAround>() {

        @Override
        public UserAround[] newArray(int size) {
            return new UserAround[size];
        }

        @Override
        public UserAround createFromParcel(Parcel source) {
            return new UserAround(source);
        }
    };
}
