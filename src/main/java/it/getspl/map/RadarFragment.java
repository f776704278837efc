/*
 * Runs the radar screen: a map showing the user's position, nearby tracked markers, saved places
 * and heatmap clusters, plus a scan animation and warning banners. The lifecycle sets the required
 * call order: onCreateView builds the dialogs, timer, handler and scan view, onActivityCreated
 * attaches the map fragment, onStart takes the map and builds the MapManager, and onResume relies
 * on that manager existing. A repeating timer posts messages to a main-thread Handler, which
 * uploads the position, reloads data and redraws when nothing is scanning. Positions arrive from
 * the Android LocationManager, the location library callback and stored settings, and every path
 * stores them in SplitSettings. The MapManager and BannerManager hold most of the shared map
 * state.
 */
package it.getspl.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.dangerzone.DangerZoneActivity;
import it.getspl.main.HomeActivity;
import it.getspl.main.SlidingMenuFragment;
import it.getspl.main.SplitApplication;
import it.getspl.map.heatmaps.HeatmapMarker;
import it.getspl.map.savedplace.SavedPlaceMarker;
import it.getspl.model.DataListener;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.utils.DispatchUtils;
import it.getspl.utils.LocationUtils;
import it.getspl.views.ScanView;
import it.getspl.views.ScanViewListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives map cluster clicks, button clicks, scan start and finish events from ScanView, and
 * location results from the location library. All of them feed the single MapManager.
 */
public class RadarFragment extends SlidingMenuFragment implements
        View.OnClickListener,
        ClusterManager.OnClusterClickListener<SplitMarker>,
        ClusterManager.OnClusterInfoWindowClickListener<SplitMarker>,
        ClusterManager.OnClusterItemClickListener<SplitMarker>,
        ClusterManager.OnClusterItemInfoWindowClickListener<SplitMarker>,
        ScanViewListener,
        IKLFoundLocation {

    /**
     * Holds the most recently constructed instance so other code can reach the radar without a
     * fragment lookup. It is overwritten by each new construction and never cleared here.
     */
    private static RadarFragment sInstance;

    public RadarFragment() {
        sInstance = this;
    }

    public static RadarFragment getInstance(){
        return sInstance;
    }

    /**
     * Request code passed to startActivityForResult when a saved place is opened. Its result is
     * handled in onActivityResult.
     */
    public static final int ACTION_REQUEST_KEY = 6;
    /**
     * Extra read in onActivityResult; -1 stands for absent. START_SCAN and ADD_USER_TO_AVOID are
     * the values acted on.
     */
    public static final String ACTION_RESULT_KEY = "ACTION_RESULT_KEY";
    public static final String BROADCAST_NOTIFICATION_ACTION = "it.getspl.map.broadcast_notification_action";
    public static final String BROADCAST_SHOW_HEAT_MAP_BANNER = "it.getspl.map.broadcast_show_heat_map_banner";
    /**
     * START_SCAN and NOTIFICATION_REQUEST are the flags scan() switches on. START_SCAN shows the
     * scan dialog and animation, and NOTIFICATION_REQUEST shows only the progress dialog.
     */
    public static final int START_SCAN = 1;
    public static final int NOTIFICATION_REQUEST = 4;
    public static final int ADD_USER_TO_AVOID = 5;
    /**
     * Message code posted to mUpdateMapHandler by the timer and by updateMap().
     */
    public static final int UPDATE_MAP = 10;
    public static final String SHOW_PROGRESS_DIALOG = "SHOW_PROGRESS_DIALOG";
    public static final String MOVE_CAMERA_ON_FEED = "MOVE_CAMERA_ON_FEED";
    private GoogleMap mMap;
    private MapManager mMapManager;
    private BannerManager mBannerManager;
    private TransparentSupportMapFragment mSupportMapFragment;
    private LocationManager mLocationManager;
    private Dialog mScanDialog;
    private Dialog mFirstShowMapDialog;
    private Dialog mAlmostThere;
    private ScanView mScanView;
    private Button mCancelBtn;
    private Button mOkBtn;
    private Button mScanBtn;
    private BroadcastReceiver mBroadcastReceiver;
    private CountDownTimer mUpdateMapCountDownTimer;
    private Button mAddPeopleBtn;
    private AlertDialog mCantDeterminatLocationDialog;
    private TextView mMessage;
    private View mRoot;
    private ProgressDialog mProgressDialog;
    /**
     * Intent whose extras (need_scan or a concrete danger zone place) setUpMap consumes. Each
     * extra is removed after use so a later onStart does not repeat the scan.
     */
    private Intent mIntentData;
    private Handler mUpdateMapHandler;
    /**
     * True between onResume and onPause. showAvoidPopup shows banners only while it is set.
     */
    private boolean isActivityOnTop = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Captured here because getMyLocation, waitLocation and the timeout runnable all use it
        // after the view exists.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mRoot = inflater.inflate(R.layout.radar_fragment, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        // Both first-run dialogs exist only when this flag is set at view creation. setUpMap shows
        // mAlmostThere under the same flag.
        if (SplitSettings.isFirstShowMap()) {
            createFirstShowMapDialog();
            createYoureAlmostThere();
        }

        mBannerManager = new BannerManager(getActivity(), mRoot);

        // The timer's tick sends to mUpdateMapHandler, so the handler must exist before onStart
        // starts the timer. Both are created here, before that point.
        createCountDownTimer();

        createUpdateMapHandler();

        mScanView = new ScanView(getActivity());
        mScanBtn = (Button) mRoot.findViewById(R.id.scan_btn);
        mScanView.setScanViewListener(this);

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            getResources().getDimensionPixelSize(resourceId);
        }

        // Non-cancelable so the back key cannot dismiss the scan animation. finishScan is what
        // dismisses it.
        mScanDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mScanDialog.setCancelable(false);
        mScanDialog.setContentView(mScanView);

        mAddPeopleBtn = (Button) mRoot.findViewById(R.id.add_people_btn);

        mScanBtn.setOnClickListener(this);
        mAddPeopleBtn.setOnClickListener(this);

        createCantDeterminatLocationDialog();
    }

    /**
     * Chooses the tick period in seconds, then wraps it in a one-hour timer that restarts itself.
     * Example: avoided 60 and strangers 30 gives 30, because both are nonzero and avoided is
     * larger. Avoided 20 and strangers 40 gives 20 through the second branch. Avoided 0 keeps the
     * default of 30.
     */
    private void createCountDownTimer() {
        int period = 30;
        if (ProfileSettings.getMinAvoidedAroundRefreshInterval() > ProfileSettings.getMinStrangersAroundRefreshInterval()
                && ProfileSettings.getMinAvoidedAroundRefreshInterval() != 0 && ProfileSettings.getMinStrangersAroundRefreshInterval() != 0) {
            period = ProfileSettings.getMinStrangersAroundRefreshInterval();
        } else if (ProfileSettings.getMinAvoidedAroundRefreshInterval() != 0) {
            period = ProfileSettings.getMinAvoidedAroundRefreshInterval();
        }

        // The one-hour total is 3,600,000 ms and the interval is period * 1000, so 30 gives a tick
        // every 30,000 ms. onFinish restarts the timer, so ticks continue until onStop cancels it.
        mUpdateMapCountDownTimer = new CountDownTimer(3600000, period * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mUpdateMapHandler.sendEmptyMessage(UPDATE_MAP);
            }

            @Override
            public void onFinish() {
                mUpdateMapCountDownTimer.start();
            }
        };
    }

    private void createUpdateMapHandler() {
        // Created with no Looper argument, so it binds to the thread running onCreateView (the
        // main thread). That lets timer ticks and updateMap() touch views safely.
        mUpdateMapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_MAP:
                        backgroundUpdateData ();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reloads map data and redraws, skipping both the reload and the redraw if a scan is running
     * when either step starts. The target count is taken before the reload and compared
     * afterwards. Any change, growth or shrink, triggers the avoid popup at the last stored
     * position.
     */
    private void backgroundRedrawData() {
        if (!mScanView.isScan()) {
            final int targetCount = mMapManager.getTargetData().size();
            mMapManager.reloadAll(null, new DataListener<Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onReceive(Boolean data) {
                    if (data) {
                        if (!mScanView.isScan()) {
                            mMapManager.redrawAll();

                            // Example: 2 targets before the reload and 3 after differ, so the
                            // banners are re-evaluated. An unchanged count leaves them alone.
                            if (targetCount != mMapManager.getTargetData().size()) {
                                double lat = SplitSettings.getLastMyPositionLatitude();
                                double lng = SplitSettings.getLastMyPositionLongitude();
                                showAvoidPopup(lat, lng);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable spiceException) {

                }
            });
        }
    }

    /**
     * One timer step. It needs a known position and no active scan, sends the position with an
     * empty place ID and the false flag, and on a true response chains into backgroundRedrawData.
     */
    private void backgroundUpdateData() {
        if (mMapManager.getMyPosition() != null) {
            if (!mScanView.isScan()) {
                SplitApplication.getModelHolder().getMapDataManager().updateLocationData("", mMapManager.getMyPosition(), new DataListener<Boolean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onReceive(Boolean data) {
                        if (data) {
                            backgroundRedrawData();
                        }
                    }

                    @Override
                    public void onError(Throwable spiceException) {

                    }
                }, false);
            }
        }
    }

    /**
     * The dimmed background is alpha 150 of 255 over black. The hint button closes the dialog,
     * clears the first-run flag so setUpMap skips the dialogs next time, and then starts locating
     * the user.
     */
    private void createFirstShowMapDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_map_first_time, null);
        view.setBackgroundColor(Color.argb(150, 0, 0, 0));
        Button hintBtn = (Button) view.findViewById(R.id.hint_btn);
        hintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstShowMapDialog.dismiss();
                SplitSettings.setIsFirstShowMap(false);
                findMyPosition();
            }
        });

        mFirstShowMapDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mFirstShowMapDialog.setCancelable(false);
        mFirstShowMapDialog.setContentView(view);
    }

    /**
     * Both the close icon and the got-it button share one listener. It closes this dialog and
     * opens mFirstShowMapDialog, so the two first-run dialogs always appear in that order.
     */
    private void createYoureAlmostThere() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.almost_there, null);
        Button hintBtn = (Button) view.findViewById(R.id.gotit_btn);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlmostThere.dismiss();
                mFirstShowMapDialog.show();
            }
        };
        closeBtn.setOnClickListener(listener);
        hintBtn.setOnClickListener(listener);

        // The Holo light dialog theme is only used from Honeycomb on. Older versions fall back to
        // the default dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAlmostThere = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            mAlmostThere = new Dialog(getActivity());
        }

        mAlmostThere.setCancelable(false);
        mAlmostThere.setContentView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is a child fragment, so it goes through the child manager. Reusing an already
        // added one avoids stacking a second map when the activity is recreated.
        FragmentManager fragmentManager = getChildFragmentManager();
        mSupportMapFragment = (TransparentSupportMapFragment) fragmentManager.findFragmentById(R.id.map_container);
        // Check to see if we have retrieved the map fragment.
        if (mSupportMapFragment == null || !mSupportMapFragment.isAdded()) {
            // Create the map fragment.
            mSupportMapFragment = new TransparentSupportMapFragment();
            // executePendingTransactions applies the replace synchronously. The fragment is
            // therefore attached before onStart calls getMap on it.
            fragmentManager.beginTransaction().replace(R.id.radar_map_container, mSupportMapFragment).commit();
            // Wait until the fragment is loaded.
            fragmentManager.executePendingTransactions();
        }
    }

    private void showProgressDialog() {
        // A dialog that is not showing is replaced by a fresh one rather than reused. If one is
        // already showing, the same instance is shown again.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = createProgressDialog();
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any fix hides the progress dialog and goes through foundMyLocation. A disabled provider,
     * OUT_OF_SERVICE or TEMPORARILY_UNAVAILABLE hides it and offers the retry dialog. AVAILABLE
     * and provider-enabled events do nothing.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            hideProgressDialog();
            if (location != null) {
                LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                foundMyLocation(myPosition);
            } else {
                showErrorDialog();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            hideProgressDialog();
            showErrorDialog();
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    hideProgressDialog();
                    showErrorDialog();
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    hideProgressDialog();
                    showErrorDialog();
                    break;
            }
        }
    };

    /**
     * Tries sources in order: the last known fix from the best enabled provider (default
     * Criteria), then the stored coordinates if both are nonzero. With location off it only shows
     * the retry dialog. In the other case it still starts waitLocation, which does nothing once
     * SplitSettings reports a location found.
     */
    private void getMyLocation() {
        Criteria criteria = new Criteria();
        String provider = mLocationManager.getBestProvider(criteria,
                true);
        Location location = mLocationManager.getLastKnownLocation(provider);
        if (!LocationUtils.isLocationOn(getActivity())) {
            showErrorDialog();
        } else {
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                foundMyLocation(latLng);
                hideProgressDialog();
            } else if (SplitSettings.getLastMyPositionLatitude() != 0 && SplitSettings.getLastMyPositionLongitude() != 0) {
                LatLng latLng = new LatLng(SplitSettings.getLastMyPositionLatitude(), SplitSettings.getLastMyPositionLongitude());
                foundMyLocation(latLng);
                hideProgressDialog();
            }

            if (mCantDeterminatLocationDialog != null) {
                waitLocation();
            }
        }
    }

    /**
     * Requests GPS updates (at least 5000 ms and 100 m apart) and gives them 10,000 ms. The
     * timeout removes the listener and hides the progress dialog. It then shows the retry dialog
     * if still no location was found, or schedules the server upload if one was.
     */
    private void waitLocation() {
        if (!SplitSettings.isLocationFound()) {
            showProgressDialog();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLocationManager.removeUpdates(mLocationListener);
                    hideProgressDialog();

                    if (!SplitSettings.isLocationFound()) {
                        showErrorDialog();
                    } else {
                        periodicallyUpdateLocationOnServer();
                    }
                }
            }, 10000);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100f, mLocationListener);
        }
    }

    private void periodicallyUpdateLocationOnServer() {
        // Waits until the stored next-upload time. Example: a time 240,000 ms ahead gives that
        // delay, while a past time gives 0 and runs on the next loop. This posts only a single
        // upload of the stored coordinates.
        long delay = Math.max(0L, SplitSettings.getUpdateLocationOnServerTime() - System.currentTimeMillis());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LatLng coord = new LatLng(SplitSettings.getLastMyPositionLatitude(), SplitSettings.getLastMyPositionLongitude());
                SplitApplication.getModelHolder().getAccountManager().updateLocation(coord, null);
            }
        }, delay);
    }

    /**
     * Showing a dialog needs a live window, so it is skipped when the fragment is detached or its
     * activity is finishing.
     */
    private void showErrorDialog() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (mCantDeterminatLocationDialog != null) {
                    mCantDeterminatLocationDialog.show();
                }
            }
        }
    }

    /**
     * Stores the position first, so later reads of SplitSettings see it even if the map is not
     * ready. Then it updates each component that exists: scan view, marker plus server upload, and
     * a camera move at zoom 15.
     */
    public void foundMyLocation(LatLng latLng) {
        SplitSettings.setLastMyPositionLatitude(latLng.latitude);
        SplitSettings.setLastMyPositionLongitude(latLng.longitude);
        if (mScanView != null) {
            mScanView.setMyPosition(latLng);
        }
        if (mMapManager != null) {
            mMapManager.createMyLocationMarker(latLng);
            SplitApplication.getModelHolder().getAccountManager().updateLocation(mMapManager.getMyPosition(), null);
        }
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    public ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.loading));
        return dialog;
    }

    /**
     * Reuses the delete-place layout, retitled and relabelled as try again and cancel. Both
     * buttons route to onClick through this fragment.
     */
    private void createCantDeterminatLocationDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(R.layout.delete_place_dialog, null);

        mMessage = (TextView) dialogView.findViewById(R.id.title_txt);
        mMessage.setText(R.string.location_cant_determination);
        mMessage.setTextSize(16);

        mOkBtn = (Button) dialogView.findViewById(R.id.yes_btn);
        mCancelBtn = (Button) dialogView.findViewById(R.id.no_btn);

        mOkBtn.setText(R.string.try_again);
        mCancelBtn.setText(R.string.cancel);

        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        mCantDeterminatLocationDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setView(dialogView)
                .create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandeled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;
            default:
                isHandeled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandeled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void scanRequest(int flag) {
        scanRequest(null, flag);
    }

    /**
     * Centers the map at zoom 15 on the place, or on the user when place is null, and clears the
     * markers. The scan itself is posted to the main thread, so it runs after the current callback
     * returns.
     */
    private void scanRequest(final Place place, final int flag) {
        if (place != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLatitude(), place.getLongitude()), 15));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMapManager.getMyPosition(), 15));
        }

        hideMarkers();
        DispatchUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                scan(place, flag);
            }
        });
    }

    /**
     * Does nothing without a known position or while a scan runs. The place ID is empty for a scan
     * of the user's own position.
     */
    private void scan(final Place place, final int flag) {
        if (mMapManager.getMyPosition() != null) {
            if (!mScanView.isScan()) {
                String placeID;
                if (place != null) {
                    placeID = place.getPlaceID();
                } else {
                    placeID = "";
                }

                final String placeId = placeID;
                SplitApplication.getModelHolder().getMapDataManager().updateLocationData(placeID, mMapManager.getMyPosition(), new DataListener<Boolean>() {
                    @Override
                    public void onStart() {
                        // onStart picks the UI by flag. START_SCAN shows the scan dialog and
                        // starts the animation at the place (true) or at the user (false).
                        // NOTIFICATION_REQUEST shows only the progress dialog.
                        switch (flag) {
                            case START_SCAN:
                                if (getActivity() != null) {
                                    if (!getActivity().isFinishing()) {
                                        mScanDialog.show();
                                    }
                                }
                                if (place != null) {
                                    mScanView.start(new LatLng(place.getLatitude(), place.getLongitude()), true);
                                } else {
                                    mScanView.start(mMapManager.getMyPosition(), false);
                                }
                                break;
                            case NOTIFICATION_REQUEST:
                                showProgressDialog();
                                break;
                        }
                    }

                    @Override
                    public void onReceive(Boolean data) {
                        // The response value is not checked. Any reply reloads data for the same
                        // place ID, and stopScan runs whether that reload succeeds or fails.
                        mMapManager.reloadAll(placeId, new DataListener<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onReceive(Boolean data) {
                                mScanView.stopScan();
                            }

                            @Override
                            public void onError(Throwable spiceException) {
                                mScanView.stopScan();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable spiceException) {
                        // The error path undoes what onStart showed for the same flag: it stops
                        // the animation for START_SCAN and hides the progress dialog for
                        // NOTIFICATION_REQUEST.
                        switch (flag) {
                            case START_SCAN:
                                mScanView.stopScan();
                                break;
                            case NOTIFICATION_REQUEST:
                                hideProgressDialog();
                                break;
                        }

                        Log.e("AvoidedAround", "Failed to load avoided around.");
                    }
                }, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_people_btn:
                Intent intent = new Intent(getActivity(), AvoidActivity.class);
                intent.putExtra("is_intro", false);
                intent.putExtra("is_add_people_pressed", true);
                startActivity(intent);
                break;
            case R.id.scan_btn:
                // A scan needs a position. Without one the user gets the retry dialog instead.
                if (mMapManager.getMyPosition() == null) {
                    showErrorDialog();
                    return;
                }
                // Both buttons stay disabled until finishScan re-enables them, which blocks a
                // second scan request while one is in progress.
                mScanBtn.setEnabled(false);
                mAddPeopleBtn.setEnabled(false);
                scanRequest(START_SCAN);
                break;
            case R.id.yes_btn:
                // "Try again" closes the prompt, then restarts the location lookup.
                mCantDeterminatLocationDialog.dismiss();
                getMyLocation();
                break;
            case R.id.no_btn:
                mCantDeterminatLocationDialog.dismiss();
                break;
        }
    }

    /**
     * The MapManager is built once with whatever mMap holds and registers this fragment for all
     * four SplitMarker cluster events. Setup itself runs only when a map exists.
     */
    private void setUpMapIfNeeded(boolean refresh) {
        // Do a null check to confirm that we have not already instantiated the map manager.
        if (mMapManager == null) {
            mMapManager = new MapManager(mMap, getActivity(), mRoot, null);
            mMapManager.getInfoWindowManager().setFragmentManager(getActivity().getSupportFragmentManager());
            mMapManager.setOnClusterClickListener(this);
            mMapManager.setOnClusterInfoWindowClickListener(this);
            mMapManager.setOnClusterItemClickListener(this);
            mMapManager.setOnClusterItemInfoWindowClickListener(this);
        }
        if (mMap != null) {
            Log.w("onResume","setUpMap");
            setUpMap(refresh);
        }
    }

    /**
     * Without a marker position it runs the full lookup. Otherwise it only re-centers on the
     * stored coordinates.
     */
    private void findMyPosition() {
        if (mMapManager.getMyPosition() == null) {
            getMyLocation();
        } else {
            getLastMyLocation();
        }
    }

    public void setIntentData(Intent intentData) {
        mIntentData = intentData;
    }

    /**
     * refresh is true only on the first onStart that obtains the map. That pass configures the map
     * UI, starts the first-run dialogs or the locate step, and installs the saved-place and
     * heatmap click listeners. The data reload and the intent handling run on every call.
     */
    private void setUpMap(boolean refresh) {
        if (refresh) {
            mScanView.setMap(mMap);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            if (SplitSettings.isFirstShowMap()) {
                mAlmostThere.show();
            } else {
                findMyPosition();
            }

            // Opening a saved place uses a request code, so a scan or add-people choice made there
            // comes back through onActivityResult. Returning true marks the click as handled.
            mMapManager.getSavedPlaceClusterManager().setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<SavedPlaceMarker>() {
                @Override
                public boolean onClusterItemClick(SavedPlaceMarker savedPlaceMarker) {
                    Intent intent = new Intent(getActivity(), DangerZoneActivity.class);
                    intent.putExtra("it.getspl.CONCRETE_DANGER_ZONE", savedPlaceMarker.getPlace());
                    startActivityForResult(intent, ACTION_REQUEST_KEY);
                    return true;
                }
            });

            mMapManager.getHeatClusterManager().setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<HeatmapMarker>() {
                @Override
                public boolean onClusterItemClick(HeatmapMarker heatmapMarker) {
                    mBannerManager.hideAll();
                    List<HeatmapMarker> list = new ArrayList<>();
                    list.add(heatmapMarker);
                    mMapManager.getInfoWindowManager().showHeatmapInfoWindow(list);
                    return true;
                }
            });

            mMapManager.getHeatClusterManager().setOnClusterClickListener(new ClusterManager.OnClusterClickListener<HeatmapMarker>() {
                @Override
                public boolean onClusterClick(Cluster<HeatmapMarker> cluster) {
                    mBannerManager.hideAll();
                    // The set drops duplicate markers within the cluster before they are copied to
                    // the list for the info window.
                    Set<HeatmapMarker> list = new HashSet<>();
                    for (HeatmapMarker heatmapMarker : cluster.getItems()) {
                        list.add(heatmapMarker);
                    }
                    mMapManager.getInfoWindowManager().showHeatmapInfoWindow(new ArrayList<>(list));
                    return true;
                }
            });
        }

        mMapManager.reloadAndRedrawAllData(null, null);
        if (mIntentData != null) {
            // need_scan takes precedence. A danger zone place in the same intent is left in the
            // extras for a later call.
            if (mIntentData.getBooleanExtra("need_scan", false)) {
                mIntentData.removeExtra("need_scan");
                scanRequest(START_SCAN);
            } else if (mIntentData.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE") != null) {
                Place place = mIntentData.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE");

                if (place != null) {
                    mIntentData.removeExtra("it.getspl.CONCRETE_DANGER_ZONE");

                    LatLng lnt = new LatLng(place.getLatitude(), place.getLongitude());
                    scanRequest(place, START_SCAN);
                    Log.d("Place","Scan place at: " + place.getLatitude() + " : " + place.getLongitude());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityOnTop = true;

        // Location off shows the retry dialog and skips both the wait and the upload. mMapManager
        // must already exist from onStart, since the check below dereferences it.
        if (!LocationUtils.isLocationOn(getActivity())) {
            showErrorDialog();
        } else {
            waitLocation();
            periodicallyUpdateLocationOnServer();
        }

        if (mMapManager.getMyPosition() != null) {
            // The marker is moved to the stored position only when both latitude and longitude
            // differ from it. The new point is then sent to the server.
            if (mMapManager.getMyPosition().latitude != SplitSettings.getLastMyPositionLatitude() && mMapManager.getMyPosition().longitude != SplitSettings.getLastMyPositionLongitude()) {
                double latitude = SplitSettings.getLastMyPositionLatitude();
                double longitude = SplitSettings.getLastMyPositionLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                mScanView.setMyPosition(latLng);
                mMapManager.refreshMyLocation(latLng);

                SplitApplication.getModelHolder().getAccountManager().updateLocation(latLng, null);
            }
        }
        SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.RADAR);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelled here and restarted in onStart, so map refreshes only tick while the fragment
        // is started.
        mUpdateMapCountDownTimer.cancel();

        // Pairs with the registration in onStart. Each start creates a new receiver, and this
        // removes it.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        // Restores the location library's interval to the foreground setting. onStart sets it to 3
        // while the radar is visible.
        KLLocation.setPeriodicMinimumTimeInterval(getActivity(), ProfileSettings.getUpdateLocationTimeInForground());
        Log.w("RadarFragment","RadarFragment.onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        mUpdateMapCountDownTimer.start();

        // The map is fetched only once. Later starts reuse it and skip the one-time setup in
        // setUpMap.
        if (mMap == null) {
            mMap = mSupportMapFragment.getMap();
            setUpMapIfNeeded(true);
        } else {
            setUpMapIfNeeded(false);
        }
        registerBroadcastReceiver();
        KLLocation.setPeriodicMinimumTimeInterval(getActivity(), 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityOnTop = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapManager != null) {
            mMapManager.release();
        }
    }

    /**
     * Re-centers on the stored coordinates at zoom 15 and updates the scan view and marker. A zero
     * in either coordinate counts as nothing stored, and the call then does nothing.
     */
    private void getLastMyLocation() {
        if (SplitSettings.getLastMyPositionLatitude() != 0 && SplitSettings.getLastMyPositionLongitude() != 0) {
            double latitude = SplitSettings.getLastMyPositionLatitude();
            double longitude = SplitSettings.getLastMyPositionLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            Log.e("", latLng.toString());
            mScanView.setMyPosition(latLng);
            mMapManager.createMyLocationMarker(latLng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    @Override
    public boolean onClusterClick(final Cluster<SplitMarker> WhoWithDataCluster) {
        mBannerManager.hideAll();
        Collection<SplitMarker> items = WhoWithDataCluster.getItems();
        List<GetWhoWithData> getWhoWithDataList = new ArrayList<>();

        for (SplitMarker item : items) {
            getWhoWithDataList.add(item.getGetWhoWithData());
        }

        if (mMapManager.getInfoWindowManager().isClusterInfoWindowVisible()) {
            mMapManager.getInfoWindowManager().hide();
        } else {
            mMapManager.getInfoWindowManager().changeInfoWindowAdapter(getWhoWithDataList, SplitMarker.CLUSTER_INFO_WINDOW, WhoWithDataCluster.getPosition());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(WhoWithDataCluster.getPosition(), mMap.getCameraPosition().zoom), 200, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }

        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<SplitMarker> clusterMarkerCluster) {

    }

    @Override
    public boolean onClusterItemClick(SplitMarker WhoWithDataClusterMarker) {
        mBannerManager.hideAll();
        if (WhoWithDataClusterMarker.getGetWhoWithData() != null) {
            if (WhoWithDataClusterMarker.getGetWhoWithData().getWhoWithUsers().size() > 0) {
                if (!SplitSettings.isWhoWithPosted()) {
                    WhoWithDataClusterMarker.setMarkerType(SplitMarker.GET_WHO_WITH_INFO_WINDOW);
                } else {
                    WhoWithDataClusterMarker.setMarkerType(SplitMarker.USER_IS_WITH_AFTER_GET_FUTURE);
                }
            }
        }
        List<GetWhoWithData> getWhoWithDataList = new ArrayList<>();
        getWhoWithDataList.add(WhoWithDataClusterMarker.getGetWhoWithData());
        mMapManager.getInfoWindowManager().changeInfoWindowAdapter(getWhoWithDataList, WhoWithDataClusterMarker.getMarkerType(), WhoWithDataClusterMarker.getPosition());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMapManager.getInfoWindowManager().getCameraPositionForUserWithAfterGetFuture(WhoWithDataClusterMarker.getPosition()), mMap.getCameraPosition().zoom), 200, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(SplitMarker clusterMarker) {

    }

    /**
     * Returns the Instagram user name when that account is logged in, otherwise an empty string
     * for the banners.
     */
    private String getMyName() {
        String myName = "";

        if (SocialManager.getInstance().getInstagram().hasLogged()) {
            myName = SocialManager.getInstance().getInstagram().getUserData().getUserName();
        }

        return myName;
    }

    @Override
    public void startScan() {
        hideMarkers();
    }

    /**
     * INVISIBLE keeps the buttons' layout space while the scan hides them. finishScan makes them
     * VISIBLE again.
     */
    private void hideMarkers() {
        mScanBtn.setVisibility(View.INVISIBLE);
        mAddPeopleBtn.setVisibility(View.INVISIBLE);

        mMapManager.getInfoWindowManager().hide();
        mMapManager.clearAll();
        mBannerManager.hideAll();
    }

    @Override
    public void finishScan(double lat, double lon) {
        mMapManager.redrawAll();
        mMapManager.setMyLocationMarkerVisible(true);
        mScanDialog.dismiss();

        mScanBtn.setVisibility(View.VISIBLE);
        mScanBtn.setEnabled(true);
        mAddPeopleBtn.setVisibility(View.VISIBLE);
        mAddPeopleBtn.setEnabled(true);

        showAvoidPopup(lat, lon);
    }

    /**
     * Counts target markers within the alert radius of the given point. Location.distanceBetween
     * writes meters into results[0]. Example: radius 500 with targets at 300 m and 800 m leaves
     * one in range. Zero in range shows coast-is-clear, except the very first time, when only the
     * flag is cleared. One in range shows the more-alerts banner, and several show the user-count
     * banner.
     */
    private void showAvoidPopup(double lat, double lon) {
        // Skipped while another activity covers this one, since isActivityOnTop is cleared in
        // onPause.
        if (isActivityOnTop) {
            List<SplitMarker> targetMarkers = mMapManager.getTargetData();

            if (targetMarkers == null) {
                targetMarkers = new ArrayList<>();
            }

            List<SplitMarker> availableMarkers = new ArrayList<>();
            boolean anyTargetDataInRange = false;
            for (SplitMarker clusterMarker : targetMarkers) {
                float[] results = new float[3];
                LatLng latLng = clusterMarker.getPosition();
                Location.distanceBetween(lat, lon, latLng.latitude, latLng.longitude, results);
                if (results[0] <= ProfileSettings.getAlertRadius()) {
                    anyTargetDataInRange = true;
                    availableMarkers.add(clusterMarker);
                }
            }

            if (anyTargetDataInRange == false
                    || availableMarkers.size() == 0) {
                if (SplitSettings.isFirstCoastIsClear()) {
                    SplitSettings.setIsFirstCoastIsClear(false);
                } else {
                    mMapManager.getInfoWindowManager().hide();
                    mBannerManager.showCoastIsClear();
                }
            } else if (availableMarkers.size() == 1) {
                mMapManager.getInfoWindowManager().hide();
                mBannerManager.showWarnYourFriendsWithMoreAlerts(availableMarkers, getMyName());
            } else if (availableMarkers.size() > 1) {
                mMapManager.getInfoWindowManager().hide();
                mBannerManager.showWarnYourFriendsWithUserCount(availableMarkers, getMyName());
            }
        }
    }

    public void updateMap() {
        // Public entry for the same refresh the timer triggers, routed through the handler onto
        // its thread.
        mUpdateMapHandler.sendEmptyMessage(UPDATE_MAP);
    }

    public void moveCameraOnFeed(FeedItem feedItem) {
        LatLng latLng = new LatLng(feedItem.getPlaceLatitude(), feedItem.getPlaceLongitude());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14), 200, null);
    }

    /**
     * The scan uses the current marker position, not the given coordinates. Those only set the
     * camera target.
     */
    public void updateMap(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        scan(null, START_SCAN);
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void foundLocation(final KLLocationValue klLocationValue) {
        // The location library may call from another thread, so all view and map work is moved to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCantDeterminatLocationDialog != null) {
                    if (mCantDeterminatLocationDialog.isShowing()) {
                        mCantDeterminatLocationDialog.dismiss();
                    }
                }
                // A zero coordinate is treated as no fix and ignored, but the retry dialog above
                // is dismissed regardless.
                if (klLocationValue.getLatitude() != 0 && klLocationValue.getLongitude() != 0) {
                    LatLng latLng = new LatLng(klLocationValue.getLatitude(), klLocationValue.getLongitude());
                    // The array starts at zero, so with no previous position the distance test
                    // below fails. Only the time condition can then trigger an upload.
                    float [] distanse = new float[3];
                    if (mMapManager.getMyPosition() != null) {
                        Location.distanceBetween(klLocationValue.getLatitude(), klLocationValue.getLongitude(), mMapManager.getMyPosition().latitude, mMapManager.getMyPosition().longitude, distanse);
                    }

                    SplitSettings.setLastMyPositionLatitude(klLocationValue.getLatitude());
                    SplitSettings.setLastMyPositionLongitude(klLocationValue.getLongitude());

                    // Marker and scan view updates are deferred during a scan. The
                    // current-position marker is drawn only when at least one target exists.
                    if (!mScanView.isScan()) {
                        mScanView.setMyPosition(latLng);
                        mMapManager.refreshMyLocation(latLng);
                        List<LatLng> enemyPositions = new ArrayList<>();
                        for (SplitMarker splitMarker : mMapManager.getTargetData()) {
                            enemyPositions.add(splitMarker.getPosition());
                        }

                        if (enemyPositions.size() > 0) {
                            mMapManager.showCurrentPositionMarker(enemyPositions, latLng);
                        }
                    }

                    boolean isUpdateLocationOnServerTime = false;
                    // The upload is due after moving at least the configured distance or once the
                    // stored time has passed. The next time is set to now plus 1*60*10000 =
                    // 600,000 ms.
                    if (distanse[0] >= ProfileSettings.getUpdateLocationDistance() || System.currentTimeMillis() >= SplitSettings.getUpdateLocationOnServerTime()) {
                        isUpdateLocationOnServerTime = true;
                        long addedTime = System.currentTimeMillis() + (1 * 60 * 10000);
                        SplitSettings.setUpdateLocationOnServerTime(addedTime);
                    }

                    boolean isMoveCamera = false;
                    // The camera move and the upload happen only when no info window is visible.
                    // The schedule above is advanced anyway, so a skipped upload waits for the
                    // next due time or distance.
                    if (isUpdateLocationOnServerTime && mMapManager != null && mMapManager.getInfoWindowManager() != null && !mMapManager.getInfoWindowManager().isVisibleAnyInfoWindow()) {
                        isMoveCamera = true;
                    }

                    if (isMoveCamera) {
                        if (mMap != null && !mScanView.isScan()) {
                            // Keeps the current zoom apart from a 0.00001 reduction while
                            // re-centering, and only outside a scan.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom - 0.00001f));
                        }

                        SplitApplication.getModelHolder().getAccountManager().updateLocation(latLng, null);
                    }
                }
            }
        });
    }

    @Override
    public void noLocationFound() {
        showErrorDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent ();
        // The request code is not checked, so any OK result with data goes through these branches.
        // The action key defaults to -1, which falls through to the danger zone place case.
        if (resultCode == Activity.RESULT_OK
                && data != null) {
            if (data.getIntExtra(ACTION_RESULT_KEY, -1) == START_SCAN) {
                scanRequest(START_SCAN);
            } else if (data.getIntExtra(ACTION_RESULT_KEY, -1) == ADD_USER_TO_AVOID) {
                intent.putExtra("is_intro", false);
                intent.putExtra("is_add_people_pressed", true);
                intent.setClass(getActivity(), AvoidActivity.class);
                startActivity(intent);
            } else {
                if (data.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE") != null) {
                    Place place = data.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE");

                    if (place != null) {
                        // The place extra is removed before scanning so the same result data
                        // cannot start a second scan.
                        data.removeExtra("it.getspl.CONCRETE_DANGER_ZONE");

                        LatLng lnt = new LatLng(place.getLatitude(), place.getLongitude());
                        scanRequest(place, START_SCAN);
                        Log.d("Place","Scan place at: " + place.getLatitude() + " : " + place.getLongitude());
                    }
                }
            }
        }
    }

    private void registerBroadcastReceiver() {
        // Action names are compared case-insensitively. The data-updated broadcast runs the same
        // redraw path the timer uses, including its skip during a scan.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BROADCAST_SHOW_HEAT_MAP_BANNER.equalsIgnoreCase(intent.getAction())) {
                    mBannerManager.showHeatMapBanner();
                } else if ("it.getspl.model.MapDataManager.dataUpdated".equalsIgnoreCase(intent.getAction())) {
                    backgroundRedrawData();
                } else if (BROADCAST_NOTIFICATION_ACTION.equalsIgnoreCase(intent.getAction())) {
                    ((HomeActivity)getActivity()).refreshActionBar((((ActionBarActivity) getActivity()).getSupportActionBar()));
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_SHOW_HEAT_MAP_BANNER);
        intentFilter.addAction(BROADCAST_NOTIFICATION_ACTION);
        intentFilter.addAction("it.getspl.model.MapDataManager.dataUpdated");
        // Registered against the activity, so it is only active between onStart and the unregister
        // in onStop.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
