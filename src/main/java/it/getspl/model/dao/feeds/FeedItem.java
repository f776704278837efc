/*
 * Mutable model of one feed entry that can be passed between Android components as a Parcelable.
 * FeedDataTransformer fills it through the setters. writeToParcel and the Parcel constructor then
 * copy every field in one fixed order, so the two must change together. Identity rests on the id
 * and network code, and the split-alert flag lives in a one-element array so it can travel through
 * the parcel's boolean array calls.
 */
package it.getspl.model.dao.feeds;

import android.os.Parcel;
import android.os.Parcelable;

import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

public class FeedItem implements Parcelable{

    private long mTimestamp;
    private String mImageUrl;
    private String mText;
    private long mCreateTime;
    private NetworkCode mNetworkCode;
    private String mPlaceName;
    private String mPlaceID;
    private UserInfo mUser;
    private String mID;
    /**
     * FeedDataTransformer does not set this field, so items built from the database keep it null
     * unless a caller sets it. It is still parcelled, as the last field.
     */
    private String fromFeedID;
    private FeedType mFeedType;
    private String mEventName;
    private RsvpStatus mRsvpStatus;
    private double mPlaceLatitude;
    private double mPlaceLongitude;
    /**
     * Kept as a one-element array so writeBooleanArray and readBooleanArray can carry it. The
     * reader fills this same array, which needs the written length to match, so its size must stay
     * 1.
     */
    private boolean[] isSplitAlert = new boolean[]{false};

    public boolean isSplitAlert() {
        return isSplitAlert[0];
    }

    public void setSplitAlert(boolean isSplitAlert) {
        this.isSplitAlert[0] = isSplitAlert;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public String getFromFeedID() {
        return fromFeedID;
    }

    public void setFromFeedID(String fromFeedID) {
        this.fromFeedID = fromFeedID;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    public void setPlaceName(String mPlaceName) {
        this.mPlaceName = mPlaceName;
    }

    public UserInfo getUser() {
        return mUser;
    }

    public void setUser(UserInfo mUser) {
        this.mUser = mUser;
    }

    public double getPlaceLatitude() {
        return mPlaceLatitude;
    }

    /**
     * Latitude and longitude are only ever set together; neither has a setter of its own.
     */
    public void setPlaceCoordinates(double mPlaceLatitude, double mPlaceLongitude) {
        this.mPlaceLatitude = mPlaceLatitude;
        this.mPlaceLongitude = mPlaceLongitude;
    }

    public double getPlaceLongitude() {
        return mPlaceLongitude;
    }

    public String getPlaceId() {
        return mPlaceID;
    }

    public void setPlaceId(String mPlaceID) {
        this.mPlaceID = mPlaceID;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public NetworkCode getNetworkCode() {
        return mNetworkCode;
    }

    public void setNetworkCode(NetworkCode mNetworkCode)    {
        this.mNetworkCode = mNetworkCode;
    }

    public long getCreatedTime() {
        return mCreateTime;
    }

    public void setCreatedTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setFeedType(FeedType feedType) {
        mFeedType = feedType;
    }

    public FeedType getFeedType() {
        return mFeedType;
    }

    public void setEventName(String mEventName) {
        this.mEventName = mEventName;
    }

    public String getEventName() {
        return mEventName;
    }

    public RsvpStatus getRsvpStatus() {
        return mRsvpStatus;
    }

    public void setRsvpStatus(RsvpStatus mRsvpStatus) {
        this.mRsvpStatus = mRsvpStatus;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    /**
     * Two items are equal when both their ids and their network codes match, with null equal to
     * null. For example, id "a" on TWITTER and id "a" on INSTAGRAM are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(!(o instanceof FeedItem)) {
            return false;
        }

        FeedItem that = (FeedItem)o;
        if (mID != null ? !mID.equals(that.mID) : that.mID != null) {
            return false;
        }
        return mNetworkCode != null ? mNetworkCode.equals(that.mNetworkCode)
                : that.mNetworkCode == null;
    }

    /**
     * Hashes only the id, which stays consistent with equals because equal items share an id.
     * Items with the same id on different networks simply collide.
     */
    @Override
    public int hashCode() {
        return mID != null ? mID.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format, and the Parcel constructor reads in exactly this
     * sequence. Adding, removing or reordering a write without the matching read shifts every
     * later field. Enums are written as Serializable and the user as a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mPlaceName);
        dest.writeDouble(mPlaceLatitude);
        dest.writeDouble(mPlaceLongitude);
        dest.writeString(mPlaceID);
        dest.writeSerializable(mNetworkCode);
        dest.writeParcelable(mUser, flags);
        dest.writeLong(mCreateTime);
        dest.writeSerializable(mFeedType);
        dest.writeString(mEventName);
        dest.writeSerializable(mRsvpStatus);
        dest.writeLong(mTimestamp);
        dest.writeString(mImageUrl);
        dest.writeString(mText);
        dest.writeBooleanArray(isSplitAlert);
        dest.writeString(fromFeedID);
    }

    /**
     * Android uses this static creator to rebuild single items and arrays of items from a parcel.
     */
    public static Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }

        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }
    };

    /**
     * Leaves every field at its default value; FeedDataTransformer calls this and then the
     * setters.
     */
    public FeedItem() {
    }

    public FeedItem(Parcel in) {
        this();
        mID = in.readString();
        mPlaceName = in.readString();
        mPlaceLatitude = in.readDouble();
        mPlaceLongitude = in.readDouble();
        mPlaceID = in.readString();
        mNetworkCode = (NetworkCode)in.readSerializable();
        // The class loader lets the parcel find the UserInfo class when it recreates the user.
        mUser = in.readParcelable(FeedItem.class.getClassLoader());
        mCreateTime = in.readLong();
        mFeedType = (FeedType)in.readSerializable();
        mEventName = in.readString();
        mRsvpStatus = (RsvpStatus)in.readSerializable();
        mTimestamp = in.readLong();
        mImageUrl = in.readString();
        mText = in.readString();
        // Reads into the existing one-element array made by the field initializer instead of
        // allocating a new one.
        in.readBooleanArray(isSplitAlert);
        fromFeedID = in.readString();
    }
}
