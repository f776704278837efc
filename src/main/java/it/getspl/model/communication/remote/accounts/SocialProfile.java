/*
 * Carries the user's linked social accounts as a Jackson-mapped object, with an id and a name for
 * each of three networks. The same object can be passed between Android components as a
 * Parcelable. Unknown JSON keys are ignored. The parcel constructor and writeToParcel must keep
 * the same field order, because a Parcel is read back strictly in the order it was written.
 */
package it.getspl.model.communication.remote.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class SocialProfile implements Parcelable {

	@JsonProperty("FoursquareId")
	public long foursquareID;

	@JsonProperty("FoursquareName")
	public String foursquareName;

	@JsonProperty("InstagramId")
	public long instagramID;

	@JsonProperty("InstagramName")
	public String instagramName;

	@JsonProperty("TwitterId")
	public long twitterID;

	@JsonProperty("TwitterName")
	public String twitterName;

	/**
	 * Defaults are 0 and empty strings, so no field starts null, even when the JSON lacks a key.
	 */
	public SocialProfile() {
		foursquareID = 0;
		foursquareName = "";
		instagramID = 0;
		instagramName = "";
		twitterID = 0;
		twitterName = "";
	}

	public SocialProfile(Parcel parcel) {
		// Reads follow the exact order used by writeToParcel; a null string written to the parcel
		// reads back as null and overrides the empty default.
		this();
		foursquareID = parcel.readLong();
		foursquareName = parcel.readString();
		instagramID = parcel.readLong();
		instagramName = parcel.readString();
		twitterID = parcel.readLong();
		twitterName = parcel.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(foursquareID);
		dest.writeString(foursquareName);
		dest.writeLong(instagramID);
		dest.writeString(instagramName);
		dest.writeLong(twitterID);
		dest.writeString(twitterName);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a parcel.
	 */
	public static Parcelable.Creator<SocialProfile> CREATOR = new Parcelable.Creator<SocialProfile>() {
		@Override
		public SocialProfile createFromParcel(Parcel source) {
			return new SocialProfile(source);
		}

		@Override
		public SocialProfile[] newArray(int size) {
			return new SocialProfile[size];
		}
	};

	public long getFoursquareID() {
		return foursquareID;
	}
	
	public void setFoursquareID(long foursquareID) {
		this.foursquareID = foursquareID;
	}
	
	public String getFoursquareName() {
		return foursquareName;
	}
	
	public void setFoursquareName(String foursquareName) {
		this.foursquareName = foursquareName;
	}
	
	public long getInstagramID() {
		return instagramID;
	}
	
	public void setInstagramID(long instagramID) {
		this.instagramID = instagramID;
	}
	
	public String getInstagramName() {
		return instagramName;
	}
	
	public void setInstagramName(String instagramName) {
		this.instagramName = instagramName;
	}
	
	public long getTwitterID() {
		return twitterID;
	}
	
	public void setTwitterID(long twitterID) {
		this.twitterID = twitterID;
	}
	
	public String getTwitterName() {
		return twitterName;
	}
	
	public void setTwitterName(String twitterName) {
		this.twitterName = twitterName;
	}
}
