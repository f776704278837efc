/*
 * Map marker model that the Google Maps clustering library can group through
 * ClusterItem.getPosition, and that can be parcelled between components. A marker carries an
 * integer kind from the constants below, a position, an optional bitmap and anchor values. It also
 * holds a user id and name, a place name and optional GetWhoWithData. Equality and hashing depend
 * only on the user id and GetWhoWithData, not on kind or position.
 */
package it.getspl.model.dao.map;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import it.getspl.model.dao.map.infowindow.GetWhoWithData;

public class SplitMarker implements ClusterItem, Parcelable {

    /**
     * These are the values for mMarkerType. Nothing in this class checks that a stored type is one
     * of them, and a new marker's type is 0.
     */
    public static final int SAVED_PLACE = 1;
    public static final int DANGER_ZONE = 2;
    public static final int GET_WHO_WITH_INFO_WINDOW = 3;
    public static final int USER_INFO = 4;
    public static final int MY_POSITION = 5;
    public static final int CLUSTER_INFO_WINDOW = 6;
    public static final int USER_IS_WITH_AFTER_GET_FUTURE = 7;
    public static final int PLACE_MARKER = 8;

    private LatLng mPosition;
    private Bitmap mImage;
    private String mUserName = "";
    private int mMarkerType;
    /**
     * Both anchors default to 0 and, like the name's empty-string default, keep that value unless
     * set or read from a parcel.
     */
    private float mAnchorV = 0;
    private float mAnchorU = 0;
    /**
     * Defaults to 0, so every marker without a user id shares the same user id and hash code.
     */
    private long mUserID = 0;
    private GetWhoWithData mGetWhoWithData;
    private String mPlaceName;

    /**
     * Markers are equal when their user ids match and their GetWhoWithData values are both null or
     * equal. For example, two markers with user id 0 and no GetWhoWithData are equal even if one
     * is a SAVED_PLACE and the other a MY_POSITION at another spot.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if(o != null && o instanceof SplitMarker){
            SplitMarker splitMarker = (SplitMarker)o;
            if(splitMarker.mUserID == mUserID && (
                    (splitMarker.mGetWhoWithData  == null && mGetWhoWithData  == null)
                || (splitMarker.mGetWhoWithData  != null && splitMarker.mGetWhoWithData.equals(mGetWhoWithData))
            )){
                result = true;
            }
        }

        return result;
    }

    /**
     * Uses only the user id, which every pair of equal markers shares, so it stays consistent with
     * equals.
     */
    @Override
    public int hashCode() {

        return Long.valueOf(mUserID).hashCode();
    }

    /**
     * The clustering code reads this to place the item. It is null until setPosition or the Parcel
     * constructor sets it.
     */
    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields in exactly this order. The bitmap, position and
     * GetWhoWithData are written as Parcelables and may each be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMarkerType);
        dest.writeParcelable(mImage, flags);
        dest.writeString(mUserName);
        dest.writeParcelable(mPosition, flags);
        dest.writeFloat(mAnchorU);
        dest.writeFloat(mAnchorV);
        dest.writeParcelable(mGetWhoWithData, flags);
        dest.writeLong(mUserID);
        dest.writeString(mPlaceName);
    }

    public static Parcelable.Creator<SplitMarker> CREATOR = new Parcelable.Creator<SplitMarker>() {

        @Override
        public SplitMarker[] newArray(int size) {
            return new SplitMarker[size];
        }

        @Override
        public SplitMarker createFromParcel(Parcel source) {
            return new SplitMarker(source);
        }
    };

    public SplitMarker() {
    }

    public SplitMarker(Parcel in) {
        this();
        mMarkerType = in.readInt();
        // The parcel uses this class loader to find the Bitmap, LatLng and GetWhoWithData classes
        // when recreating them.
        mImage = in.readParcelable(SplitMarker.class.getClassLoader());
        mUserName = in.readString();
        mPosition = in.readParcelable(SplitMarker.class.getClassLoader());
        mAnchorU = in.readFloat();
        mAnchorV = in.readFloat();
        mGetWhoWithData = in.readParcelable(SplitMarker.class.getClassLoader());
        mUserID = in.readLong();
        mPlaceName = in.readString();
    }


    public int getMarkerType() {
        return mMarkerType;
    }

    public void setMarkerType(int mMarkerType) {
        this.mMarkerType = mMarkerType;
    }

    public void setPlaceName(String mPlaceName) {
        this.mPlaceName = mPlaceName;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setAnchorV(float value) {
        this.mAnchorV = value;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public void setAnchorU(float value) {
        this.mAnchorU = value;
    }

    public void setPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    public GetWhoWithData getGetWhoWithData() {
        return mGetWhoWithData;
    }

    public void setGetWhoWithData(GetWhoWithData mGetWhoWithData) {
        this.mGetWhoWithData = mGetWhoWithData;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long userID) {
        this.mUserID = userID;
    }
}
