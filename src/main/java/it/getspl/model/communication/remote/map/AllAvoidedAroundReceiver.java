/*
 * Builds the list of users to show as avoided around a location, in two steps that run one after
 * the other. requestData first asks AvoidedAroundReceiver for the server's list and adds it to
 * mResponse. Only then does it fetch all feeds. The feed listener sorts them newest first and adds
 * users with a non-alert 'user is near' item less than five hours old, unless a newer item of
 * another kind or an equal entry in mResponse comes first. Both steps fill the same mResponse,
 * which the caller's listener receives, or it gets onError on failure.
 */
package it.getspl.model.communication.remote.map;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.main.SplitApplication;
import it.getspl.model.AsyncDataListener;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.map.avoidedaround.AvoidedAroundReceiver;
import it.getspl.model.communication.remote.map.avoidedaround.AvoidedAroundResponse;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.map.UserAround;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AllAvoidedAroundReceiver implements Receiver<AvoidedAroundResponse> {
	
	/**
	 * Stored by requestData and read from the nested callbacks; it may be null, and every callback
	 * checks for that.
	 */
	private DataListener<AvoidedAroundResponse> mListener;
	private LatLng mLocation;
	/**
	 * Filled first from the server list and then from the feeds; it is never cleared, so each
	 * requestData call adds to what earlier calls left.
	 */
	private AvoidedAroundResponse mResponse = new AvoidedAroundResponse();
	
	AllAvoidedAroundReceiver(LatLng location){
		mLocation = location;
	}
	
	/**
	 * True for a 'user is near' or 'near saved place' item that isn't flagged as an alert; the
	 * comparator uses it to break ties.
	 */
	private static boolean isNonAlertNear(FeedItem item) {
		return (item.getFeedType() == FeedType.SplitUserIsNear ||
				item.getFeedType() == FeedType.SplitUserIsNearSavedPlace) && !item.isSplitAlert();
	}
	
	@Override
	public void requestData(final DataListener<AvoidedAroundResponse> listener) {	
		
		mListener = listener;
		
		if (mListener != null){
			mListener.onStart();
		}

		DataListener<List<FeedItem>> feedDataListener = new AsyncDataListener<List<FeedItem>, AvoidedAroundResponse>() {
			@Override
			public void onStart() {}
			
			@Override
			public AvoidedAroundResponse onProcessData(List<FeedItem> data) {
				// Sorts newest first: an earlier created time returns 1, so that item goes after.
				// With equal times, non-alert near items go first; two items both created at 1000,
				// one near and one other, put the near one first.
				Collections.sort(data, new Comparator<FeedItem>(){
					
					@Override
					public int compare(FeedItem i1, FeedItem i2) {

						long t1 = i1.getCreatedTime();
						long t2 = i2.getCreatedTime();

						int response;

						if (t1 < t2) {
							response = 1;
						} else {
							if (t1 > t2) {
								response = -1;
							} else {
								if (isNonAlertNear(i1) == isNonAlertNear(i2)) {
									response = 0;
								} else if (isNonAlertNear(i1)) {
									//SplitUserIsNear is 'before' the others
									response = -1;
								} else {
									//other > SplitUserIsNear
									response = 1;
								}
							}
						}
						return response;
					}
					
				});
				
				// Users from newer items that aren't non-alert near items; because the list runs
				// newest first, an entry here blocks older near items for an equal user.
				Set<UserAround> c1List = new HashSet<UserAround>();
				
				for (FeedItem ai : data){
					
					// Same test as isNonAlertNear, applied to this item.
					boolean isSplitUserNear = (ai.getFeedType() == FeedType.SplitUserIsNear || ai.getFeedType() == FeedType.SplitUserIsNearSavedPlace) && !ai.isSplitAlert();
					
					UserAround first = new UserAround();

					NetworkCode nc = ai.getNetworkCode();
					long id =  ai.getUser().getNetworkId(nc);
									
					// Only the id of the item's own network is set; any other network leaves first
					// with no id, and it still goes through the checks below.
					switch (nc) {
					
					case INSTAGRAM:
						first.setInstagramID(id);
						break;
						
					case TWITTER:
						first.setTwitterID(id);
						break;
						
					case FOURSQUARE:
						first.setFoursquareID(id);
						break;
					
					default:
						break;
					}
					
					if (!isSplitUserNear){
						c1List.add(first);	
					} else {
						
						
						// An equal entry in c1List means a newer non-near item for that user; one
						// in mResponse means the server list or a newer near item already supplied
						// it.
						if (!isSplitUserNear || c1List.contains(first) || mResponse.contains(first)){
							//do nothing
						} else {
							
							//backup useful info util until the end of this iteration
							first.setLocationTime(ai.getCreatedTime());
							first.setLatitude(ai.getPlaceLatitude());
							first.setLongitude(ai.getPlaceLongitude());
							first.setUserID(ai.getUser().getId());
							
							// Both times are treated as seconds, and the threshold is 5 * 3600 =
							// 18000. An item created 6 hours ago gives 21600 > 18000 and is
							// dropped; one created 4 hours ago gives 14400 and is added.
							long now = System.currentTimeMillis() / 1000;
							long lastTime = ai.getCreatedTime();
							long threshold = 5 * 3600;
							boolean tooOld = (now - lastTime > threshold);
							
							if (!tooOld){
								mResponse.add(first);
							}	
						}
					}
				}
				
				return mResponse;
			}
			
			@Override
			public void onError(Throwable e) {
				if (mListener != null) {
					mListener.onError(e);
				}
			}
			
			@Override
			public void onUpdateUI(List<FeedItem> data, AvoidedAroundResponse result) {
				if (mListener != null){
					// mResponse is the same object onProcessData returned, so this delivers the
					// processed result.
					mListener.onReceive(mResponse);
				}
			}
		};
		
		new AvoidedAroundReceiver(mLocation).requestData(new DataListener<AvoidedAroundResponse>() {
			
			@Override
			public void onStart() {}
			
			@Override
			public void onReceive(AvoidedAroundResponse avoidedAround) {
				if (avoidedAround != null) {
					mResponse.addAll(avoidedAround);
				}
				
				// Feeds are requested only after the server list is in mResponse, so the contains
				// check in onProcessData already sees those users.
				SplitApplication.getModelHolder().getFeedsManager().getAllFeeds(0L, false, feedDataListener);
			}
			
			@Override
			public void onError(Throwable e) {
				// On failure the feed step never runs, and the caller gets only onError.
				if (mListener != null){
					mListener.onError(e);
				}
				Log.e("AvoidedAround", "Failed to load avoided around.");
			}
		});
	}
	
}
