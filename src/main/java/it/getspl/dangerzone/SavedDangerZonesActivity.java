/*
 * Shows the user's saved places in a pull-to-refresh list. getSavedPlace loads them either from a
 * remote receiver or from a local manager, depending on a shared time interval, and every load
 * reports to the one mSavedPlaceDataListener, which updates the description, the adapter and the
 * progress indicators. Tapping a row opens DangerZoneActivity for a result, and onActivityResult
 * turns that result into a HomeActivity or AvoidActivity launch. A long press stores the row
 * position and shows a delete dialog; confirming removes the place locally, reloads the list and
 * sends a delete update to the remote service.
 */
package it.getspl.dangerzone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.avoid.ChangeType;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.map.RadarFragment;
import it.getspl.map.SearchPlacesActivity;
import it.getspl.map.SplitIntervalCache;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.places.add.UpdatePlaceData;
import it.getspl.model.communication.remote.places.add.UpdateSavedPlaceResponse;
import it.getspl.model.communication.remote.places.add.UpdateSavedPlaceTransmitter;
import it.getspl.model.communication.remote.places.receive.SavedPlacesRemoteReceiver;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.List;

/**
 * Activity with the list of saved places
 *
 */
public class SavedDangerZonesActivity extends BaseSplitActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Backs the list; row positions from the list run one ahead of its indices, so onClick
     * subtracts one before calling getItem.
     */
    private PlacesAdapter mPlacesAdapter;
    private PullToRefreshListView mPlacesPullToRefreshLv;

    private Button mActionButton;
    private ProgressBar mFeedProgress;
    /**
     * Shown only while a delete update is being sent, and dismissed by either transmitter
     * callback.
     */
    private ProgressDialog mProgressDialog;
    private TextView mDescription;

    /**
     * Built once in createDeleteDialog; it is closed by the no button or by the listener's
     * onReceive after a reload.
     */
    private AlertDialog mDeleteDialog;
    private Button mOkBtn;
    private Button mCancelBtn;

    /**
     * Row position of the last long press, read later by the yes button to pick the place to
     * delete.
     */
    private int mPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_description_list_fragment);
        // Must run after setContentView, because initView looks up its views in that layout.
        initView();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }


    /**
     * Used to add action bar with custom view for this activity
     *
     * @param menu Option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("split", "SavedDangerZoneFragment.onCreateOptionsMenu");
        // Runs each time the menu is rebuilt, and onResume invalidates the menu, so the custom
        // action bar is applied again on every resume.
        setActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set custom view for action bar in this activity
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // DISPLAY_SHOW_TITLE is not in these flags, so only the home icon and the custom view
        // appear.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setHomeButtonEnabled(true);
        // Taps on this icon arrive as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        actionBar.setIcon(R.drawable.action_back_arrow);
        actionBar.setCustomView(R.layout.saved_dz_action_bar_view);
    }

    /**
     * Create dialog to delete saved place
     */
    private void createDeleteDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.delete_place_dialog, null);
        mOkBtn = (Button) dialogView.findViewById(R.id.yes_btn);
        mCancelBtn = (Button) dialogView.findViewById(R.id.no_btn);

        // Both buttons share this activity's onClick, which tells them apart by view id.
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        mDeleteDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(dialogView)
                .create();
    }

    /**
     * Init view: listener, adapters...
     */
    private void initView() {
        // Creates the dialog before any listener is registered, so a long press always has a
        // dialog to show.
        createDeleteDialog();
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while the delete request is still running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));

        mDescription = (TextView) findViewById(R.id.description);
        mDescription.setText(R.string.empty_saved_places);
        mPlacesPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.item_list);
        mFeedProgress = (ProgressBar) findViewById(R.id.progress);
        // Registered on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mPlacesPullToRefreshLv.getRefreshableView().setOnItemLongClickListener(SavedDangerZonesActivity.this);
        mPlacesPullToRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the inner ListView's own adapter, so the position is used as given
                // rather than shifted by one as in onClick.
                Place place = (Place) mPlacesPullToRefreshLv.getRefreshableView().getAdapter().getItem(position);

                Intent intent = new Intent(SavedDangerZonesActivity.this, DangerZoneActivity.class);
                intent.putExtra("it.getspl.CONCRETE_DANGER_ZONE", place);
                // The child's answer comes back through onActivityResult.
                startActivityForResult(intent, RadarFragment.ACTION_REQUEST_KEY);

            }
        });
        mPlacesAdapter = new PlacesAdapter(this);
        mPlacesPullToRefreshLv.setAdapter(mPlacesAdapter);
        // Add Listener for PullToRefresh
        mPlacesPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /**
             * Called when the Refreshable View has been pulled.
             *
             * @param refreshView The Refreshable View which is now pulled to
             */
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads only when the state is not MANUAL_REFRESHING, so a refresh in that state
                // requests nothing.
                if (refreshView.getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
                    getSavedPlace();
                }
            }
        });

        mActionButton = (Button) findViewById(R.id.action_button);
        mActionButton.setText(R.string.search_more_danger_zones);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so nothing returns from the search screen.
                Intent intent = new Intent(SavedDangerZonesActivity.this, SearchPlacesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Required for receiving of saved places
     */
    private DataListener<List<Place>> mSavedPlaceDataListener = new DataListener<List<Place>>() {
        @Override
        public void onStart() {
            // Shows the separate progress bar only when the pull header is not already showing its
            // own refresh indicator.
            if (null != mPlacesPullToRefreshLv && mPlacesPullToRefreshLv.isRefreshing()) {
            } else {
                mFeedProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceive(List<Place> data) {
            // For example, an empty list leaves the empty_saved_places text, while one or more
            // places switch to the description.
            if (data.size() > 0) {
                mDescription.setText(R.string.saved_place_description);
            } else {
                mDescription.setText(R.string.empty_saved_places);
            }
            mPlacesAdapter.setPlaces(data);
            mPlacesAdapter.notifyDataSetChanged();

            // A confirmed delete reloads through this same listener, so the delete dialog is
            // closed here once fresh data arrives.
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }

            if (null != mPlacesPullToRefreshLv && mPlacesPullToRefreshLv.isRefreshing()) {

            } else {
                mFeedProgress.setVisibility(View.GONE);
            }

            // Called whether or not a pull was in progress, so any pull state ends on each
            // delivery.
            if (null != mPlacesPullToRefreshLv) {
                mPlacesPullToRefreshLv.onRefreshComplete();
            }

        }

        @Override
        public void onError(Throwable spiceException) {
            Log.e("Feeds", "Error on feed receive.");
            if (null != mPlacesPullToRefreshLv && mPlacesPullToRefreshLv.isRefreshing()) {
            } else {
                mFeedProgress.setVisibility(View.GONE);
            }

            if (null != mPlacesPullToRefreshLv) {
                mPlacesPullToRefreshLv.onRefreshComplete();
            }

            ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(SavedDangerZonesActivity.this);
            errorRequestDialog.setData(spiceException, null);
            // The error dialog appears only if ErrorRequestDialog says it is needed and the
            // activity is not finishing.
            if (errorRequestDialog.isNeedShow() && !isFinishing()) {
                errorRequestDialog.show();
            }
        }
    };


    /**
     * Get saved places from cache or from remote service
     */
    private void getSavedPlace() {
        // The next-update time is a static value shared through SplitIntervalCache. The remote
        // service is asked only once the current time passes it, and refreshNextInterval then
        // moves it forward from now. Both branches deliver to the same listener.
        if (System.currentTimeMillis() > SplitIntervalCache.MIN_DANGER_ZONES_UPDATE_INTERVAL_NEXT_ITERATION) {
            SavedPlacesRemoteReceiver savedPlacesRemoteReceiver = new SavedPlacesRemoteReceiver();
            savedPlacesRemoteReceiver.requestData(mSavedPlaceDataListener);
            SplitIntervalCache.refreshNextInterval(2, System.currentTimeMillis());
        } else {
            // Inside the interval, if the local places are not loaded yet, nothing is requested
            // and the listener is never called, so the pull state is ended here.
            if (SplitSettings.isDZLoaded()) {
                // The local manager loads through this activity's LoaderManager.
                SplitApplication.getCacheHolder().getDZManager().requestData(mSavedPlaceDataListener, getSupportLoaderManager());
            } else if (null != mPlacesPullToRefreshLv) {
                mPlacesPullToRefreshLv.onRefreshComplete();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        // Only a RESULT_OK with data is handled. A missing action key reads as -1, and the checks
        // run in order: scan first, then add-to-avoid, then a returned place.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (data.getIntExtra(RadarFragment.ACTION_RESULT_KEY, -1) == RadarFragment.START_SCAN) {
                // Tells HomeActivity to start a scan; this activity stays in the back stack after
                // the launch.
                intent.putExtra("need_scan", true);
                intent.setClass(SavedDangerZonesActivity.this, HomeActivity.class);
                startActivity(intent);
            } else if (data.getIntExtra(RadarFragment.ACTION_RESULT_KEY, -1) == RadarFragment.ADD_USER_TO_AVOID) {
                intent.putExtra("is_intro", false);
                intent.putExtra("is_add_people_pressed", true);
                intent.setClass(SavedDangerZonesActivity.this, AvoidActivity.class);
                startActivity(intent);
            } else if (data.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE") != null) {
                Place place = data.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE");
                intent.putExtra("it.getspl.CONCRETE_DANGER_ZONE", place);
                intent.setClass(SavedDangerZonesActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when the local manager holds more places than the adapter shows. For
        // example, 3 cached against 2 listed triggers a load, while equal counts, or fewer cached
        // after a delete, trigger nothing.
        if (SplitApplication.getCacheHolder().getDZManager().size() > mPlacesAdapter.getCount()) {
            getSavedPlace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again, which reapplies the custom action bar.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                // If local places are not loaded, a yes tap does nothing and the dialog stays
                // open.
                if (SplitSettings.isDZLoaded()) {
                    //mPosition - 1 because list has extra item - header
                    Place place = mPlacesAdapter.getItem(mPosition - 1);
                    // The place is removed locally before the remote update, and the reload that
                    // follows refreshes the list and closes the dialog through the listener.
                    SplitApplication.getCacheHolder().getDZManager().remove(place);
                    SplitApplication.getCacheHolder().getDZManager().requestData(mSavedPlaceDataListener, getSupportLoaderManager());

                    UpdatePlaceData updatePlaceData = new UpdatePlaceData();
                    updatePlaceData.latitude = place.getLatitude();
                    updatePlaceData.longitude = place.getLongitude();
                    updatePlaceData.placeId = place.getPlaceID();
                    updatePlaceData.placeName = place.getName();
                    // Sends the ordinal of ChangeType.DELETE as the action code.
                    updatePlaceData.actionType = ChangeType.DELETE.ordinal();
                    updatePlaceData.address = place.getFormattedAddress();
                    updatePlaceData.iconUrl = place.getPlaceIcon();
                    updatePlaceData.pictureUrl = place.getPlaceImage();

                    // Shown before sending, and dismissed in both onError and onReceive below.
                    mProgressDialog.show();
                    UpdateSavedPlaceTransmitter updateSavedPlaceTransmitter = new UpdateSavedPlaceTransmitter();
                    updateSavedPlaceTransmitter.sendData(updatePlaceData, new DataListener<UpdateSavedPlaceResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e("SavedPlaces", "FAILED TO SAVE PLACE!");
                            mProgressDialog.dismiss();
                            ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(SavedDangerZonesActivity.this);
                            errorRequestDialog.setData(e, null);
                            // The error dialog is shown only when ErrorRequestDialog says it is
                            // needed.
                            if (errorRequestDialog.isNeedShow()) {
                                errorRequestDialog.show();
                            }
                        }

                        @Override
                        public void onReceive(UpdateSavedPlaceResponse updateSavedPlaceResponse) {
                            Log.d("SavedPlaces", "Saved place!");
                            mProgressDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.no_btn:
                mDeleteDialog.dismiss();
                break;
            default:
                break;

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        mDeleteDialog.show();
        // Returning true consumes the long press, so onItemClick does not also open the place.
        return true;
    }
}
