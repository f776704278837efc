/*
 * Pagination block of an Instagram list reply, holding the next page URL and cursor. It is
 * Parcelable, so it can be written to an Android Parcel and rebuilt from one. writeToParcel writes
 * nextUrl and then nextCursor, and the private Parcel constructor reads them back in that same
 * order, so the two must always change together.
 */
package it.getspl.model.communication.remote.users.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

class InstagramPagination implements Parcelable {

    @JsonProperty("next_url")
    public String nextUrl;

    @JsonProperty("next_cursor")
    public String nextCursor;


    InstagramPagination() {
    }


    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextUrl);
        dest.writeString(this.nextCursor);
    }

    private InstagramPagination(Parcel in) {
        this.nextUrl = in.readString();
        this.nextCursor = in.readString();
    }

    public static Parcelable.Creator<InstagramPagination> CREATOR = new Parcelable.Creator<InstagramPagination>() {
        @Override
        public InstagramPagination createFromParcel(Parcel source) {
            return new InstagramPagination(source);
        }

        @Override
        public InstagramPagination[] newArray(int size) {
            return new InstagramPagination[size];
        }
    };

}
