/*
 * Draws every saved place on the map as its own marker, never as a cluster bubble, using one
 * inflated marker layout that an IconGenerator turns into a bitmap. Each new marker first gets the
 * default geo icon. Once the marker is on the map, the place photo is loaded through ImageLoader,
 * or the place icon if there is no photo. On success the image is written into the shared image
 * view and re-rendered as that marker's icon. The layout view and generator are shared by all
 * markers, so each icon is captured as a bitmap right after the view is set.
 */
package it.getspl.map.savedplace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import it.getspl.R;
import it.getspl.model.dao.place.google.Place;
import it.getspl.utils.GooglePhotoReferenceEncode;

public class SavedPlaceRenderer extends DefaultClusterRenderer<SavedPlaceMarker> {

	private IconGenerator iconGenerator;
	/**
	 * The single image view inside the shared marker layout; whatever it shows when makeIcon runs
	 * becomes the icon bitmap.
	 */
	private RoundedImageView userIcon;
    private DisplayImageOptions mOptions;

	public SavedPlaceRenderer(Context context, GoogleMap map, ClusterManager<SavedPlaceMarker> clusterManager) {
		super(context, map, clusterManager);

        iconGenerator = new IconGenerator(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View user_marker = inflater.inflate(R.layout.user_marker, null);
        userIcon = (RoundedImageView) user_marker.findViewById(R.id.user_icon);
        TextView textView = (TextView)user_marker.findViewById(R.id.text);
        // The layout's text label is hidden, so icons show only the image.
        textView.setVisibility(View.GONE);
        iconGenerator.setContentView(user_marker);
        iconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_geo_icon)
                .showImageOnFail(R.drawable.default_geo_icon)
                .showImageOnLoading(R.drawable.default_geo_icon)
                .build();
	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster cluster) {
		// Returning false makes the library render each SavedPlaceMarker separately, however close
		// the markers are.
		return false;
	}

    @Override
    protected void onClusterItemRendered(SavedPlaceMarker clusterItem, final Marker marker) {
		super.onClusterItemRendered(clusterItem, marker);
		iconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));

        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A marker that is no longer visible keeps its current icon, and the shared view
                // is left untouched.
                if (marker.isVisible()) {
                    userIcon.setImageBitmap(bitmap);
                    try{
                        // An IllegalArgumentException from building or setting the icon is printed
                        // and not rethrown, so the callback ends normally.
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    }catch (IllegalArgumentException iae){
                        iae.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };

        Place place = clusterItem.getPlace();
        // The place photo takes priority over the place icon. The photo reference is encoded with
        // 100 and 100, and the result's string form is the URL that is loaded. When both are
        // empty, nothing loads and the default icon stays.
        if (!TextUtils.isEmpty(place.getPlaceImage())){
            String image_url = new GooglePhotoReferenceEncode(place.getPlaceImage(), 100, 100).toString();
            ImageLoader.getInstance().loadImage(image_url, mOptions, imageLoadingListener);
        } else if (!TextUtils.isEmpty(place.getPlaceIcon())){
            ImageLoader.getInstance().loadImage(place.getPlaceIcon(), mOptions, imageLoadingListener);
        }

	}

    @Override
    protected void onBeforeClusterItemRendered(SavedPlaceMarker splitMarker, MarkerOptions markerOptions) {
        // The shared view is reset first, so a new marker shows the default until its own image
        // loads, not the last loaded picture.
        userIcon.setImageResource(R.drawable.default_geo_icon);
        Bitmap icon = iconGenerator.makeIcon();
        // An anchor of 0.5 by 1 puts the bottom centre of the icon on the place's position.
        markerOptions.anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<SavedPlaceMarker> cluster, MarkerOptions markerOptions) {
        Bitmap icon = iconGenerator.makeIcon();
        markerOptions.anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromBitmap(icon));
    }
}
