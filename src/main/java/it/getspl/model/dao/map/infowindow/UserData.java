/*
 * Bundles a UserInfo with the place and the time-ago text shown for that user, and makes the three
 * parcelable. The strings start as empty non-null values and the UserInfo as a fresh object, so a
 * default instance can be compared, hashed and written without further setup. The Parcel
 * constructor reads the place, the time-ago text and the UserInfo in exactly the order
 * writeToParcel writes them.
 */
package it.getspl.model.dao.map.infowindow;

import android.os.Parcel;
import android.os.Parcelable;

import it.getspl.model.dao.UserInfo;
import it.getspl.utils.SplitUtils;

public class UserData implements Parcelable {

    public static Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
    private String mPlace = "";
    private String mTimeAgo = "";
    private UserInfo mUserInfo = new UserInfo();

    public UserData() {
    }

    public UserData(Parcel parcel) {
        this();
        this.mPlace = parcel.readString();
        this.mTimeAgo = parcel.readString();
        this.mUserInfo = parcel.readParcelable(UserData.class.getClassLoader());
    }

    /**
     * Two instances match when the name and image URL of their UserInfo, the place and the
     * time-ago text are all equal under SplitUtils.safeEquals; no other UserInfo field is
     * compared. The chain stops at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof UserData) {
            UserData data = (UserData) o;
            if (data == this) {
                result = true;
            } else if (!SplitUtils.safeEquals(data.getUserInfo().getName(), getUserInfo().getName())) {
                result = false;
            } else if (!SplitUtils.safeEquals(data.getUserInfo().getImgUrl(), getUserInfo().getImgUrl())) {
                result = false;
            } else if (!SplitUtils.safeEquals(data.getPlace(), getPlace())) {
                result = false;
            } else if (!SplitUtils.safeEquals(data.getTimeAgo(), getTimeAgo())) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Mixes the UserInfo hash with the time-ago hash and then the place hash, using the usual
     * multiply-by-31 chain.
     */
    @Override
    public int hashCode() {
        int result = mUserInfo.hashCode();
        result = 31 * result + (mTimeAgo.hashCode());
        result = 31 * result + (mPlace.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlace);
        dest.writeString(mTimeAgo);
        dest.writeParcelable(mUserInfo, flags);
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String place) {
        mPlace = place;
    }

    public String getTimeAgo() {
        return mTimeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        mTimeAgo = timeAgo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
