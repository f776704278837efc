/*
 * Holds the result for one saved place: its id plus the users found around it. Jackson fills it
 * from the PlaceID and Subjects JSON keys, and it can be passed between components as a
 * Parcelable. The parcel holds the id first and then the subject list, the same order the Parcel
 * constructor reads them in.
 */
package it.getspl.model.dao.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ScanSavedPlace implements Parcelable {
    @JsonProperty("PlaceID")
    private long mPlaceID;
    /**
     * Starts as an empty list so the Parcel constructor can read into it. setSubjects replaces
     * this list, and getSubjects returns it directly, so edits made by a caller change this
     * object.
     */
    @JsonProperty("Subjects")
    private List<UserAround> mSubjects = new ArrayList<>();

    public ScanSavedPlace(){

    }

    public ScanSavedPlace(Parcel parcel) {
        this();
        mPlaceID = parcel.readLong();
        // readList appends to the current list and uses this class loader to recreate each
        // UserAround.
        parcel.readList(mSubjects, ScanSavedPlace.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPlaceID);
        dest.writeList(mSubjects);
    }

    public long getPlaceID() {
        return mPlaceID;
    }

    public void setPlaceID(long mPlaceID) {
        this.mPlaceID = mPlaceID;
    }

    public List<UserAround> getSubjects() {
        return mSubjects;
    }

    public void setSubjects(List<UserAround> mSubjects) {
        this.mSubjects = mSubjects;
    }

    public static Parcelable.Creator<ScanSavedPlace> CREATOR = new Parcelable.Creator<ScanSavedPlace>() {

        @Override
        public ScanSavedPlace[] newArray(int size) {
            return new ScanSavedPlace[size];
        }

        @Override
        public ScanSavedPlace createFromParcel(Parcel source) {
            return new ScanSavedPlace(source);
        }
    };
}
