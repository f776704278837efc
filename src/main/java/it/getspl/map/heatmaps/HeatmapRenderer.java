/*
 * Draws clustered heatmap markers with a single flame icon. The icon is decoded and scaled once in
 * the constructor and reused for every marker. Single items and clusters use the same icon, and
 * both are centred on their position.
 */
package it.getspl.map.heatmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import it.getspl.R;

public class HeatmapRenderer extends DefaultClusterRenderer<HeatmapMarker>{

	private Bitmap bitmap;
	
	public HeatmapRenderer(Context context, GoogleMap map,
			ClusterManager<HeatmapMarker> clusterManager) {
		super(context, map, clusterManager);
		
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splt_map_fire);
		// The flame is scaled to 35 by 50 pixels with filtering, and the scaled copy replaces the
		// decoded bitmap in the field.
		bitmap = Bitmap.createScaledBitmap(bitmap, 35, 50, true);
	}
	
	@Override
	protected void onBeforeClusterItemRendered(final HeatmapMarker item,
			final MarkerOptions markerOptions) {
		
		// Anchor 0.5, 0.5 places the icon's centre, rather than its bottom edge, on the marker
		// position.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

	}

	@Override
	protected void  onBeforeClusterRendered(final Cluster<HeatmapMarker> cluster,
			final MarkerOptions markerOptions) {

		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster cluster) {
	    // Any group of two or more items becomes one cluster marker; a lone item is drawn on its
	    // own.
	    return cluster.getSize() > 1;
	}
}
