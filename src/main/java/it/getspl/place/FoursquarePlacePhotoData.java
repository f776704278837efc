/*
 * Immutable pair of place id and access token, used to build the photo request URL.
 */
package it.getspl.place;

public class FoursquarePlacePhotoData {
	public final String placeID;
	public final String accessToken;

	public FoursquarePlacePhotoData(String placeID, String accessToken) {
		this.placeID = placeID;
		this.accessToken = accessToken;
	}
}
