/*
 * For a location, builds the list of avoided users, each paired with the strangers within 150
 * meters of them. requestData calls onStart and runs two steps in order: requestAvoided takes the
 * avoided list from MapData's cache or from AllAvoidedAroundReceiver, then requestStrangers takes
 * strangers from cache or from AllStrangersAroundReceiver. Each step's data is turned into a
 * MapProximityResponse on a worker thread, so the listener gets a partial response, then the final
 * one, or onError. The static SplitIntervalCache.isMapProximityRefreshStateLock is set while a
 * network fetch runs and sends later calls past both caches until it is cleared.
 */
package it.getspl.model.communication.remote.map;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.map.MapData;
import it.getspl.map.SplitIntervalCache;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.map.avoidedaround.AvoidedAroundResponse;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.dao.map.UserAround;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.utils.DispatchUtils;

import java.util.ArrayList;
import java.util.List;

public class MapProximityReceiver implements Receiver<MapProximityResponse> {

	private MapData mMapData;
	
	private DataListener<MapProximityResponse> mListener;
	private LatLng mLocation;
	
	public MapProximityReceiver(LatLng location){
		this.mLocation = location;
		this.mMapData = MapData.getInstance();
	}
	
	@Override
	public void requestData(final DataListener<MapProximityResponse> listener) {
		this.mListener = listener;
		
		if (mListener != null){
			mListener.onStart();
		}
		
		requestAvoided();
	}
	
	private void requestAvoided(){
		// The cache is used only if it exists, the current time is past the next-refresh mark and
		// no refresh holds the lock; otherwise the avoided list is fetched.
		if (mMapData.getAvoidedAroundResponseCache() != null && System.currentTimeMillis() > SplitIntervalCache.MIN_AVOIDED_AROUND_REFRESH_INTERVAL_NEXT_ITERATION && !SplitIntervalCache.isMapProximityRefreshStateLock){
			AvoidedAroundResponse avoidedAroundResponse = mMapData.getAvoidedAroundResponseCache();
			// With strangers null this notifies the listener with an empty list and leaves the
			// lock as it is. A second notification follows from requestStrangers.
			tryGenerateResponse(avoidedAroundResponse, null);
			requestStrangers(avoidedAroundResponse);
		} else {
			new AllAvoidedAroundReceiver(mLocation).requestData(new DataListener<AvoidedAroundResponse>() {

				@Override
				public void onStart() {
					// The lock is set as the network path starts, so other calls skip the cache
					// path until tryGenerateFinalResponse or onError clears it.
					SplitIntervalCache.isMapProximityRefreshStateLock = true;
				}

				@Override
				public void onReceive(AvoidedAroundResponse data) {
					
					AvoidedAroundResponse avoidedAroundResponse = data;
					
					// A null result is replaced by an empty list, so the later steps never get
					// null avoided data.
					if (avoidedAroundResponse == null){
						avoidedAroundResponse = new AvoidedAroundResponse();
					}
					
					StrangersAroundResponse strangersAroundResponse = new StrangersAroundResponse();
					
					// An empty but non-null strangers list yields one target per avoided user with
					// an empty usersWith; 3 avoided users give 3 targets with no strangers.
					tryGenerateResponse(avoidedAroundResponse, strangersAroundResponse);
					
					// Only a successful network fetch calls refreshNextInterval; the cache path
					// and onError leave it alone.
					SplitIntervalCache.refreshNextInterval(6, System.currentTimeMillis());
					
					// Unless another refresh has cleared it, the lock set in onStart is still on
					// here, so requestStrangers skips its cache and fetches strangers from the
					// network.
					requestStrangers(avoidedAroundResponse);
				}

				@Override
				public void onError(Throwable spiceException) {
					// Clearing the lock on failure lets a later call take the cache path again.
					SplitIntervalCache.isMapProximityRefreshStateLock = false;
					
					if (mListener != null){
						mListener.onError(spiceException);
					}
				}
			});
		}
	}
	
	private void requestStrangers(final AvoidedAroundResponse avoidedAroundResponse){
		if (mMapData.getStrangersAroundResponseCache() != null && System.currentTimeMillis() > SplitIntervalCache.MIN_STRANGERS_AROUND_REFRESH_INTERVAL_NEXT_ITERATION && !SplitIntervalCache.isMapProximityRefreshStateLock){
			StrangersAroundResponse strangersAroundResponse = mMapData.getStrangersAroundResponseCache();
			
			// Cached strangers go straight to the final response, paired with the avoided list
			// from the first step.
			tryGenerateFinalResponse(avoidedAroundResponse, strangersAroundResponse);
		} else {
			new AllStrangersAroundReceiver(mLocation).requestData(new DataListener<StrangersAroundResponse>() {
				
				@Override
				public void onStart() {
					SplitIntervalCache.isMapProximityRefreshStateLock = true;
				}
				
				@Override
				public void onReceive(StrangersAroundResponse data) {
					
					StrangersAroundResponse strangersAroundResponse = data;
					
					// The final response pairs these strangers with the avoided list captured from
					// the first step.
					tryGenerateFinalResponse(avoidedAroundResponse, strangersAroundResponse);
					
					SplitIntervalCache.refreshNextInterval(5, System.currentTimeMillis());
					
				}
				
				@Override
				public void onError(Throwable spiceException) {
					SplitIntervalCache.isMapProximityRefreshStateLock = false;
					
					if (mListener != null){
						mListener.onError(spiceException);
					}
				}
			});
		}
	}
	
	/**
	 * Runs generateResponse off the calling thread and leaves the lock untouched, which suits the
	 * partial response.
	 */
	private void tryGenerateResponse(final AvoidedAroundResponse avoidedAroundResponse, final StrangersAroundResponse strangersAroundResponse){
		DispatchUtils.dispatchToWorkerThread(new Runnable() {

			@Override
			public void run() {
				generateResponse(avoidedAroundResponse, strangersAroundResponse);
			}

		});
	}

	/**
	 * Like tryGenerateResponse, but clears the lock once generateResponse has returned.
	 */
	private void tryGenerateFinalResponse(final AvoidedAroundResponse avoidedAroundResponse, final StrangersAroundResponse strangersAroundResponse){
		DispatchUtils.dispatchToWorkerThread(new Runnable() {

			@Override
			public void run() {
				generateResponse(avoidedAroundResponse, strangersAroundResponse);
				SplitIntervalCache.isMapProximityRefreshStateLock = false;
			}

		});
	}

	private void generateResponse(AvoidedAroundResponse avoidedAroundResponse, StrangersAroundResponse strangersAroundResponse){
		
		if (avoidedAroundResponse != null) {
			Log.d("RESPONSE", "Trying generate response with avoided: " + avoidedAroundResponse);				
		}

		if (strangersAroundResponse != null){
			Log.d("RESPONSE", "Trying generate response with strangers: " + strangersAroundResponse);				
		}
		
		//Declare the response
		MapProximityResponse mapProximityResponse = new MapProximityResponse();
		
		// A null or empty avoided list, or null strangers, gives an empty response, because
		// strangers alone produce no targets.
		if (avoidedAroundResponse != null && avoidedAroundResponse.size() > 0 && strangersAroundResponse != null) {
			
			for (UserAround avoidedSrc: avoidedAroundResponse) {
				
				UserTarget userTarget = new UserTarget();
				List<UserAround> strangersWithAvoidedSrc = new ArrayList<UserAround>();

				// strangers within 150 meters of the avoided user
				for (UserAround strangerTarget: strangersAroundResponse) {
					// distanceBetween writes the distance in meters to meters[0] and bearings to
					// the later slots, and only the distance is read. A stranger 120 m away is
					// kept; one 200 m away is not.
					float[] meters = new float[3];
					Location.distanceBetween(avoidedSrc.getLatitude(), avoidedSrc.getLongitude(), strangerTarget.getLatitude(), strangerTarget.getLongitude(), meters);

					if (meters[0] <= 150) {
						strangersWithAvoidedSrc.add(strangerTarget);
					}
				}
								
				userTarget.avoidedUser = avoidedSrc;
				userTarget.usersWith = strangersWithAvoidedSrc;

				// Each avoided user gets a target even when no stranger is near.
				mapProximityResponse.proximityResponse.add(userTarget);
				
			}
			
		}
		
		// the refresh lock is released by tryGenerateFinalResponse
		
		//communicate result
		DispatchUtils.notifyListener(mListener, mapProximityResponse);
	}
	
	
}
