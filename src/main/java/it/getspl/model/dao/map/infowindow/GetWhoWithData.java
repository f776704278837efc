/*
 * Holds one user's UserData together with the list of UserData for the people seen with them, so
 * both can travel between Android components as a Parcelable. writeToParcel writes the user first
 * and the list second, and the Parcel constructor reads them back in that same order. equals and
 * hashCode are built from the same two fields.
 */
package it.getspl.model.dao.map.infowindow;

import android.os.Parcel;
import android.os.Parcelable;

import it.getspl.utils.SplitUtils;

import java.util.ArrayList;
import java.util.List;

public class GetWhoWithData implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; each call delegates to the Parcel
     * constructor.
     */
    public static Parcelable.Creator<GetWhoWithData> CREATOR = new Parcelable.Creator<GetWhoWithData>() {
        @Override
        public GetWhoWithData createFromParcel(Parcel source) {
            return new GetWhoWithData(source);
        }

        @Override
        public GetWhoWithData[] newArray(int size) {
            return new GetWhoWithData[size];
        }
    };
    private List<UserData> mWhoWithUsers = new ArrayList<>();
    private UserData mUserInfo = new UserData();

    public GetWhoWithData() {
    }

    /**
     * The no-arg constructor runs first so that mWhoWithUsers is an empty list, because readList
     * appends the parcelled items into the list it is given rather than creating one.
     */
    public GetWhoWithData(Parcel parcel) {
        this();
        this.mUserInfo = parcel.readParcelable(GetWhoWithData.class.getClassLoader());
        parcel.readList(mWhoWithUsers, GetWhoWithData.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof GetWhoWithData) {
            GetWhoWithData data = (GetWhoWithData) o;
            if (data == this) {
                result = true;
            } else if (data.getUserInfo().equals(getUserInfo()) && SplitUtils.safeEquals(data.mWhoWithUsers, mWhoWithUsers)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = mUserInfo.hashCode();
        result = 31 * result + mWhoWithUsers.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUserInfo, flags);
        dest.writeList(mWhoWithUsers);
    }

    public UserData getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserData userInfo) {
        mUserInfo = userInfo;
    }

    public List<UserData> getWhoWithUsers() {
        return mWhoWithUsers;
    }

    public void setWhoWithUsers(List<UserData> whoWithUsers) {
        mWhoWithUsers = whoWithUsers;
    }
}
