/*
 * Cluster item for the heatmap: a map position plus the feed item it came from. Equality and hash
 * code ignore the position. They compare only the feed item user's name and image URL, so two
 * markers for the same user count as one in hash-based collections. setFeedItem must be called
 * before either equals or hashCode is used.
 */
package it.getspl.map.heatmaps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.utils.SplitUtils;

public class HeatmapMarker implements ClusterItem {
	
	public static final int HEATMAP_MARKER = 11;
	
	private FeedItem mFeedItem;
	
	private LatLng mPosition;

	public HeatmapMarker(LatLng latlng) {
		mPosition = latlng;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HeatmapMarker)) {
            return false;
        }
        if (o == this) {
            return true;
        }

        HeatmapMarker feedMarker = (HeatmapMarker) o;
        return SplitUtils.safeEquals(this.mFeedItem.getUser().getName(), feedMarker.getFeedItem().getUser().getName()) &&
    		   SplitUtils.safeEquals(this.mFeedItem.getUser().getImgUrl(), feedMarker.getFeedItem().getUser().getImgUrl());
	}

	@Override
    public int hashCode() {
        // Combines the name's hash with the image URL's hash (0 when the URL is null). These are
        // the same fields equals compares, so equal markers always get equal hashes.
        int hash = mFeedItem.getUser().getName().hashCode();
        hash ^= mFeedItem.getUser().getImgUrl()!=null?mFeedItem.getUser().getImgUrl().hashCode():0;
        return hash;
    }
	

	
	
	@Override
	public LatLng getPosition() {
		return mPosition;
	}

	public FeedItem getFeedItem() {
		return mFeedItem;
	}

	public void setFeedItem(FeedItem mFeedItem) {
		this.mFeedItem = mFeedItem;
	}
}
