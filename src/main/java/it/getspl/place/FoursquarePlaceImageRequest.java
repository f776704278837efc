/*
 * Network step behind FoursquarePlaceImageReceiver: fetches the place's photo list, builds a
 * 100x100 image URL from the first photo, and loads that image synchronously so the response
 * carries a ready Bitmap.
 */
package it.getspl.place;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.foursquarehelper.FoursquareConstants;

import java.util.List;

class FoursquarePlaceImageRequest extends
		SplitRequest<FoursquarePlaceImageResponse> {
	private final FoursquarePlacePhotoData mPlaceData;

	public FoursquarePlaceImageRequest(FoursquarePlacePhotoData data) {
		mPlaceData = data;
	}

	@Override
	public FoursquarePlaceImageResponse loadDataFromNetwork() throws Exception {
		// The format takes the place id first and the access token second.
		String url = String
				.format(FoursquareConstants.URL_PLACE_IMAGE,
						mPlaceData.placeID, mPlaceData.accessToken);
		FoursquarePlaceImageResponse response = getRestTemplate().getForObject(
				url, FoursquarePlaceImageResponse.class);

		String key = "";
		// The response, its photos object and items must all be present here.
		List<FoursquarePhoto> photos = response.response.photos.items;
		// Only the first photo is used; for example, prefix "a/" and suffix "/b.jpg" give
		// "a/100x100/b.jpg".
		if (photos != null && photos.size() > 0)
			key = photos.get(0).prefix + "100x100" + photos.get(0).suffix;

		ImageLoader loader = ImageLoader.getInstance();
		response.image = loader.loadImageSync(key);

		return response;
	}
}
