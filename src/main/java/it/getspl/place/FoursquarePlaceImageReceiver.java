/*
 * Fetches the first photo of a Foursquare place as a Bitmap: requestData runs a
 * FoursquarePlaceImageRequest through BaseReceiver.execute, and parseResponse unwraps the bitmap
 * that the request already loaded.
 */
package it.getspl.place;

import android.graphics.Bitmap;

import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;

public class FoursquarePlaceImageReceiver extends
		BaseReceiver<FoursquarePlaceImageResponse, Bitmap> {
	private final FoursquarePlacePhotoData mData;

	public FoursquarePlaceImageReceiver(FoursquarePlacePhotoData data) {
		mData = data;
	}

	@Override
	public void requestData(DataListener<Bitmap> listener) {
		execute(new FoursquarePlaceImageRequest(mData), listener);
	}

	@Override
	public Bitmap parseResponse(FoursquarePlaceImageResponse imageResponse) {
		return imageResponse.image;
	}
}
