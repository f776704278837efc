/*
 * Binds a list of Place objects to rows with an image and a name, loading images through Universal
 * Image Loader with a default icon while loading, on failure or for an empty URI. Callers hand
 * over a list with setPlaces and then notify the adapter; rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package it.getspl.dangerzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.place.google.Place;
import it.getspl.utils.GooglePhotoReferenceEncode;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<Place> mPlaces = new ArrayList<Place>();

	private DisplayImageOptions mOptions;

	public PlacesAdapter(Context context) {
		mInflater = LayoutInflater.from(context);

		// Images are cached in memory and on disk; resetViewBeforeLoading clears a recycled row's
		// old image before the new one loads.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_geo_icon)
				.showImageOnFail(R.drawable.default_geo_icon)
				.showImageOnLoading(R.drawable.default_geo_icon).build();
	}

	public void setPlaces(List<Place> places) {
		// Keeps the given list reference; the caller must call notifyDataSetChanged, and a null
		// list would fail in getCount.
		mPlaces = places;
	}

	@Override
	public int getCount() {
		return mPlaces.size();
	}

	@Override
	public Place getItem(int i) {
		return mPlaces.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated against the parent with attachToRoot false, so the row gets the parent's
			// layout params without being added twice.
			view = mInflater.inflate(R.layout.saved_danger_zone_row, viewGroup,
					false);
			viewHolder.image = (ImageView) view
					.findViewById(R.id.danger_zone_image);
			viewHolder.name = (TextView) view.findViewById(R.id.danger_zone_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Place place = getItem(i);
		// A photo reference is preferred and encoded as a 100 by 100 request, then the icon URL;
		// with neither, the pending load for this recycled view is cancelled and its image cleared
		// so a previous row's picture does not show.
		if (!TextUtils.isEmpty(place.getPlaceImage())) {
			String imageUrl = new GooglePhotoReferenceEncode(place
					.getPlaceImage(), 100, 100).toString();
			ImageLoader.getInstance()
					.displayImage(imageUrl, viewHolder.image, mOptions);
		} else if (!TextUtils.isEmpty(place.getPlaceIcon())) {
			ImageLoader.getInstance().displayImage(place.getPlaceIcon(),
					viewHolder.image, mOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
			viewHolder.image.setImageDrawable(null);
		}
		viewHolder.name.setText(getItem(i).getName());

		return view;
	}

	public static class ViewHolder {
		public ImageView image;
		public TextView name;
	}
}
