/*
 * Sends account-level requests to the server and keeps the local preference stores in step with
 * the answers. Each public method hands a Runnable to the worker thread, checks login state
 * through the shared ModelHolder, and blocks on one or more requests through
 * SyncUtils.waitForRequest. It then writes the results into SplitSettings and ProfileSettings and
 * reports success, or any Throwable from the try block, to the DataListener through DispatchUtils.
 * The private helpers copy server data into those stores. Two of them assert the worker thread, so
 * they can only be called from inside these Runnables.
 */
package it.getspl.model;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.avoid.ChangeType;
import it.getspl.model.communication.remote.accounts.DeleteAccountReceiver;
import it.getspl.model.communication.remote.accounts.GetMyProfileReceiver;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.communication.remote.accounts.RegistrationAccountReceiver;
import it.getspl.model.communication.remote.accounts.RegistrationData;
import it.getspl.model.communication.remote.accounts.RegistrationResponse;
import it.getspl.model.communication.remote.accounts.SocialProfile;
import it.getspl.model.communication.remote.accounts.SystemSettings;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkResponse;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkTransmitter;
import it.getspl.model.communication.remote.accounts.UserData;
import it.getspl.model.communication.remote.feeds.ResetBadgeReceiver;
import it.getspl.model.communication.remote.feeds.SetPushNotificationTokenData;
import it.getspl.model.communication.remote.feeds.SetPushNotificationTokenReceiver;
import it.getspl.model.communication.remote.location.UpdateLocationData;
import it.getspl.model.communication.remote.location.UpdateLocationTransmitter;
import it.getspl.model.communication.remote.settings.GetSystemSettingsReceiver;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.place.google.Place;
import it.getspl.model.utils.SyncUtils;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.utils.DispatchUtils;

import java.util.List;

public class AccountManager {
	/**
	 * Shared model holder, used for the logged-in checks and to reach the rate limit, user list
	 * and danger zone managers used below.
	 */
	private ModelHolder mModel;
	
	public AccountManager(ModelHolder model) {
		mModel = model;
	}

	/**
	 * Registers the device with one social identity and seeds local state from the response. After
	 * assertNotLoggedIn it stores the token, user data, system settings and avoid-list version in
	 * that order. It then reloads avoided users and saved places from the server. The listener
	 * gets the registration response only after both blocking calls return.
	 */
	public void login(final String deviceId, final NetworkCode networkCode, final long userId, final String userName, final String token, 
			final String tokenSecret, final DataListener<RegistrationResponse> listener) {
		
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					// do not register if already logged in
					mModel.assertNotLoggedIn();

					RegistrationData registrationData = new RegistrationData();
					registrationData.deviceId = deviceId;
					registrationData.userSocialNetworkName = userName;
					// The server receives the enum ordinal, so reordering the NetworkCode
					// constants changes the value sent.
					registrationData.socialNetworkType = networkCode.ordinal();
					registrationData.userSocialNetworkId = userId;
					// Fixed alert radius in the registration payload; the alert radius later
					// stored by updateSystemSettings comes from the server's settings instead.
					registrationData.alertRadius = 1000;
					registrationData.socialOauthToken = token;
					
					RegistrationAccountReceiver request = new RegistrationAccountReceiver(registrationData);
					RegistrationResponse response = SyncUtils.waitForRequest(request);

					// The token is saved before any of the follow-up requests below are issued.
					updateAccessToken(0, response.accessToken);

					updateUserData(response.userVersion, response.userData);

					updateSystemSettings(response.systemSettingsVersion, response.systemSettings);

					updateAvoidList(response.userAvoidListVersion);

					// Wraps the callback-style manager call in an anonymous Receiver so
					// waitForRequest can block until the avoided-users list arrives.
					SyncUtils.waitForRequest(new Receiver<List<UserInfo>>() {
						public void requestData(DataListener<List<UserInfo>> listener) {
							mModel.getUserListManager().getAvoidedUsers(true, listener);
						}
					});

					// With forceServer true, getSavedPlaces asks the server first and falls back
					// to the cached places if that request throws. A failed server fetch therefore
					// still lets login finish, with cached data.
					SyncUtils.waitForRequest(new Receiver<List<Place>>() {
						public void requestData(DataListener<List<Place>> listener) {
							mModel.getDangerZoneManager().getSavedPlaces(true, listener);
						}
					});

					DispatchUtils.notifyListener(listener, response);
				} catch (Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}
	
	/**
	 * Links another social account to the logged-in user. It is the only method here that calls
	 * onStart, on the worker thread; a null listener skips that call.
	 */
	public void addSocialNetwork(final NetworkCode networkCode, final long socialId, final String socialName, final String oauthToken, 
			final String oauthTokenSecret, final DataListener<Boolean> listener) {
		
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					if(listener != null) listener.onStart();
					
					// need to be logged in in order to add a social network account
					mModel.assertLoggedIn();
					
					// prepare the data to upload to the server
					UpdateSocialNetworkData data = new UpdateSocialNetworkData();
					// The ADD ordinal marks this as an addition; removeSocialNetwork sends the
					// same data type with DELETE.
					data.actionType = ChangeType.ADD.ordinal();
					data.socialID = socialId;
					data.socialName = socialName;
					data.socialNetworkType = networkCode.ordinal();
					data.socialOAuthToken = oauthToken;
					data.socialOAuthTokenSecret = oauthTokenSecret;
					
					UpdateSocialNetworkTransmitter request = new UpdateSocialNetworkTransmitter();
					UpdateSocialNetworkResponse response = SyncUtils.waitForRequest(request, data);
							
					// A userID of 0 in the response leaves the stored user id unchanged; any other
					// value replaces it.
					if(response.userID != 0) {
						SplitSettings.setSplitUserId(response.userID);
					}

					// Only these three networks get a local id stored; any other network code is
					// still sent to the server but leaves SplitSettings untouched.
					switch(networkCode) {
					case INSTAGRAM:
						SplitSettings.setMyInstagramId(socialId);
						break;

					case TWITTER:
						SplitSettings.setMyTwitterId(socialId);
						break;

					case FOURSQUARE:
						SplitSettings.setMyFoursquareId(socialId);
						break;
					}
					
					DispatchUtils.notifyListener(listener, true);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}

	/**
	 * Unlinks a social account by sending only the network type and id, with no name or tokens;
	 * the server response is discarded.
	 */
	public void removeSocialNetwork(final NetworkCode networkCode, final long socialId, final DataListener<Boolean> listener) {
		
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					// need to be logged in in order to remove a social network account
					mModel.assertLoggedIn();
					
					// prepare the data to upload to the server
					UpdateSocialNetworkData data = new UpdateSocialNetworkData();
					data.actionType = ChangeType.DELETE.ordinal();
					data.socialID = socialId;
					data.socialNetworkType = networkCode.ordinal();
					
					UpdateSocialNetworkTransmitter request = new UpdateSocialNetworkTransmitter();
					SyncUtils.waitForRequest(request, data);
					
					// Clearing to 0 mirrors the switch in addSocialNetwork; for any other network
					// code nothing changes locally.
					switch(networkCode) {
					case INSTAGRAM:
						SplitSettings.setMyInstagramId(0);
						break;
						
					case TWITTER:
						SplitSettings.setMyTwitterId(0);
						break;
						
					case FOURSQUARE:
						SplitSettings.setMyFoursquareId(0);
						break;
					}

					DispatchUtils.notifyListener(listener, true);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}

	/**
	 * Asks the server to delete the account; no local settings are cleared here.
	 */
	public void deleteAccount(final DataListener<Boolean> listener) {
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					mModel.assertLoggedIn();
					SyncUtils.waitForRequest(new DeleteAccountReceiver());

					DispatchUtils.notifyListener(listener, true);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}

	/**
	 * Fetches the user's own profile and overwrites the cached profile version, flags, user id and
	 * social ids with it before the listener sees the response.
	 */
	public void getMyProfile(final DataListener<GetMyProfileResponse> listener) {
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					mModel.assertLoggedIn();
					GetMyProfileResponse response = SyncUtils.waitForRequest(new GetMyProfileReceiver(), null);

					updateUserInfo(response.getVersion(), response.getUserInfo(), response.getSocialProfile());

					DispatchUtils.notifyListener(listener, response);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}
	
	/**
	 * Resets the badge on the server; the listener gets true once the request returns.
	 */
	public void resetBadge(final DataListener<Boolean> listener) {
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					mModel.assertLoggedIn();
					SyncUtils.waitForRequest(new ResetBadgeReceiver(), null);
					
					DispatchUtils.notifyListener(listener, true);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}
	
    /**
     * Refreshes system settings outside of login. The version stored is the one the returned
     * settings object carries, not a separate field.
     */
    public void getSystemSettings(final DataListener<Boolean> listener) {
    	DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					mModel.assertLoggedIn();
					SystemSettings systemSettings = SyncUtils.waitForRequest(new GetSystemSettingsReceiver(), null);
					updateSystemSettings(systemSettings.getVersion(), systemSettings);
					
					DispatchUtils.notifyListener(listener, true);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
    }
    
    /**
     * Sends the device id and push token pair in one request.
     */
    public void updatePushToken(final String deviceId, final String pushToken, final DataListener<Boolean> listener) {
    	DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				try {
					mModel.assertLoggedIn();
					SetPushNotificationTokenData data = new SetPushNotificationTokenData();
					data.mDeviceId = deviceId;
					data.mToken = pushToken;
					
					SyncUtils.waitForRequest(new SetPushNotificationTokenReceiver(), data);
					DispatchUtils.notifyListener(listener, true);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
    }

    /**
     * A null location throws when its coordinates are read inside the try, so the listener
     * receives it as an error rather than the worker thread failing.
     */
    public void updateLocation(final LatLng location, final DataListener<Boolean> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            public void run() {
                try {
                    mModel.assertLoggedIn();
                    UpdateLocationData data = new UpdateLocationData(location.latitude, location.longitude);

                    SyncUtils.waitForRequest(new UpdateLocationTransmitter(), data);
                    DispatchUtils.notifyListener(listener, true);
                }
                catch(Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

	private void updateAccessToken(long accessTokenVersion, String accessToken) {
		SplitSettings.setSplitAccessToken(accessToken);
	}	


	/**
	 * Applies a profile fetch and writes all three social ids unconditionally, so whatever the
	 * profile reports replaces the local values. A null userData or socialProfile throws, and
	 * getMyProfile then reports that throw as an error.
	 */
	private void updateUserInfo(long userVersion, it.getspl.model.communication.remote.accounts.UserInfo userData, SocialProfile socialProfile) {
		ProfileSettings.setUserProfileVersion(userVersion);

		ProfileSettings.setOnPause(userData.isOnPause());
		SplitSettings.setIsWhoTherePosted(userData.isWhoThereEnabled());
		SplitSettings.setIsWhoWithPosted(userData.isWhoWithEnabled());
		SplitSettings.setSplitUserId(userData.getUserId());
		
		SplitSettings.setMyFoursquareId(socialProfile.foursquareID);
		SplitSettings.setMyInstagramId(socialProfile.instagramID);
		SplitSettings.setMyTwitterId(socialProfile.twitterID);
	}

	/**
	 * Applies the user part of a registration response. Unlike updateUserInfo it leaves the stored
	 * social ids alone.
	 */
	private void updateUserData(long userVersion, UserData userData) {
		DispatchUtils.assertOnWorkerThread();
		
		ProfileSettings.setUserProfileVersion(userVersion);
		
		SplitSettings.setSplitUserId(userData.userInfo.getUserId());
		SplitSettings.setIsWhoTherePosted(userData.userInfo.isWhoThereEnabled());
		SplitSettings.setIsWhoWithPosted(userData.userInfo.isWhoWithEnabled());
		ProfileSettings.setOnPause(userData.userInfo.isOnPause());
	}

	/**
	 * Only the version is stored; login fetches the avoided users themselves right afterwards.
	 */
	private void updateAvoidList(long userAvoidListVersion) {
		ProfileSettings.setUserAvoidListVersion(userAvoidListVersion);
	}

	/**
	 * Copies the server settings into the rate limiter and ProfileSettings. One social-friends
	 * interval drives four rate limits at once. The avoided-around and strangers-around intervals
	 * go to both the rate limiter and ProfileSettings, so each server value affects both places.
	 */
	private void updateSystemSettings(long systemSettingsVersion, SystemSettings systemSettings) {
		DispatchUtils.assertOnWorkerThread();
		
		RateLimitManager rateLimitManager = mModel.getRateLimitManager();
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_FACEBOOK_FRIENDS, systemSettings.getMinSocialFriendsUpdateInterval());
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_INSTAGRAM_FRIENDS, systemSettings.getMinSocialFriendsUpdateInterval());
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_TWITTER_FRIENDS, systemSettings.getMinSocialFriendsUpdateInterval());
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_FOURSQUARE_FRIENDS, systemSettings.getMinSocialFriendsUpdateInterval());
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_RECENT_FEEDS, systemSettings.getFeedUpdateTimeInterval());

		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_LOCATION_AVOIDED, systemSettings.getMinAvoidedAroundRefreshInterval());
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_LOCATION_STRANGERS, systemSettings.getMinStrangersAroundRefreshInterval());
		rateLimitManager.setRateLimit(RateLimitManager.Operation.UPDATE_LOCATION_STRANGERS_SOCIAL, systemSettings.getUsersAroundUpdateTime());
		
		// From getSystemSettings this and setVersion below receive the same number; after login
		// the first comes from the response's own version field.
		ProfileSettings.setSystemSettingsVersion(systemSettingsVersion);
		ProfileSettings.setAlertRadius(systemSettings.getAlertRadius());
		ProfileSettings.setAvoidListLimit(systemSettings.getAvoidListLimit());
		ProfileSettings.setDangerZoneRadius(systemSettings.getDangerZoneRadius());
		ProfileSettings.setUpdateLocationTimeInBackground(systemSettings.getUpdateLocationTimeInBackground());
		ProfileSettings.setUpdateLocationTimeInForground(systemSettings.getUpdateLocationTimeInForground());
		ProfileSettings.setUpdateLocationDistance(systemSettings.getUpdateLocationDistance());
		ProfileSettings.setUserPauseTime(systemSettings.getUserPauseTime());
		ProfileSettings.setVersion(systemSettings.getVersion());
		ProfileSettings.setWhoThereRadius(systemSettings.getWhoThereRadius());
		ProfileSettings.setWhoWithRadius(systemSettings.getWhoWithRadius());
		ProfileSettings.setCachedFeedsLimit(systemSettings.getCachedFeedsLimit());
		ProfileSettings.setMinAvoidedAroundRefreshInterval(systemSettings.getMinAvoidedAroundRefreshInterval());
		ProfileSettings.setFeedProximityAlertAliveInterval(systemSettings.getFeedProximityAlertAliveInterval());
		ProfileSettings.setHeatMapRadius(systemSettings.getHeatMapRadius());
		ProfileSettings.setFeedUpdateTimeInterval(systemSettings.getFeedUpdateTimeInterval());
		ProfileSettings.setMaxWhoWithCountPerSocialSource(systemSettings.getMaxWhoWithCountPerSocialSource());
		ProfileSettings.setMinDangerZonesUpdateInterval(systemSettings.getMinDangerZonesUpdateInterval());
		ProfileSettings.setMinRefreshIntervalSocialUsers(systemSettings.getMinRefreshIntervalSocialUsers());
		ProfileSettings.setMinFeedsUpdateInterval(systemSettings.getMinFeedsUpdateInterval());
		ProfileSettings.setMinSelfFeedsUpdateInterval(systemSettings.getMinSelfFeedsUpdateInterval());
		ProfileSettings.setMinStrangersAroundRefreshInterval(systemSettings.getMinStrangersAroundRefreshInterval());
		ProfileSettings.setMinSocialFriendsUpdateInterval(systemSettings.getMinSocialFriendsUpdateInterval());
		ProfileSettings.setUsersAroundUpdateTime(systemSettings.getUsersAroundUpdateTime());
		ProfileSettings.setProximityAlertPopUpMinimumInterval(systemSettings.getProximityAlertPopUpMinimumInterval());
		ProfileSettings.setSocialUserSearchByLocationInterval(systemSettings.getSocialUserSearchByLocationInterval());
		ProfileSettings.setUserLocationExpireInterval(systemSettings.getUserLocationExpireInterval());
		ProfileSettings.setWhoThereUsersAliveTime(systemSettings.getWhoThereUsersAliveTime());
		ProfileSettings.setDangerZonesLimit(systemSettings.getDangerZonesLimit());
	}
}
