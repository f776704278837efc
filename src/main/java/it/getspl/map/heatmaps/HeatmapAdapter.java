/*
 * Fills a grid with one avatar per heatmap marker. Each avatar's image URL comes from the marker's
 * feed item user and is loaded through the shared ImageLoader. setData replaces the list and
 * triggers a redraw. Every row reports itself disabled, so the grid does not treat cells as
 * clickable.
 */
package it.getspl.map.heatmaps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;

import java.util.List;

public class HeatmapAdapter extends BaseAdapter {

	private Context mContext;
	private List<HeatmapMarker> mMarkerList;
	private RoundedImageView mUserIcon;
	
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;

	
	public HeatmapAdapter(Context c, List<HeatmapMarker> markerList) {
		mContext = c;
		mMarkerList=markerList;
		
		// Avatars are cached in memory and on disc. The male avatar drawable is shown while
		// loading, on failure, and when the URL is empty.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.avatar_male)
		.showImageOnFail(R.drawable.avatar_male)
		.showImageOnLoading(R.drawable.avatar_male)
		.build();
		
		mImageLoader = ImageLoader.getInstance();

	}
	
	public void setData(List<HeatmapMarker> markerList) {
		mMarkerList = markerList;

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mMarkerList.size();
	}

	@Override
	public boolean isEnabled(int position) {
	      return false;
	}
	
	@Override
	public HeatmapMarker getItem(int position) {
		return mMarkerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. A recycled cell keeps its layout, and its icon is
		// looked up again and rebound below to the marker at this position.
		if(convertView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.heatmap_grid_view_item, null);
        }

		mUserIcon = (RoundedImageView) convertView.findViewById(R.id.user_icon);
		
		String img = mMarkerList.get(position).getFeedItem().getUser().getImgUrl();
		
		mImageLoader.displayImage(img, mUserIcon, mOptions);
		
		return convertView;
	}

}
