/*
 * Represents a place with an id, display name, icon, image, formatted address, image URL and
 * latitude/longitude, and can be sent through a Parcel. For equals and hashCode only the place id
 * and the two coordinates count, so two instances with the same id and position match even if
 * their names or addresses differ.
 */
package it.getspl.model.dao.place.google;

import android.os.Parcel;
import android.os.Parcelable;

public class Place implements Parcelable {

    public static final long NON_EXISTING_ID = -99L;
    public static Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
    private String mPlaceID;
    private String mName;
    private String mPlaceIcon;
    private String mPlaceImage;
    private String mAddress;
    private String mImageUrl;
    private double mLatitude;
    private double mLongitude;

    public Place() {
    }

    public void setPlaceID(String placeID) {
        mPlaceID = placeID;
    }

    public String getPlaceID() {
        return mPlaceID;
    }

    public void setName(String placeName) {
        mName = placeName;
    }

    public String getName() {
        return mName;
    }

    public void setImage(String placeImage) {
        mPlaceImage = placeImage;
    }

    public String getPlaceImage() {
        return mPlaceImage;
    }

    public void setPlaceIcon(String placeIcon) {
        mPlaceIcon = placeIcon;
    }

    public String getPlaceIcon() {
        return mPlaceIcon;
    }

    public void setCoordinates(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * The identity branch has no body because result already starts true, so the same instance
     * falls through to the return. Otherwise ids are compared null-safely, with two null ids
     * counting as equal. Coordinates are compared with !=, which makes 0.0 and -0.0 equal and
     * means a NaN coordinate never matches.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o instanceof Place) {
            Place place = (Place) o;
            if (place == this) {
            } else if (mPlaceID == null ? place.mPlaceID != null : !mPlaceID.equals(place.mPlaceID)) {
                result = false;
            } else if (mLatitude != place.mLatitude) {
                result = false;
            } else if (mLongitude != place.mLongitude) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A null id contributes 0, so with no id the result is 31 * hash(latitude) + hash(longitude).
     * With an id the result is 961 * hash(id) + 31 * hash(latitude) + hash(longitude).
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (mPlaceID != null) {
            result = mPlaceID.hashCode();
        }

        result = (31 * result) + Double.valueOf(mLatitude).hashCode();
        result = (31 * result) + Double.valueOf(mLongitude).hashCode();
        return result;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setDetailedLocation(String formatted_address) {
        mAddress = formatted_address;
    }

    public String getFormattedAddress() {
        return mAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPlaceID);
        dest.writeString(this.mName);
        dest.writeString(this.mPlaceIcon);
        dest.writeString(this.mPlaceImage);
        dest.writeString(this.mAddress);
        dest.writeString(this.mImageUrl);
        dest.writeDouble(this.mLatitude);
        dest.writeDouble(this.mLongitude);
    }

    /**
     * Reads the six strings and then the two doubles in the exact order writeToParcel writes them;
     * changing one side without the other shifts every later field.
     */
    private Place(Parcel in) {
        this.mPlaceID = in.readString();
        this.mName = in.readString();
        this.mPlaceIcon = in.readString();
        this.mPlaceImage = in.readString();
        this.mAddress = in.readString();
        this.mImageUrl = in.readString();
        this.mLatitude = in.readDouble();
        this.mLongitude = in.readDouble();
    }
}
