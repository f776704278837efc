/*
 * Draws map markers for clustered SplitMarker items with the maps utility clustering renderer:
 * single items get an avatar with an optional "+N" badge, and clusters get their item count. One
 * shared user layout, held by mIconGenerator together with its image and text children, is filled
 * in and turned into a bitmap for each item, so each render must set every part of it before
 * calling makeIcon. onBeforeClusterItemRendered builds the first icon from the item's local image,
 * then onClusterItemRendered loads the remote avatar and redraws the marker when the load
 * completes. Both steps also set each item's marker type from its who-with data.
 */
package it.getspl.map.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.settings.preferences.SplitSettings;

import java.util.HashSet;
import java.util.Set;

public class SplitMarkerRenderer extends DefaultClusterRenderer<SplitMarker> {

    /**
     * Two generators are used: this one draws single items from the user layout, and
     * mClusterIconGenerator draws clusters from the cluster layout.
     */
    private final IconGenerator mIconGenerator;
    private final IconGenerator mClusterIconGenerator;
    private final TextView mUserWith;
    private final RoundedImageView mUserIcon;

    // delegate the image loading and transformation to an external library
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.avatar_male)
            .showImageOnFail(R.drawable.avatar_male)
            .showImageOnLoading(R.drawable.avatar_male).build();

    public SplitMarkerRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);

        mIconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View clusterMarkerLayout = inflater.inflate(R.layout.cluster_marker, null);
        View userMarkerLayout = inflater.inflate(R.layout.user_marker, null);

        mClusterIconGenerator.setContentView(clusterMarkerLayout);
        // The icon and badge views are kept as fields so later renders can change them inside the
        // layout this generator draws.
        mUserIcon = (RoundedImageView) userMarkerLayout.findViewById(R.id.user_icon);
        mUserWith = (TextView) userMarkerLayout.findViewById(R.id.text);

        mIconGenerator.setContentView(userMarkerLayout);
    }


    @Override
    protected void onClusterItemRendered(SplitMarker marker, final Marker m) {
        super.onClusterItemRendered(marker, m);
        // Applies the same badge and type rules as onBeforeClusterItemRendered, run again once the
        // marker is on the map. With a non-empty who-with list the badge reads "+N" (three users
        // give "+3") and the type depends on whether who-with was posted. Otherwise a PLACE_MARKER
        // keeps its type and any other marker becomes USER_INFO.
        if (marker.getGetWhoWithData() != null && marker.getGetWhoWithData().getWhoWithUsers().size() > 0) {
            mUserWith.setVisibility(View.VISIBLE);
            mUserWith.setText("+" + marker.getGetWhoWithData().getWhoWithUsers().size());

            if(!SplitSettings.isWhoWithPosted()){
                marker.setMarkerType(SplitMarker.GET_WHO_WITH_INFO_WINDOW);
            } else {
                marker.setMarkerType(SplitMarker.USER_IS_WITH_AFTER_GET_FUTURE);
            }

        } else {
            if(marker.getMarkerType() != SplitMarker.PLACE_MARKER){
                marker.setMarkerType(SplitMarker.USER_INFO);
            }

            mUserWith.setVisibility(View.GONE);
        }

        mIconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Badge text and visibility are copied now because other items may set the shared views
        // before the image arrives; the callback puts them back before drawing.
        final CharSequence withText = mUserWith.getText();
        final int withVisibility = mUserWith.getVisibility();
        if (marker.getGetWhoWithData() != null) {
            // The image is loaded asynchronously with the caching and placeholder options in
            // mOptions. On failure or cancel nothing changes, and the marker keeps the icon built
            // before rendering.
            ImageLoader.getInstance().loadImage(marker.getGetWhoWithData().getUserInfo().getUserInfo().getImgUrl(), mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Only a visible marker is redrawn, and a null bitmap falls back to the
                    // default avatar.
                    if (m.isVisible()) {
                        if (loadedImage == null) {
                            mUserIcon.setImageResource(R.drawable.avatar_male);
                        } else {
                            mUserIcon.setImageBitmap(loadedImage);
                        }
                        mUserWith.setText(withText);
                        mUserWith.setVisibility(withVisibility);
                        try {
                            // Any Throwable from building or setting the icon is logged and
                            // dropped, leaving the marker as it was.
                            m.setIcon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
                        } catch (Throwable ignored) {
                            // marker may already have been removed from the map
                            Log.w("SplitMarkerRenderer", "Attempt to update removed marker!");
                            ignored.printStackTrace();
                        }

                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            if (marker.getImage() != null) {
                mUserIcon.setImageBitmap(marker.getImage());
            } else {
                mUserIcon.setImageResource(R.drawable.avatar_male);
            }
        }


    }

    @Override
    protected void onBeforeClusterItemRendered(SplitMarker item, MarkerOptions markerOptions) {


        if (item.getGetWhoWithData() != null && item.getGetWhoWithData().getWhoWithUsers().size() > 0) {
            mUserWith.setVisibility(View.VISIBLE);
            mUserWith.setText("+" + item.getGetWhoWithData().getWhoWithUsers().size());

            if(!SplitSettings.isWhoWithPosted()){
                item.setMarkerType(SplitMarker.GET_WHO_WITH_INFO_WINDOW);
            } else {
                item.setMarkerType(SplitMarker.USER_IS_WITH_AFTER_GET_FUTURE);
            }

        } else {
            if(item.getMarkerType() != SplitMarker.PLACE_MARKER){
                item.setMarkerType(SplitMarker.USER_INFO);
            }
            mUserWith.setVisibility(View.GONE);
        }

        // A transparent background replaces the generator's default bubble, so only the layout
        // itself is drawn.
        mIconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
        if (item.getImage() != null) {
            mUserIcon.setImageBitmap(item.getImage());
        } else {
            mUserIcon.setImageResource(R.drawable.avatar_male);
        }

        // The icon is drawn from the shared views only after all of them are set. The anchor puts
        // the bottom center of the bitmap on the item's position.
        Bitmap icon = mIconGenerator.makeIcon();
        markerOptions.anchor(0.5f, 1f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<SplitMarker> cluster, MarkerOptions markerOptions) {

        Log.d("Marker", "Rendered markers count: " + cluster.getItems());
        mClusterIconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Cluster icons show only the item count, for example "12" for twelve items, drawn into
        // the cluster layout.
        Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        markerOptions.anchor(0.5f, 1f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

    }

    /**
     * Uses the deduplicated count. A cluster of three items where two are equal has two unique
     * items and is drawn as a cluster, while two equal items count as one and are drawn as single
     * markers.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<SplitMarker> cluster) {

        // Render as cluster only when it holds more than one distinct item.
        int uniqueFriends = getUniqueItems(cluster);
        return uniqueFriends > 1;

    }

    /**
     * Counts distinct items by putting them in a HashSet, so equality follows SplitMarker's equals
     * and hashCode.
     */
    private int getUniqueItems(Cluster<SplitMarker> cluster) {
        Set<SplitMarker> items = new HashSet<>();
        items.addAll(cluster.getItems());
        return items.size();
    }

}
