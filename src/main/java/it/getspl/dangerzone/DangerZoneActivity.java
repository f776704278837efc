/*
 * Shows one place passed in through the intent: it centres a map on the place with a marker, lists
 * feed items within 100 metres of it in a pull-to-refresh list, and lets the user save it as a
 * danger zone up to a profile limit or move on to other screens. onCreate builds the views and
 * starts the first feed load, while onStart reads the place from the intent, updates the save
 * button from the cached danger-zone list and adds the marker. onStop clears the map and onDestroy
 * removes the map fragment. Feed loading and saving both report back through DataListener
 * callbacks that update views held in fields.
 */
package it.getspl.dangerzone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.avoid.ChangeType;
import it.getspl.feed.FeedAdapter;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.map.MapManager;
import it.getspl.map.savedplace.SavedPlaceMarker;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.places.add.UpdatePlaceData;
import it.getspl.model.communication.remote.places.add.UpdateSavedPlaceResponse;
import it.getspl.model.communication.remote.places.add.UpdateSavedPlaceTransmitter;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.List;

public class DangerZoneActivity extends ActionBarActivity implements
		View.OnClickListener {
	public static final String TAG = DangerZoneActivity.class.getSimpleName();
	/**
	 * Intent extra key under which the Place to show is passed in; the scan button forwards the
	 * same key to HomeActivity.
	 */
	public static final String CONCRETE_DANGER_ZONE = "it.getspl.CONCRETE_DANGER_ZONE";

	private GoogleMap mMap;
	private MapManager mMapManager;
	private Button mSaveDangerZoneBtn, mScanDangerZoneBtn, mScanBtn,
			mAddPeopleBtn;

	private ProgressDialog mProgressDialog;
	private ErrorRequestDialog mErrorRequestDialog;
	/**
	 * Set in onStart from the intent and null before that, so the distance filter, the save flow
	 * and the action bar title all read whatever onStart last stored.
	 */
	private Place mConcretePlace;

	private FeedAdapter mAdapter;
	private PullToRefreshListView mFeedsPullToRefreshLv;
	private ProgressBar mFeedProgress;

	/**
	 * Holds the feeds that passed the distance filter on the last receive; each receive replaces
	 * it with a new list.
	 */
	private List<FeedItem> mLoadedFeeds = new ArrayList<FeedItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.concrete_danger_zone);
		initialiseView();
		loadFeeds();
	}

	private void initialiseView() {
		// One reusable dialog for the danger-zone limit; its text joins two string resources
		// around the limit, which is read from ProfileSettings once, here.
		mErrorRequestDialog = new ErrorRequestDialog(this);
		mErrorRequestDialog.setData(getResources().getString(
				R.string.already_saved_places)
				+ " "
				+ ProfileSettings.getDangerZonesLimit()
				+ " "
				+ getResources().getString(R.string.places));
		mErrorRequestDialog.setCancelable(true);

		mProgressDialog = new ProgressDialog(this);
		// Not cancellable, so the user waits for the save request; both save callbacks dismiss it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));

		mSaveDangerZoneBtn = (Button) findViewById(R.id.save_danger_zone);
		mScanDangerZoneBtn = (Button) findViewById(R.id.scan_danger_zone);
		mScanBtn = (Button) findViewById(R.id.scan_btn);
		mAddPeopleBtn = (Button) findViewById(R.id.add_people_btn);
		mSaveDangerZoneBtn.setOnClickListener(this);
		mScanDangerZoneBtn.setOnClickListener(this);
		mScanBtn.setOnClickListener(this);
		mAddPeopleBtn.setOnClickListener(this);

		setUpMapIfNeeded();
		// MapManager gets mMap as it stands after setUpMapIfNeeded, which is null if the map was
		// not available.
		mMapManager = new MapManager(mMap, this, null, null);
		
		mAdapter = new FeedAdapter(this);
		mFeedsPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.danger_zone_feeds);
		mFeedsPullToRefreshLv.setAdapter(mAdapter);

		mFeedProgress = (ProgressBar) findViewById(R.id.progress);
		mFeedsPullToRefreshLv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull reloads the whole feed list through the same listener as the
						// first load.
						loadFeeds();
					}
				});

	}

	/**
	 * Shared by every feed load; the progress bar is only toggled when the list is not in its own
	 * pull-to-refresh state, so the two indicators are not shown together.
	 */
	private DataListener<List<FeedItem>> mFeedDataListener = new DataListener<List<FeedItem>>() {
		@Override
		public void onStart() {
			if (mFeedsPullToRefreshLv != null
					&& !mFeedsPullToRefreshLv.isRefreshing()) {
				mFeedProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceive(List<FeedItem> data) {
			// check distance each marker
			mLoadedFeeds = new ArrayList<FeedItem>();
			// An empty result leaves mLoadedFeeds as the fresh empty list, which clears the
			// adapter.
			if (data.size() > 0) {
				List<FeedItem> placeFeeds = new ArrayList<FeedItem>();
				// distance between marker and place in meters
				float[] distanse = new float[3];
				for (FeedItem item : data) {
					if (mConcretePlace != null) {
						Location.distanceBetween(item.getPlaceLatitude(), item
								.getPlaceLongitude(),
								mConcretePlace.getLatitude(), mConcretePlace
										.getLongitude(), distanse);
					}
					// Items within 100 m are kept, e.g. a feed 80 m from the place passes and one
					// 150 m away is dropped. When mConcretePlace is null no distance is computed
					// and the value already in the array is compared.
					if (distanse[0] <= 100) {
						placeFeeds.add(item);
					}
				}
				mLoadedFeeds = placeFeeds;
			}
			mAdapter.setData(mLoadedFeeds);
			mAdapter.notifyDataSetChanged();

			if (mFeedsPullToRefreshLv != null
					&& !mFeedsPullToRefreshLv.isRefreshing()) {
				mFeedProgress.setVisibility(View.GONE);
			}

			// onRefreshComplete ends the pull indicator whether the load came from a pull or from
			// loadFeeds directly.
			if (mFeedsPullToRefreshLv != null) {
				mFeedsPullToRefreshLv.onRefreshComplete();
			}
		}

		@Override
		public void onError(Throwable e) {
			Log.e("Feeds", "Error on feed receive.");

			if (mFeedsPullToRefreshLv != null
					&& !mFeedsPullToRefreshLv.isRefreshing()) {
				mFeedProgress.setVisibility(View.GONE);
			}

			if (mFeedsPullToRefreshLv != null) {
				mFeedsPullToRefreshLv.onRefreshComplete();
			}

			ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(
					DangerZoneActivity.this);
			errorRequestDialog.setData(e, null);

			// isNeedShow lets the dialog decide whether this error is shown at all; isFinishing
			// keeps it off an activity that is closing.
			if (errorRequestDialog.isNeedShow() && !isFinishing()) {
				errorRequestDialog.show();
			}
		}
	};

	private void loadFeeds() {
		// Results arrive through mFeedDataListener, which filters them against the current place.
		SplitApplication.getModelHolder().getFeedsManager()
				.getAllFeeds(0L, false, mFeedDataListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Asks the cached danger-zone list whether this place is already saved; the listener
		// disables the save button if so.
		updateSaveDZBtnState();

		Intent arguments = getIntent();
		Log.d(DangerZoneActivity.class.getSimpleName(), "Arguments = "
				+ arguments);
		if (arguments != null) {
			// Re-read on every start from the launching intent.
			mConcretePlace = arguments.getParcelableExtra(CONCRETE_DANGER_ZONE);
		}

		if (mConcretePlace != null && mMap != null) {
			LatLng position = new LatLng(mConcretePlace.getLatitude(),
					mConcretePlace.getLongitude());
			// Moves the camera without animation to the place at zoom level 14.
			mMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(CameraPosition.fromLatLngZoom(position,
							14)));
			SavedPlaceMarker savedPlaceMarker = new SavedPlaceMarker();
			Log.d(Place.class.getSimpleName(), "Place image: "
					+ mConcretePlace.getPlaceIcon());
			savedPlaceMarker.setPlace(mConcretePlace);

			savedPlaceMarker.setPosition(new LatLng(mConcretePlace
					.getLatitude(), mConcretePlace.getLongitude()));
			Log.d(Place.class.getSimpleName(), "Place position "
					+ mConcretePlace.getLatitude() + " : "
					+ mConcretePlace.getLongitude());
			// The marker is added again on each start because onStop clears the map.
			mMapManager.addSavedPlacesMarkersOptions(savedPlaceMarker, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setCustomView(R.layout.settings_action_bar);
		actionBar.setIcon(R.drawable.action_back_arrow);

		View view = actionBar.getCustomView();
		TextView postBtn = (TextView) view.findViewById(R.id.rate_btn);
		TextView title = (TextView) view.findViewById(R.id.title);
		postBtn.setText(R.string.share);
		// The share label is set but kept invisible, so the custom bar shows only the back icon
		// and title.
		postBtn.setVisibility(View.INVISIBLE);
		// Needs mConcretePlace from onStart; supportInvalidateOptionsMenu in onResume rebuilds the
		// bar after it is set.
		title.setText(mConcretePlace.getName());
		return super.onCreateOptionsMenu(menu);
	}

	private void updateSaveDZBtnState() {
		SplitApplication
				.getCacheHolder()
				.getDZManager()
				.requestData(
						new DataListener<List<Place>>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onReceive(List<Place> data) {
								// Disabled when the cached list contains this place, as judged by
								// Place equality.
								mSaveDangerZoneBtn.setEnabled(data
										.contains(mConcretePlace) ? false : true);
							}

							@Override
							public void onError(Throwable e) {
							}
						}, getSupportLoaderManager());
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mMap != null) {
			// Removes the marker; onStart adds it back.
			mMap.clear();
		}
	}

	@Override
	public void onClick(View v) {

		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.save_danger_zone:
			// Counts cached places, including any put there by a save still waiting for the
			// server.
			int size = SplitApplication.getCacheHolder().getDZManager().size();
			Log.d(TAG, "before save size = " + size);
			// With a limit of 5, for example, 4 cached places let the save go ahead and 5 show the
			// limit dialog instead.
			if (size < ProfileSettings.getDangerZonesLimit()) {
				// Disabling the button blocks a second save while the request runs.
				v.setEnabled(false);
				// The cache is updated before the server request is sent, so the place counts
				// toward the limit right away; a refused save takes it out again.
				SplitApplication.getCacheHolder().getDZManager()
						.put(mConcretePlace);
				UpdatePlaceData placeData = new UpdatePlaceData();
				placeData.latitude = mConcretePlace.getLatitude();
				placeData.longitude = mConcretePlace.getLongitude();
				placeData.placeId = mConcretePlace.getPlaceID();
				placeData.placeName = mConcretePlace.getName();
				// The ordinal of ChangeType.ADD is what the request carries as its action code.
				placeData.actionType = ChangeType.ADD.ordinal();
				placeData.address = mConcretePlace.getFormattedAddress();
				placeData.iconUrl = mConcretePlace.getPlaceIcon();
				placeData.pictureUrl = mConcretePlace.getPlaceImage();

				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				UpdateSavedPlaceTransmitter transmitter = new UpdateSavedPlaceTransmitter();
				transmitter
						.sendData(
								placeData,
								new DataListener<UpdateSavedPlaceResponse>() {
									@Override
									public void onStart() {
									}

									@Override
									public void onError(
											Throwable spiceException) {
										mProgressDialog.dismiss();
										// Undoes the early cache put and re-enables the button so
										// the user can try again.
										SplitApplication.getCacheHolder().getDZManager()
												.remove(mConcretePlace);
										mSaveDangerZoneBtn.setEnabled(true);
										ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(
												DangerZoneActivity.this);
										errorRequestDialog.setData(
												spiceException, null);

										if (errorRequestDialog.isNeedShow()) {
											errorRequestDialog.show();
										}
									}

									@Override
									public void onReceive(
											UpdateSavedPlaceResponse updateSavedPlaceResponse) {
										// On success the cache keeps the place and the button
										// stays disabled.
										mProgressDialog.dismiss();
									}
								});

			} else if (mErrorRequestDialog != null) {
				mErrorRequestDialog.show();
			}
			break;
		case R.id.scan_danger_zone:
			data.putExtra(DangerZoneActivity.CONCRETE_DANGER_ZONE,
					mConcretePlace);
			data.setClass(this, HomeActivity.class);
			startActivity(data);
			// Each navigation finishes this screen, so it does not stay on the back stack.
			finish();
			break;
		case R.id.add_people_btn:
			// Extras read by AvoidActivity to choose how it opens.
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
		}
	}

	private void setUpMapIfNeeded() {
		// getMap can return null when the map is not ready; setUpMap only runs on a real map.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.danger_zone_map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void killOldMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.danger_zone_map);
		if (mapFragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// commitAllowingStateLoss lets the removal go through from onDestroy, after the
			// activity state may already be saved.
			ft.remove(mapFragment).commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The home icon, shown as a back arrow, closes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void setUpMap() {
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the action bar so onCreateOptionsMenu sets the title from the place read in
		// onStart.
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onDestroy() {
		killOldMap();
		super.onDestroy();
	}
}
