/*
 * Gathers strangers near a location from several sources at once and gives the caller one merged
 * StrangersAroundResponse. requestData always sends the StrangersAroundReceiver request, and also
 * queries Twitter, Foursquare and Instagram for each one the user is logged into, counting every
 * request in mRequestsSent. Every request gets its own StrangerAroundListener. The listener lowers
 * the count and passes non-empty results to the shared ResponseManager. The caller's onReceive is
 * called when the count falls to zero, whether the last request succeeded or failed; onStart is
 * never called on it.
 */
package it.getspl.model.communication.remote.map;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.map.foursquarearound.FoursquareAroundReceiver;
import it.getspl.model.communication.remote.map.instagramaround.InstagramAroundReceiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundReceiver;
import it.getspl.model.communication.remote.map.strangersaround.StrangersAroundResponse;
import it.getspl.model.communication.remote.map.twitteraround.TwitterAroundReceiver;
import it.getspl.model.dao.map.UserAround;
import it.getspl.social.SocialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AllStrangersAroundReceiver implements Receiver<StrangersAroundResponse>{

	private DataListener<StrangersAroundResponse> mListener;
	
	/**
	 * Start of the time window in seconds, 45 minutes (2700 s) before construction; only the
	 * Foursquare and Instagram requests receive it.
	 */
	private long mTimeFrom;
	private LatLng mLocation;
	/**
	 * Requests still pending: raised just before each request is sent and lowered by each reply or
	 * error.
	 */
	private int mRequestsSent = 0;
	
	private ResponseManager mManager;

	public AllStrangersAroundReceiver(LatLng location){
		this.mLocation = location;
		this.mTimeFrom = System.currentTimeMillis() / 1000 - (45 * 60);
		mManager = new ResponseManager();
	}
	
	@Override
	public void requestData(final DataListener<StrangersAroundResponse> listener) {
		this.mListener = listener;

		mRequestsSent++;
		new StrangersAroundReceiver(mLocation).requestData(new StrangerAroundListener());
		
		if (SocialManager.getInstance().getTwitter().hasLogged()){
			mRequestsSent++;
			new TwitterAroundReceiver(mLocation).requestData(new StrangerAroundListener());
			
		}
		   
		if (SocialManager.getInstance().getFoursquare().hasLogged()){
			mRequestsSent++;
			new FoursquareAroundReceiver(mTimeFrom, mLocation).requestData(new StrangerAroundListener());
		}
		
		if (SocialManager.getInstance().getInstagram().hasLogged()){
			mRequestsSent++;
			new InstagramAroundReceiver(mTimeFrom, mLocation, 1650L).requestData(new StrangerAroundListener());
		}
	}
	
	/**
	 * Holds the merged result across submissions; there is one instance per receiver, shared by
	 * all its listeners.
	 */
	private class ResponseManager{
		
		private StrangersAroundResponse mResponse;
		
		public ResponseManager(){
			mResponse = new StrangersAroundResponse();
		}
		
		/**
		 * Each user is filed under its first nonzero id, in the order user id, Instagram, Twitter,
		 * Foursquare, and a user with all four ids zero is dropped. Within one network a later
		 * user with the same id replaces the earlier one, so two entries with Instagram id 42
		 * leave only the second.
		 */
		public void submitResponse(StrangersAroundResponse response){
			
			Map<Long,UserAround> facebookSubmittedUsers = new HashMap<Long, UserAround>();
			Map<Long,UserAround> instagramSubmittedUsers = new HashMap<Long, UserAround>();
			Map<Long,UserAround> twitterSubmittedUsers = new HashMap<Long, UserAround>();
			Map<Long,UserAround> foursquareSubmittedUsers = new HashMap<Long, UserAround>();
			Map<Long,UserAround> splitSubmittedUsers = new HashMap<Long, UserAround>();
			
			for (UserAround u : response){
				
				if (u.getUserID() != 0){
					splitSubmittedUsers.put(u.getUserID(), u);
				} else if (u.getInstagramID() != 0){
					instagramSubmittedUsers.put(u.getInstagramID(), u);
				} else if (u.getTwitterID() != 0){
					twitterSubmittedUsers.put(u.getTwitterID(), u);
				} else if (u.getFoursquareID() != 0){
					foursquareSubmittedUsers.put(u.getFoursquareID(), u);
				}
			}
			
			List<UserAround> submittedUsers = new ArrayList<UserAround>();
			
			// At most 8 users per network are taken from each submission. Users from different
			// networks are kept side by side, even when their ids are equal.
			submittedUsers.addAll(head(splitSubmittedUsers).values());
			submittedUsers.addAll(head(facebookSubmittedUsers).values());
			submittedUsers.addAll(head(instagramSubmittedUsers).values());
			submittedUsers.addAll(head(twitterSubmittedUsers).values());
			submittedUsers.addAll(head(foursquareSubmittedUsers).values());

			//now populate the strangerAroundResponse
			for (UserAround u : submittedUsers) {
				
				// No check is made against users already in mResponse from earlier submissions.
				mResponse.add(u);
			}
		}
		
		public StrangersAroundResponse getFilteredResponse(){
			return mResponse;
		}
		
		// keeps at most the first 8 entries of the given map
		private Map<Long, UserAround> head(Map<Long, UserAround> submitted){
			Map<Long, UserAround> result = new HashMap<Long, UserAround>(8);
		
			int iterator = 0;
			
			// Which entries are kept follows HashMap iteration order, not their order in the
			// response: 10 entries keep the first 8 iterated, 3 entries keep all 3.
			for (Map.Entry<Long, UserAround> entry: submitted.entrySet()){
				
				// The counter is raised before the test, so the ninth entry triggers the break and
				// at most 8 are copied.
				if (++iterator > 8)
					break;
				
				result.put(entry.getKey(), entry.getValue());
			}
			
			return result;
		}
	}
	
	/**
	 * One instance per request; all of them share mRequestsSent, mManager and mListener of the
	 * enclosing receiver.
	 */
	private class StrangerAroundListener implements DataListener<StrangersAroundResponse>{

		@Override
		public void onStart() {
		}

		@Override
		public void onReceive(StrangersAroundResponse data) {
			mRequestsSent--;
			
			// Null or empty replies still count as done but add nothing.
			if (data != null && data.size() > 0){
				
				mManager.submitResponse(data);
			}
			
			// Only the reply that brings the count to zero delivers, and it delivers everything
			// merged so far.
			if (mRequestsSent == 0){
				
				if (mListener != null){
					mListener.onReceive(mManager.getFilteredResponse());
				}	
			}
		}

		@Override
		public void onError(Throwable spiceException) {
			mRequestsSent--;
			
			//on error the results collected so far are still delivered once all requests are done
			if (mRequestsSent == 0){
				
				if (mListener != null){
					mListener.onReceive(mManager.getFilteredResponse());
				}	
			}
		}
		
	}
	
}
