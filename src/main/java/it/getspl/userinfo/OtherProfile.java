/*
 * Shows another user's profile with an avatar, icons for linked networks, an avoid toggle, and two
 * tabs holding a feed list and a map. onCreate builds the views, reads the UserData passed under
 * USER_VIEWED, and asks the feeds manager for that user's feeds. Results arrive in
 * mFeedDataListener, which fills the adapter and redraws the map through mMapManager. The map and
 * mMapManager are created only in onResume, and onFeedsUpdated relies on mMapManager. Tapping a
 * non-alert feed row switches to the map tab and centres the camera on that item's place.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import it.getspl.main.SplitApplication;
import it.getspl.map.MapManager;
import it.getspl.model.DataListener;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.List;

public class OtherProfile extends BaseSplitActivity implements View.OnClickListener,
	TabHost.OnTabChangeListener, AvoidUserListener, AdapterView.OnItemClickListener {
    /**
     * Within this class the name RESULT_OK hides the platform Activity.RESULT_OK (-1) and holds 1,
     * so references through OtherProfile get 1.
     */
    public static final int RESULT_OK = 1;
    /**
     * Intent extra key whose value must be a Parcelable UserData. Both initView and setActionBar
     * read it.
     */
    public static final String USER_VIEWED = "it.getspl.USER_VIEWED";

    private CheckBox mAvoidBtn;
    private TextView mAvoidText;
    private TextView mActionBarText;
    private ImageView mAvoidIcon;
    private ImageView mTwitterImg;
    private ImageView mInstagramImg;
    private ImageView mFoursquareImg;
    private RoundedImageView mUserImage;
    private TabHost mTabHost;
    private GoogleMap mMap;
    /**
     * Taken from the launching intent. Most methods dereference it without a null check, so it
     * must be set before initView finishes its social-icon and avatar steps.
     */
    private UserData mUser;
    private SupportMapFragment mMapFragment;
    /**
     * Stays null until setUpMapIfNeeded runs from onResume.
     */
    private MapManager mMapManager;
    private ProgressDialog mProgressDialog;
    private DisplayImageOptions mOptions;
    private Button mAddPeopleBtn;
    private Button mScanBtn;

    private PullToRefreshListView mFeedsPullToRefreshLv;
    private FeedAdapter mAdapter;
    private ProgressBar mFeedProgress;
    /**
     * Replaced wholesale by each feed response rather than appended to.
     */
    private List<FeedItem> mLoadedFeeds = new ArrayList<FeedItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_profile);
        // initView must run first: it sets mUser, which loadFeeds dereferences.
        initView();
        loadFeeds();
    }

    private void initView() {
        // The male avatar is shown while loading, on failure and for an empty URI. Images are
        // cached in memory and on disk, and resetViewBeforeLoading clears the previous image
        // first.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male).build();

        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog blocks input until a request callback dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));

        createTab();
        mUserImage = (RoundedImageView) findViewById(R.id.user_icon);
        mTwitterImg = (ImageView) findViewById(R.id.connected_social_img_3);
        mInstagramImg = (ImageView) findViewById(R.id.connected_social_img_2);
        mFoursquareImg = (ImageView) findViewById(R.id.connected_social_img_4);
        mScanBtn = (Button) findViewById(R.id.scan_btn);
        mAddPeopleBtn = (Button) findViewById(R.id.add_people_btn);
        mAvoidBtn = (CheckBox) findViewById(R.id.avoid_user_btn);
        mAvoidText = (TextView) findViewById(R.id.avoid_value);
        mAvoidIcon = (ImageView) findViewById(R.id.avoided_icon);

        mScanBtn.setOnClickListener(this);
        mAddPeopleBtn.setOnClickListener(this);
        // This fires both on user taps and on programmatic setChecked calls. In both programmatic
        // cases (initial setup and the onError rollback), the model already equals the checked
        // state, so only the label and icon update and no request is sent.
        mAvoidBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                    if (check) {
                        mAvoidText.setText(R.string.avoiding);
                        mAvoidIcon.setVisibility(View.VISIBLE);
                    } else {
                        mAvoidText.setText(R.string.avoid);
                        mAvoidIcon.setVisibility(View.GONE);
                    }
                    // A request is sent only when the model and the box disagree. For example, if
                    // the model says false and the user checks the box, the model becomes true and
                    // the list is sent.
                    if (mUser.getUserInfo().isAvoided() != mAvoidBtn.isChecked()) {
                        // The local model is changed before the request starts. onError restores
                        // the previous value and shows the error.
                        final boolean wasAvoided = mUser.getUserInfo().isAvoided();
                        mUser.getUserInfo().setAvoided(mAvoidBtn.isChecked());
                        mProgressDialog.show();
                        // The manager takes a list, so the single user is wrapped in a one-element
                        // list.
                        List<UserInfo> users = new ArrayList<UserInfo>();
                        users.add(mUser.getUserInfo());
                        SplitApplication.getModelHolder().getUserListManager()
                                .updateAvoidStatus(users,
                                        new DataListener<Boolean>() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onReceive(
                                                    Boolean sucessfull) {
                                                // On success only the dialog is dismissed, because
                                                // the model already holds the new value.
                                                mProgressDialog.dismiss();
                                            }

                                            @Override
                                            public void onError(
                                                    Throwable spiceException) {
                                                mProgressDialog.dismiss();
                                                mUser.getUserInfo().setAvoided(wasAvoided);
                                                // Re-enters the checked listener, but the model now
                                                // equals wasAvoided, so no second request starts.
                                                mAvoidBtn.setChecked(wasAvoided);
                                                ErrorRequestDialog errorDialog = new ErrorRequestDialog(OtherProfile.this);
                                                errorDialog.setData(spiceException, null);
                                                // The dialog decides for itself whether this error
                                                // warrants showing.
                                                if (errorDialog.isNeedShow()) {
                                                    errorDialog.show();
                                                }
                                            }
                                        });
                    }
            }
        });


        mAdapter = new FeedAdapter(this);
        mFeedsPullToRefreshLv =  (PullToRefreshListView) findViewById(R.id.feeds_list);
        mFeedsPullToRefreshLv.setAdapter(mAdapter);
        mFeedsPullToRefreshLv.setOnItemClickListener(this);
        mFeedProgress = (ProgressBar)findViewById(R.id.progress);


        mFeedsPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refreshes whose state is MANUAL_REFRESHING are ignored; only other refresh
                // states start a new load.
                if (refreshView.getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
                    loadFeeds();
                }
            }
        });

        if(getIntent() != null) {
            mUser = getIntent().getParcelableExtra(USER_VIEWED);
            // Needs mUser set on the line above; it reads the network ids from mUser's UserInfo.
            checkActiveSocialNetworks();

            ImageLoader.getInstance().displayImage(
                    mUser.getUserInfo().getImgUrl(), mUserImage, mOptions);
            // The checked listener updates the label and icon to match. No request follows,
            // because the model and the box agree.
            mAvoidBtn.setChecked(mUser.getUserInfo().isAvoided());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Created with the activity, before onCreate runs. The spinner is shown and hidden only when
     * the list is not in a pull refresh; during a pull the list shows its own indicator.
     */
    private DataListener<List<FeedItem>> mFeedDataListener = new DataListener<List<FeedItem>>() {//Feeds listener

        @Override
        public void onStart() {
            // The null checks cover callbacks arriving after onDestroy has cleared
            // mFeedsPullToRefreshLv.
            if(mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing()){
                mFeedProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceive(List<FeedItem> data) {
            onFeedsUpdated(data);
            if(mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing()){
                mFeedProgress.setVisibility(View.GONE);
            }
            if(mFeedsPullToRefreshLv != null){
                // Ends the pull indicator whether or not a pull started this load.
                mFeedsPullToRefreshLv.onRefreshComplete();
            }

        }

        @Override
        public void onError(Throwable spiceException) {
            // Logs the failure, stops the progress indicators in the same way as onReceive, and
            // then passes the error to the dialog.
            Log.e("Feeds", "Error on feed receive.");
            if(mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing()){
                mFeedProgress.setVisibility(View.GONE);
            }
            if(mFeedsPullToRefreshLv != null){
                mFeedsPullToRefreshLv.onRefreshComplete();
            }

            ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(OtherProfile.this);
            errorRequestDialog.setData(spiceException, null);
            if (errorRequestDialog.isNeedShow()) {
                errorRequestDialog.show();
            }
        }
    };

    private void loadFeeds(){
        // Requests mUser's feeds with the fixed arguments 0L and true. Start, data and errors all
        // come back through mFeedDataListener.
        SplitApplication.getModelHolder().getFeedsManager().getUserFeeds(mUser.getUserInfo(), 0L, true, mFeedDataListener);
    }

    private void onFeedsUpdated(List<FeedItem> data){
        // Redraws the map with the same arguments setUpMap uses, and then swaps the list data.
        // mMapManager must already exist, which happens only after onResume.
        mMapManager.reloadAndRedrawAllData("", null);
        mLoadedFeeds = data;
        mAdapter.setData(mLoadedFeeds);
        mAdapter.notifyDataSetChanged();
    }


    private void checkActiveSocialNetworks() {
        // A network id of -99L hides that network's icon; any other value shows it. The same rule
        // applies to all three networks.
        mInstagramImg.setVisibility(mUser.getUserInfo().getNetworkId(NetworkCode.INSTAGRAM) != -99L ? View.VISIBLE : View.GONE);
        mTwitterImg.setVisibility(mUser.getUserInfo().getNetworkId(NetworkCode.TWITTER) != -99L ? View.VISIBLE : View.GONE);
        mFoursquareImg.setVisibility(mUser.getUserInfo().getNetworkId(NetworkCode.FOURSQUARE) != -99L ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Create tabs for feeds and map.
     * Initialize his listener.
     */
    @SuppressWarnings("deprecation")
    private void createTab() {
	// setup() is required before addTab when the TabHost is found by id rather than hosted by a
	// TabActivity.
	mTabHost = (TabHost) findViewById(android.R.id.tabhost);
	mTabHost.setup();
	mTabHost.setCurrentTab(0);
	// The tags "Activity" and "Map" are compared in onTabChanged, so renaming one here means
	// changing it there too.
	TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Activity");
	tabSpec.setIndicator(getResources().getString(R.string.activity1));
	tabSpec.setContent(R.id.feeds_list_container);
	mTabHost.addTab(tabSpec);
	tabSpec = mTabHost.newTabSpec("Map");
	tabSpec.setIndicator(getResources().getString(R.string.map_tab));
	tabSpec.setContent(R.id.map_container);
	mTabHost.addTab(tabSpec);
	mTabHost.setOnTabChangedListener(this);

	// The change listener is attached after the tabs are added, so the starting style is applied
	// here by hand. It matches the "Activity" branch of onTabChanged: red text on tab 0, white on
	// tab 1.
	TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0)
		.findViewById(android.R.id.title);
	tv.setTextColor(getResources().getColor(R.color.red));

	TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1)
		.findViewById(android.R.id.title);
	tv1.setTextColor(getResources().getColor(R.color.white));

	mTabHost.getTabWidget().getChildAt(0)
		.setBackgroundResource(R.drawable.avoid_tab_indicator);
	mTabHost.getTabWidget().setStripEnabled(true);

	mTabHost.getTabWidget()
		.setRightStripDrawable(R.drawable.avoid_tab_indicator_unselected);
	mTabHost.getTabWidget()
		.setLeftStripDrawable(R.drawable.avoid_tab_indicator_unselected);
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Runs on every menu rebuild, including the one onResume requests through
	// supportInvalidateOptionsMenu, so the action bar title is refreshed each time.
	setActionBar();
	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean bRes = false;
        switch (item.getItemId()) {
            // The action bar home arrow closes this screen.
            case android.R.id.home:
                finish();
                bRes = true;
                break;
            default:
                bRes = super.onOptionsItemSelected(item);
                break;
        }
        return bRes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes every row's tag is an IFeedViewHolder holding the row's FeedItem.
        IFeedViewHolder holder = (IFeedViewHolder) view.getTag();
        // Split alert items do nothing. Other items switch to the map tab and move the camera to
        // the item's place at zoom 14.
        if(!holder.getFeedItem().isSplitAlert()){
            mTabHost.setCurrentTab(1);
            LatLng latLng = new LatLng(holder.getFeedItem().getPlaceLatitude(),holder.getFeedItem().getPlaceLongitude());
            // mMap can still be null if the map fragment returned no map, in which case only the
            // tab changes.
            if (mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
            }
        }
    }

    private void setActionBar() {
        // Re-reads mUser from the intent before using it for the title.
        if(getIntent() != null) mUser = getIntent().getParcelableExtra(USER_VIEWED);
        final ActionBar actionBar = this.getSupportActionBar();
        // 0xff000000 is opaque black, with the alpha byte set to ff.
        actionBar.setBackgroundDrawable(new ColorDrawable(0xff000000));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The title flag is left out, so only the home icon and the custom view with the user's
        // name are shown.
        int displayOptions = ActionBar.DISPLAY_SHOW_HOME
            | ActionBar.DISPLAY_SHOW_CUSTOM;
        actionBar.setDisplayOptions(displayOptions);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.action_back_arrow);
        actionBar.setCustomView(R.layout.avoid_friends_action_bar_view);
        mActionBarText = (TextView) actionBar.getCustomView().findViewById(
                R.id.title);
        mActionBarText.setText(mUser.getUserInfo().getName());
    }

    @Override
    public void onClick(View v) {
	// One Intent serves both buttons. Each branch starts its target activity and then finishes
	// this screen.
	Intent data = new Intent();
	switch (v.getId()) {
	    case R.id.add_people_btn:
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
        // Lazy setup: as long as mMap is null, each onResume repeats the fragment lookup and
        // creates a new MapManager.
        if (mMap == null) {
            mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.other_profile_map);
            mMap = mMapFragment.getMap();
            mMapManager = new MapManager(mMap, this, null, mUser.getUserInfo());
        }
        // Styling and the data draw run only once a map is available, and they repeat on every
        // later onResume.
        if (mMap != null) {
            setUpMap();
        }
    }

    private void killOldMap() {
        SupportMapFragment m = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.other_profile_map);
        if (m != null) {
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss lets the removal go through even though this runs from
            // onDestroy, after the activity's state may already have been saved.
            fm.beginTransaction().remove(m).commitAllowingStateLoss();
        }
    }

    private void setUpMap() {
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Uses the same empty-string and null arguments as onFeedsUpdated.
        mMapManager.reloadAndRedrawAllData("", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();
        // Builds the map here rather than in onCreate, so mMapManager appears only from this point
        // on.
        setUpMapIfNeeded();
    }

    @Override
    public void onDestroy() {
        Log.d("UserProfileActivity", "onDestroyView");
        // Clearing these makes the null checks in the feed listener skip list updates for
        // callbacks that arrive late.
        mFeedDataListener = null;
        mFeedsPullToRefreshLv = null;
        killOldMap();
        super.onDestroy();
    }

    @Override
    public void onTabChanged(String tabId) {
        // Matches the tag given in createTab. The selected tab gets red text and the selected
        // indicator; the other gets white text and the unselected one.
        if (tabId.equals("Activity")) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0)
                    .findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.red));

            TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1)
                    .findViewById(android.R.id.title);
            tv1.setTextColor(getResources().getColor(R.color.white));

            mTabHost.getTabWidget().getChildAt(0)
                    .setBackgroundResource(R.drawable.avoid_tab_indicator);

            mTabHost.getTabWidget().getChildAt(1)
                    .setBackgroundResource(R.drawable.avoid_tab_indicator_unselected);
        } else {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0)
                    .findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.white));

            TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1)
                    .findViewById(android.R.id.title);
            tv1.setTextColor(getResources().getColor(R.color.red));

            mTabHost.getTabWidget().getChildAt(0)
                    .setBackgroundResource(
                            R.drawable.avoid_tab_indicator_unselected);
            mTabHost.getTabWidget().getChildAt(1)
                    .setBackgroundResource(R.drawable.avoid_tab_indicator);
        }
    }

}
