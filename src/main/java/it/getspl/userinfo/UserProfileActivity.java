/*
 * Shows the signed-in user's own profile: an avatar, connect buttons for Instagram, Twitter and
 * Foursquare, and a tab host that switches between a pull-to-refresh feed list and a map. During
 * onCreate, initView builds one request from every network that is both logged in through
 * SocialManager and flagged in SplitSettings, and loadFeeds then sends it. Each response is turned
 * into FeedItem objects and passed to mFeedDataListener, whose onFeedsUpdated fills both the list
 * adapter and the MapManager. The map manager is created in setUpMapIfNeeded, which initView calls
 * before loadFeeds, so it exists when results arrive. Tapping a feed item that is not a split
 * alert switches to the map tab and centres the camera on that item's place.
 */
package it.getspl.userinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.feed.FeedAdapter;
import it.getspl.feed.holder.IFeedViewHolder;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.HomeActivity;
import it.getspl.map.MapManager;
import it.getspl.map.SplitIntervalCache;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersData;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersReceiver;
import it.getspl.model.communication.remote.feeds.RecentFeed;
import it.getspl.model.communication.remote.feeds.RecentFeedResponse;
import it.getspl.model.communication.remote.feeds.UsersList;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.model.dao.feeds.RsvpStatus;
import it.getspl.model.dao.map.UserAround;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialLoginListener;
import it.getspl.social.SocialManager;
import it.getspl.utils.UserConnectionUtils;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for button clicks, tab changes and feed row clicks, so each
 * handler below dispatches on a view ID or a tab tag.
 */
public class UserProfileActivity extends BaseSplitActivity implements View.OnClickListener, TabHost.OnTabChangeListener, AdapterView.OnItemClickListener {

	private RoundedImageView mUserImage;
	private Button mTwitterBtn;
	private Button mInstagramBtn;
	private Button mFoursquareBtn;
	private Button mScanBtn;
	private Button mAddPeopleBtn;
	private ProgressBar mFeedProgress;

	private DisplayImageOptions mOptions;
	private ProgressDialog mProgressDialog;

	private TextView mActionBarText;
	private FeedAdapter mAdapter;

	private TabHost mTabHost;

	private PullToRefreshListView mFeedsPullToRefreshLv;

	/**
	 * Built once in initView and reused unchanged by every loadFeeds call, including
	 * pull-to-refresh, so its timestamp stays 0 and its user list keeps the networks connected
	 * when the screen opened.
	 */
	private GetRecentFeedsForUsersData mGetRecentFeedsForUsersData;

	/**
	 * Replaced wholesale on each response rather than appended to, so a refresh shows only the
	 * latest batch.
	 */
	private List<FeedItem> mLoadedFeeds = new ArrayList<FeedItem>();

	/**
	 * Filled from the first logged network in the order Instagram, Twitter, Foursquare; it stays
	 * null if none is logged. It is used for the avatar, the action bar title, the map target and
	 * the fallback image of feed authors.
	 */
	private String mUserImageUri = null;
	private String mUserName = null;

	private GoogleMap mMap;
	private MapManager mMapManager;

	/**
	 * The user's own identity, passed to MapManager when it is built and attached to the single
	 * map target in onFeedsUpdated.
	 */
	UserInfo mUserInfo = new UserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile_layout);

		// initView must run first: loadFeeds sends mGetRecentFeedsForUsersData, and the listener
		// it triggers touches the progress bar, list and map manager that initView creates.
		initView();

		loadFeeds();
		
		// Makes the window accept touch events again in case this flag was left set on it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);	
	}

	private void initView()
	{
		// The male avatar is shown while loading, for an empty URI and on failure, and images are
		// cached both in memory and on disc.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.avatar_male)
				.showImageOnFail(R.drawable.avatar_male)
				.showImageOnLoading(R.drawable.avatar_male).build();

		// Not cancelable; it is handed to UserConnectionUtils after a social login completes
		// rather than shown here.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));

		createTab();

		// Creates mMapManager here so it already exists when a feed response reaches
		// onFeedsUpdated.
		setUpMapIfNeeded();

		mUserImage = (RoundedImageView) findViewById(R.id.user_icon);
		mTwitterBtn = (Button) findViewById(R.id.connect_to_twitter_btn);
		mInstagramBtn = (Button) findViewById(R.id.connect_to_instagram_btn);
		mFoursquareBtn = (Button) findViewById(R.id.connect_to_foursquare_btn);
		mScanBtn = (Button) findViewById(R.id.scan_btn);
		mAddPeopleBtn = (Button) findViewById(R.id.add_people_btn);

		mScanBtn.setOnClickListener(this);
		mAddPeopleBtn.setOnClickListener(this);
		mTwitterBtn.setOnClickListener(this);
		mInstagramBtn.setOnClickListener(this);
		mFoursquareBtn.setOnClickListener(this);

		List<UsersList> userLists = new ArrayList<UsersList>();
		SocialManager socialManager = SocialManager.getInstance();

		// A network counts only if SocialManager has a session and SplitSettings also flags it.
		// For example, with only Twitter logged in, userLists gets one entry keyed by the Twitter
		// user ID with mValue TWITTER.ordinal(), and the name and image come from Twitter.
		if (socialManager.getInstagram().hasLogged() && SplitSettings.isLoggedInstagram())
		{
			UsersList userList = new UsersList();
			userList.mKey = socialManager.getInstagram().getUserData().getUserID();
			userList.mValue = NetworkCode.INSTAGRAM.ordinal();
			userLists.add(userList);
			// An already connected network's button is disabled and switched to its connected icon
			// so it cannot start a second login.
			mInstagramBtn.setEnabled(false);
			mInstagramBtn.setBackgroundResource(R.drawable.avoid_insta_icon);
			// The first network that sets a field wins; later networks only fill fields that are
			// still null.
			if (mUserName == null)
			{
				mUserName = socialManager.getInstagram().getUserData().getUserName();
			}
			if (mUserImageUri == null)
			{
				mUserImageUri = socialManager.getInstagram().getUserData().getUserImage();
			}
			mUserInfo.setNetworkId(NetworkCode.INSTAGRAM, socialManager.getInstagram().getUserData().getUserID());
		}

		if (socialManager.getTwitter().hasLogged() && SplitSettings.isLoggedTwitter())
		{
			UsersList userList = new UsersList();
			userList.mKey = socialManager.getTwitter().getUserData().getUserID();
			userList.mValue = NetworkCode.TWITTER.ordinal();
			userLists.add(userList);
			mTwitterBtn.setEnabled(false);
			mTwitterBtn.setBackgroundResource(R.drawable.avoid_twitter_icon);
			if (mUserName == null)
			{
				mUserName = socialManager.getTwitter().getUserData().getUserName();
			}
			if (mUserImageUri == null)
			{
				mUserImageUri = socialManager.getTwitter().getUserData().getUserImage();
			}
			mUserInfo.setNetworkId(NetworkCode.TWITTER, socialManager.getTwitter().getUserData().getUserID());
		}

		if (socialManager.getFoursquare().hasLogged() && SplitSettings.isLoggedFoursquare())
		{
			UsersList userList = new UsersList();
			userList.mKey = socialManager.getFoursquare().getUserData().getUserID();
			userList.mValue = NetworkCode.FOURSQUARE.ordinal();
			userLists.add(userList);
			mFoursquareBtn.setEnabled(false);
			mFoursquareBtn.setBackgroundResource(R.drawable.avoid_foursquare_icon);
			if (mUserName == null)
			{
				mUserName = socialManager.getFoursquare().getUserData().getUserName();
			}
			if (mUserImageUri == null)
			{
				mUserImageUri = socialManager.getFoursquare().getUserData().getUserImage();
			}
			mUserInfo.setNetworkId(NetworkCode.FOURSQUARE, socialManager.getFoursquare().getUserData().getUserID());
		}
		// If no network is logged in, the name and image URI stay null, and the loader treats the
		// null URI as empty, so the avatar placeholder shows.
		mUserInfo.setId(SplitSettings.getSplitUserId());
		mUserInfo.setName(mUserName);
		mUserInfo.setImgUrl(mUserImageUri);

		ImageLoader.getInstance().displayImage(mUserImageUri, mUserImage, mOptions);

		mAdapter = new FeedAdapter(this);

		mFeedsPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.feeds_list);
		mFeedsPullToRefreshLv.setAdapter(mAdapter);

		mFeedProgress = (ProgressBar) findViewById(R.id.progress);

		// A timestamp of 0 and mIsMe true go with every request; userLists may be empty if no
		// network is connected.
		mGetRecentFeedsForUsersData = new GetRecentFeedsForUsersData();
		mGetRecentFeedsForUsersData.mTimestamp = 0L;
		mGetRecentFeedsForUsersData.usersLists = userLists;
		mGetRecentFeedsForUsersData.mIsMe = true;

		mFeedsPullToRefreshLv.setOnItemClickListener(this);
		// Pulling re-sends the same request; mFeedDataListener calls onRefreshComplete on both
		// success and error to stop the header spinner.
		mFeedsPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadFeeds();
			}
		});
	}

	/**
	 * Sends the request asynchronously, forwards start and error events to mFeedDataListener, and
	 * converts each RecentFeed into a FeedItem before passing the list on.
	 */
	private void loadFeeds()
	{
		new GetRecentFeedsForUsersReceiver().sendData(mGetRecentFeedsForUsersData,
				new DataListener<RecentFeedResponse>()
				{
					@Override
					public void onStart()
					{
						if (mFeedDataListener != null)
						{
							mFeedDataListener.onStart();
						}
					}

					@Override
					public void onError(Throwable spiceException)
					{
						if (mFeedDataListener != null)
						{
							mFeedDataListener.onError(spiceException);
						}
					}

					@Override
					public void onReceive(RecentFeedResponse recentFeeds)
					{
						// An empty response still delivers an empty list, so the list and map are
						// cleared and the refresh spinner stops.
						if (recentFeeds.size() > 0)
						{
							List<FeedItem> receivedData = new ArrayList<FeedItem>(recentFeeds.size());

							for (RecentFeed feed : recentFeeds)
							{
								// The server's integer code is used as an index into the enum's
								// declaration order, matching the ordinal sent in the request, so
								// it must equal a constant's position.
								NetworkCode network = NetworkCode.values()[feed.socialNetworkType];

								FeedItem feedItem = new FeedItem();
								feedItem.setID(feed.feedId);
								feedItem.setNetworkCode(network);

								UserInfo userInfo = new UserInfo();
								SocialManager socialManager = SocialManager.getInstance();
								// The author's name and image come from the live session of that
								// network, checking only hasLogged and not the SplitSettings flag;
								// without a session only the profile's fallback image is set and
								// the name stays unset.
								switch (network)
								{
									case INSTAGRAM:
										if (socialManager.getInstagram().hasLogged())
										{
											userInfo.setName(
													socialManager.getInstagram().getUserData().getUserName());
											userInfo.setImgUrl(
													socialManager.getInstagram().getUserData().getUserImage());
										} else
										{
											userInfo.setImgUrl(mUserImageUri);
										}
										break;
									case TWITTER:
										if (socialManager.getTwitter().hasLogged())
										{
											userInfo.setName(socialManager.getTwitter().getUserData().getUserName());
											userInfo.setImgUrl(
													socialManager.getTwitter().getUserData().getUserImage());
										} else
										{
											userInfo.setImgUrl(mUserImageUri);
										}
										break;
									case FOURSQUARE:
										if (socialManager.getFoursquare().hasLogged())
										{
											userInfo.setName(
													socialManager.getFoursquare().getUserData().getUserName());
											userInfo.setImgUrl(
													socialManager.getFoursquare().getUserData().getUserImage());
										} else
										{
											userInfo.setImgUrl(mUserImageUri);
										}
										break;
									// Any other network code leaves the author with no name or
									// image.
									default:
										break;
								}

								// Every item is marked as a friend and not avoided, and carries
								// the network user ID from the feed.
								userInfo.setAvoided(false);
								userInfo.setFriend(true);
								userInfo.setNetworkId(network, feed.socialUserId);
								feedItem.setUser(userInfo);
								feedItem.setPlaceCoordinates(feed.latitude, feed.longitude);
								feedItem.setPlaceId(feed.placeId);
								feedItem.setPlaceName(feed.placeName);
								feedItem.setCreatedTime(feed.feedTime);
								// RsvpStatus and FeedType are also looked up by ordinal, so their
								// server codes must match enum positions too.
								feedItem.setRsvpStatus(RsvpStatus.values()[feed.rsvpStatus]);
								feedItem.setEventName(feed.eventName);
								feedItem.setFeedType(FeedType.values()[feed.feedType]);
								feedItem.setTimestamp(feed.timestamp);
								feedItem.setText(feed.text);
								feedItem.setFromFeedID(feed.fromFeedID);
								feedItem.setImageUrl(feed.imageUrl);

								receivedData.add(feedItem);
							}

							List<FeedItem> result = new ArrayList<FeedItem>(receivedData);

							// Runs only when at least one feed arrived, stamped with the current
							// time.
							SplitIntervalCache.refreshNextInterval(1, System.currentTimeMillis());

							if (mFeedDataListener != null)
							{
								mFeedDataListener.onReceive(result);
							}
						} else
						{
							if (mFeedDataListener != null)
							{
								mFeedDataListener.onReceive(new ArrayList<FeedItem>());
							}
						}
					}
				});
	}

	/**
	 * Applies feed results to the UI: it toggles the progress indicators, passes data to
	 * onFeedsUpdated, and reports errors through a dialog.
	 */
	private DataListener<List<FeedItem>> mFeedDataListener = new DataListener<List<FeedItem>>()
	{
		@Override
		public void onStart()
		{
			// During a pull-to-refresh the list header already shows progress, so the centred
			// progress bar stays hidden.
			if (mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing())
			{
				mFeedProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceive(List<FeedItem> data)
		{
			// The data is applied before the indicators are cleared, so the spinner stays visible
			// until the list and map hold the new items.
			onFeedsUpdated(data);
			mFeedProgress.setVisibility(View.GONE);
			if (mFeedsPullToRefreshLv != null)
			{
				mFeedsPullToRefreshLv.onRefreshComplete();
			}
		}

		@Override
		public void onError(Throwable spiceException)
		{
			Log.e("Feeds", "Error on feed receive.");
			if (mFeedsPullToRefreshLv != null)
			{
				mFeedProgress.setVisibility(View.GONE);
				mFeedsPullToRefreshLv.onRefreshComplete();
			}

			// ErrorRequestDialog decides through isNeedShow whether this exception warrants a
			// visible dialog; otherwise only the log line remains.
			ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(UserProfileActivity.this);
			errorRequestDialog.setData(spiceException, null);
			if (errorRequestDialog.isNeedShow())
			{
				errorRequestDialog.show();
			}
		}
	};

	/**
	 * Builds one map target for this user at the last saved position with an empty companion list,
	 * gives it and the feed list (as heatmap data) to the map manager, redraws, and then replaces
	 * the adapter's data.
	 */
	private void onFeedsUpdated(List<FeedItem> data)
	{
		/**
		 * user target item
		 */
		UserTarget target = new UserTarget();
		target.avoidedUser = new UserAround();
		target.avoidedUser.setUserName(mUserName);
		target.avoidedUser.setUserImage(mUserImageUri);
		target.avoidedUser.setLatitude(SplitSettings.getLastMyPositionLatitude());
		target.avoidedUser.setLongitude(SplitSettings.getLastMyPositionLongitude());
		target.avoidedUserInfo = mUserInfo;
		target.usersWith = new ArrayList<UserAround>();
		List<UserTarget> targets = new ArrayList<UserTarget>();
		targets.add(target);

		/**
		 * Load user with the map
		 */
		mMapManager.setCustomTargets(targets);
		mMapManager.setCustomHeatmapFeeds(data);
		// Same arguments as setUpMap, so both draw through the same path and differ only in the
		// custom targets and feeds they set.
		mMapManager.reloadAndRedrawAllData("", null);

		// The adapter and the map manager receive the same list instance.
		mLoadedFeeds = data;
		mAdapter.setData(mLoadedFeeds);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Tab tags "Activity" and "Map" are compared in onTabChanged, and the positions 0 for the feed
	 * list and 1 for the map are relied on by onItemClick.
	 */
	private void createTab()
	{
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost comes from findViewById rather than a
		// TabActivity.
		mTabHost.setup();

		mTabHost.setCurrentTab(0);

		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Activity");
		tabSpec.setIndicator(getResources().getString(R.string.activity1));
		tabSpec.setContent(R.id.feeds_list_container);
		mTabHost.addTab(tabSpec);

		tabSpec = mTabHost.newTabSpec("Map");
		tabSpec.setIndicator(getResources().getString(R.string.map_tab));
		tabSpec.setContent(R.id.map_container);
		mTabHost.addTab(tabSpec);

		mTabHost.setOnTabChangedListener(this);

		// Initial colours mirror the "Activity" branch of onTabChanged, because the first tab
		// starts selected without that listener being called.
		TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.red));
		TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv1.setTextColor(getResources().getColor(R.color.white));

		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.avoid_tab_indicator);

		mTabHost.getTabWidget().setStripEnabled(true);
		mTabHost.getTabWidget().setRightStripDrawable(R.drawable.avoid_tab_indicator_unselected);
		mTabHost.getTabWidget().setLeftStripDrawable(R.drawable.avoid_tab_indicator_unselected);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Runs each time the menu is built; onResume invalidates the menu, so the title is
		// refreshed from mUserName.
		setActionBar();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			// The back arrow set as the home icon finishes the activity.
			case android.R.id.home:
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	private void setActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		// Opaque black in ARGB, 0xFF000000.
		actionBar.setBackgroundDrawable(new ColorDrawable(0xFF000000));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Only the custom view and home icon are shown, not the standard title; the custom view's
		// title holds the user name.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.action_back_arrow);
		actionBar.setCustomView(R.layout.avoid_friends_action_bar_view);
		mActionBarText = ((TextView) actionBar.getCustomView().findViewById(R.id.title));
		mActionBarText.setText(mUserName);
	}

	/**
	 * Add people and scan each start another activity with flags in extras and finish this one. A
	 * network button disables itself before its login starts so a second tap cannot start another,
	 * and only a login error enables it again.
	 */
	@Override
	public void onClick(View v)
	{
		final SocialManager socialManager = SocialManager.getInstance();
		Intent data = new Intent();
		
		switch (v.getId())
		{
			case R.id.add_people_btn:
				// Extra keys are plain strings, so the receiving activity must read exactly these
				// names.
				data.putExtra("is_intro", false);
				data.putExtra("is_add_people_pressed", true);
				data.setClass(this, AvoidActivity.class);
				startActivity(data);
				finish();
				break;
			case R.id.scan_btn:
				data.putExtra("need_scan", true);
				data.setClass(this, HomeActivity.class);
				startActivity(data);
				finish();
				break;
			case R.id.connect_to_instagram_btn:
				mInstagramBtn.setEnabled(false);
				socialManager.getInstagram().login(this,
						new UserLoginListener(mInstagramBtn, R.drawable.avoid_insta_icon));
				break;
			case R.id.connect_to_twitter_btn:
				mTwitterBtn.setEnabled(false);
				socialManager.getTwitter().login(this,
						new UserLoginListener(mTwitterBtn, R.drawable.avoid_twitter_icon));
				break;
			case R.id.connect_to_foursquare_btn:
				mFoursquareBtn.setEnabled(false);
				socialManager.getFoursquare().login(this,
						new UserLoginListener(mFoursquareBtn, R.drawable.avoid_foursquare_icon));
				break;
			default:
				break;
		}
	}

	/**
	 * Bound to the button that started the login. Success swaps in the connected icon, leaves the
	 * button disabled and updates the network connection using the shared progress dialog; both
	 * error callbacks enable the button again.
	 */
	private class UserLoginListener implements SocialLoginListener
	{
		private Button mActiveButton;
		private int mTargetDrawable;

		public UserLoginListener(Button activeButton, int targetDrawable)
		{
			mActiveButton = activeButton;
			mTargetDrawable = targetDrawable;
		}

		@Override
		public void onComplete(NetworkCode networkCode, UpdateSocialNetworkData data)
		{
			mActiveButton.setBackgroundResource(mTargetDrawable);
			UserConnectionUtils.updateNetworksConnection(networkCode, UserProfileActivity.this, null,
					mProgressDialog);
		}

		@Override
		public void onError()
		{
			mActiveButton.setEnabled(true);
		}

		@Override
		public void onError(String error, String errorReason, String errorDescription)
		{
			mActiveButton.setEnabled(true);
		}
	}

	/**
	 * Guarded by mMap being null. If getMap returns null, a manager is still built but setUpMap is
	 * skipped, and the next onResume retries and builds a new manager.
	 */
	private void setUpMapIfNeeded()
	{
		if (mMap == null)
		{
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.my_profile_map)).getMap();
			mMapManager = new MapManager(mMap, this, null, mUserInfo);
			if (mMap != null)
			{
				setUpMap();
			}
		}
	}

	private void killOldMap()
	{
		// Removes the map fragment in onDestroy using commitAllowingStateLoss, because by then the
		// state may already be saved and a plain commit would throw.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.my_profile_map);
		if (mapFragment != null)
		{
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Hides the zoom and my-location buttons and draws an empty map until feeds arrive.
	 */
	private void setUpMap()
	{
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMapManager.setCustomTargets(new ArrayList<UserTarget>());
		mMapManager.setCustomHeatmapFeeds(new ArrayList<FeedItem>());
		mMapManager.reloadAndRedrawAllData("", null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the options menu, which runs setActionBar again, then retries the map setup if
		// it failed earlier.
		supportInvalidateOptionsMenu();
		setUpMapIfNeeded();
	}
	
	@Override
	public void onDestroy()
	{
		Log.d("UserProfileActivity", "onDestroyView");
		killOldMap();
		super.onDestroy();
	}

	/**
	 * Any tag other than "Activity" is treated as the map tab; the red title and the selected
	 * background move to the active tab, and the other tab gets white and the unselected
	 * background.
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		if (tabId.equals("Activity"))
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(R.color.red));
			TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			tv1.setTextColor(getResources().getColor(R.color.white));

			mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.avoid_tab_indicator);
			mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.avoid_tab_indicator_unselected);
		} else
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(R.color.white));
			TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			tv1.setTextColor(getResources().getColor(R.color.red));

			mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.avoid_tab_indicator_unselected);
			mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.avoid_tab_indicator);
		}
	}

	/**
	 * Reads the item from the row's view tag, which must be an IFeedViewHolder. Split alerts are
	 * ignored; other items switch to the map tab and centre on their place at zoom 14.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		IFeedViewHolder holder = (IFeedViewHolder) view.getTag();
		if (!holder.getFeedItem().isSplitAlert())
		{
			mTabHost.setCurrentTab(1);

			LatLng latLng = new LatLng(holder.getFeedItem().getPlaceLatitude(), holder.getFeedItem().getPlaceLongitude());

			// The tab switch happens even when the map is unavailable; only the camera move is
			// skipped.
			if (mMap != null)
			{
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0F));
			}
		}
	}

}
