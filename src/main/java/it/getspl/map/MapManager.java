/*
 * Keeps a Google map's three clustered marker layers (tracked users, heatmap feed points with a
 * tile overlay, and saved places) plus the user's own location marker in step with data from the
 * app's model layer. Each layer follows the same two-phase cycle: a reload method fetches or takes
 * injected data, converts it to marker objects, stores the list only when it differs from the
 * previous one, and reports true or false to a DataListener. A redraw method then pushes the
 * stored list into its ClusterManager. Own-location state is read from and written back to the
 * MapData singleton, so it survives across instances.
 */
package it.getspl.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.main.SplitApplication;
import it.getspl.map.arrow.ArrowDirectUtil;
import it.getspl.map.cluster.SplitMarkerRenderer;
import it.getspl.map.heatmaps.HeatmapMarker;
import it.getspl.map.heatmaps.HeatmapRenderer;
import it.getspl.map.heatmaps.HeatmapTileProvider;
import it.getspl.map.infowindow.InfoWindowManager;
import it.getspl.map.savedplace.SavedPlaceMarker;
import it.getspl.map.savedplace.SavedPlaceRenderer;
import it.getspl.model.DataListener;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.model.dao.map.UserAround;
import it.getspl.model.dao.map.UserTarget;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.utils.DispatchUtils;
import it.getspl.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MapManager {
    /**
     * Builds one ClusterManager and renderer per layer on the same map. A single MapListener is
     * registered because GoogleMap keeps only one listener per event type, so that listener
     * forwards each event to all three managers. With a null root no InfoWindowManager is created,
     * and getInfoWindowManager then returns null.
     */
    public MapManager(GoogleMap map, Context context, View root, UserInfo userInfo) {
        mMap = map;
        mContext = context;
        mUserInfo = userInfo;
        mMapData = MapData.getInstance();

        if (root != null) {
            mInfoWindowManager = new InfoWindowManager(map, context, root);
        }

        mTargetClusterManager = new ClusterManager<>(mContext, mMap);
        mTargetClusterManager.setRenderer(new SplitMarkerRenderer(mContext, mMap, mTargetClusterManager));

        mSavedPlaceClusterManager = new ClusterManager<>(mContext, mMap);
        mSavedPlaceClusterManager.setRenderer(new SavedPlaceRenderer(mContext, mMap, mSavedPlaceClusterManager));

        mHeatmapClusterManager = new ClusterManager<>(mContext, mMap);
        mHeatmapClusterManager.setRenderer(new HeatmapRenderer(mContext, mMap, mHeatmapClusterManager));

        mHeatmapTileProvider = new HeatmapTileProvider();

        MapListener listener = new MapListener();

        mMap.setOnCameraChangeListener(listener);
        mMap.setOnMarkerClickListener(listener);
        mMap.setOnInfoWindowClickListener(listener);

        // Restores the own-location options, marker and position left in MapData by an earlier
        // instance, so the marker is not lost when the manager is rebuilt.
        mMyLocationMarkerOptions = mMapData.getMyLocationMarkerOptions();
        mMyLocationMarker = mMapData.getMyLocationMarker();
        mMyPosition = mMapData.getMyPosition();
    }

    private GoogleMap mMap;

    private InfoWindowManager mInfoWindowManager;

    private ClusterManager<SplitMarker> mTargetClusterManager;
    private ClusterManager<SavedPlaceMarker> mSavedPlaceClusterManager;
    private ClusterManager<HeatmapMarker> mHeatmapClusterManager;

    private HeatmapTileProvider mHeatmapTileProvider;
    private TileOverlay mHeatmapTileOverlay;
    private Context mContext;
    private UserInfo mUserInfo;
    private MapData mMapData;

    private MarkerOptions mMyLocationMarkerOptions;
    private Marker mMyLocationMarker;
    private LatLng mMyPosition;

    /**
     * When non-null, reloadTargets uses this list instead of requesting targets from the model
     * layer.
     */
    private List<UserTarget> mCustomTargets;
    /**
     * When non-null, reloadHeatmap uses these feeds instead of requesting heatmap data.
     */
    private List<FeedItem> mCustomHeatmapFeeds;
    
    /**
     * Distinct heatmap positions handed to the tile provider. LatLng compares by value, so two
     * feeds at the same spot give one point here but still two HeatmapMarkers.
     */
    private Set<LatLng> mHeatmapLocations;

    private class MapListener implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Each manager needs the camera change to re-cluster its own items at the new zoom.
            mTargetClusterManager.onCameraChange(cameraPosition);
            mHeatmapClusterManager.onCameraChange(cameraPosition);
            mSavedPlaceClusterManager.onCameraChange(cameraPosition);
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            mTargetClusterManager.onInfoWindowClick(marker);
            mHeatmapClusterManager.onInfoWindowClick(marker);
            mSavedPlaceClusterManager.onInfoWindowClick(marker);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only the target manager's answer is returned; true tells the map the click was
            // consumed, which suppresses its default centering and info window. The other two
            // managers still receive the click for their own listeners.
            boolean clusterResult = mTargetClusterManager.onMarkerClick(marker);
            mSavedPlaceClusterManager.onMarkerClick(marker);
            mHeatmapClusterManager.onMarkerClick(marker);
            return clusterResult;
        }
    }

    public void setCustomHeatmapFeeds(List<FeedItem> data) {
        mCustomHeatmapFeeds = data;
    }

    public void setCustomTargets(List<UserTarget> data) {
        mCustomTargets = data;
    }

    /**
     * Reloads targets from server
     *
     * @param listener Listener containing 'true' when data changed, 'false' otherwise
     */
    public void reloadTargets(final String placeId_, final DataListener<Boolean> listener) {
        if (mCustomTargets != null) {
            processTargets(mCustomTargets, listener);
        } else {
            // A null place id is sent as an empty string.
            String placeId = placeId_ != null ? placeId_ : "";

            SplitApplication.getModelHolder().getMapDataManager().getTargets(placeId, mUserInfo, new DataListener<List<UserTarget>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onReceive(List<UserTarget> data) {
                    processTargets(data, listener);
                }

                @Override
                public void onError(Throwable spiceException) {
                    DispatchUtils.notifyListenerError(listener, spiceException);
                }
            });
        }
    }

    /**
     * Turns each UserTarget into a USER_INFO SplitMarker at the tracked user's last position, with
     * a GetWhoWithData holding that user and the users seen with them. The work is handed to
     * DispatchUtils.dispatchToWorkerThread, and every outcome, including a thrown error, reaches
     * the listener.
     */
    private void processTargets(final List<UserTarget> data, final DataListener<Boolean> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Set<String> urls = new HashSet<String>();
                    List<SplitMarker> markers = new ArrayList<>();

                    for (UserTarget target : data) {
                        double latitude = target.avoidedUser.getLatitude();
                        double longitude = target.avoidedUser.getLongitude();
                        UserData userData = new UserData();
                        userData.setPlace("");
                        userData.setTimeAgo(TimeUtils.getTimeDiff(target.avoidedUser.getLocationTime()));
                        userData.setUserInfo(target.avoidedUserInfo);

                        if (target.avoidedUserInfo.getImgUrl() != null) {
                            urls.add(target.avoidedUserInfo.getImgUrl());
                        }

                        List<UserData> whoWith = new ArrayList<>();

                        for (UserAround userAroundWith : target.usersWith) {
                            UserInfo userInfoWith = new UserInfo();

                            userInfoWith.setName(userAroundWith.getUserName());
                            userInfoWith.setImgUrl(userAroundWith.getUserImage());

                            if (userAroundWith.getUserImage() != null) {
                                urls.add(userAroundWith.getUserImage());
                            }

                            // A zero id means that network is absent. The networks are checked in
                            // the order Foursquare, Twitter, Instagram, so the last network that
                            // has a name wins. For example, a user with Twitter name "a" and
                            // Instagram name "b" ends up named "b".
                            if (userAroundWith.getFoursquareID() != 0) {
                                userInfoWith.setNetworkId(NetworkCode.FOURSQUARE, userAroundWith.getFoursquareID());

                                if (userAroundWith.getFoursquareName() != null) {
                                    userInfoWith.setName(userAroundWith.getFoursquareName());
                                }
                            }

                            if (userAroundWith.getTwitterID() != 0) {
                                userInfoWith.setNetworkId(NetworkCode.TWITTER, userAroundWith.getTwitterID());

                                if (userAroundWith.getTwitterName() != null) {
                                    userInfoWith.setName(userAroundWith.getTwitterName());
                                }
                            }

                            if (userAroundWith.getInstagramID() != 0) {
                                userInfoWith.setNetworkId(NetworkCode.INSTAGRAM, userAroundWith.getInstagramID());

                                if (userAroundWith.getInstagramName() != null) {
                                    userInfoWith.setName(userAroundWith.getInstagramName());
                                }
                            }

                            UserData userWithData = new UserData();
                            userWithData.setTimeAgo(TimeUtils.getTimeDiff(userAroundWith.getLocationTime()));
                            userWithData.setUserInfo(userInfoWith);

                            whoWith.add(userWithData);
                        }

                        GetWhoWithData getWhoWithData = new GetWhoWithData();
                        getWhoWithData.setUserInfo(userData);
                        getWhoWithData.setWhoWithUsers(whoWith);

                        SplitMarker targetMarker = new SplitMarker();
                        targetMarker.setPosition(new LatLng(latitude, longitude));
                        targetMarker.setMarkerType(SplitMarker.USER_INFO);
                        targetMarker.setPlaceName(null);
                        targetMarker.setGetWhoWithData(getWhoWithData);

                        markers.add(targetMarker);
                    }

                    // List.equals compares element by element with SplitMarker.equals, so an
                    // identical reload reports false and keeps the old list. Anything else,
                    // including the first load when mTargetData is null, replaces it and reports
                    // true.
                    if (mTargetData != null && mTargetData.equals(markers)) {
                        DispatchUtils.notifyListener(listener, false);
                    } else {
                        mTargetData = markers;
                        DispatchUtils.notifyListener(listener, true);
                    }
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    /**
     * Reloads heatmap from server
     *
     * @param listener Listener containing 'true' when data changed, 'false' otherwise
     */
    public void reloadHeatmap(final DataListener<Boolean> listener) {
        if (mCustomHeatmapFeeds != null) {
            processHeatmap(mCustomHeatmapFeeds, listener);
        } else {
            SplitApplication.getModelHolder().getMapDataManager().getHeatmapData(mUserInfo, new DataListener<List<FeedItem>>() {
                @Override
                public void onStart() {
                }

                @Override
                    public void onReceive(List<FeedItem> data) {
                    processHeatmap(data, listener);
                    }

                    @Override
                    public void onError(Throwable spiceException) {
                    DispatchUtils.notifyListenerError(listener, spiceException);
                    }
                });
            }
    }

    /**
     * Builds one HeatmapMarker per feed item that is not a split story, collects the distinct
     * positions, and tracks the position of the newest item by created time.
     */
    private void processHeatmap(final List<FeedItem> data, final DataListener<Boolean> listener) {
        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long lastLocationTimestamp = 0;
                    LatLng lastLocation = null;

                    Set<LatLng> locations = new HashSet<>();
                    List<HeatmapMarker> markers = new ArrayList<>();

                    for (FeedItem feedItem : data) {
                        if (!feedItem.getFeedType().isSplitStory) {
                            double latitude = feedItem.getPlaceLatitude();
                            double longitude = feedItem.getPlaceLongitude();

                            LatLng position = new LatLng(latitude, longitude);
                            locations.add(position);

                            HeatmapMarker heatmapMarker = new HeatmapMarker(position);

                            heatmapMarker.setFeedItem(feedItem);
                            markers.add(heatmapMarker);

                            // The comparison is strict and starts from zero, so on equal
                            // timestamps the earlier item in the list is kept, and items with a
                            // created time of zero or less never become lastLocation.
                            if (feedItem.getCreatedTime() > lastLocationTimestamp) {
                                lastLocationTimestamp = feedItem.getCreatedTime();
                                lastLocation = position;
                            }
                        }
                    }

                    if (mHeatmapData != null && mHeatmapData.equals(markers)) {
                        DispatchUtils.notifyListener(listener, false);
                    } else {
                        mHeatmapLocations = locations;
                        mHeatmapData = markers;

                        // The camera moves to the newest location only when a user is set and at
                        // least one item qualified. The move is handed to
                        // DispatchUtils.dispatchToMainThread instead of being run inline.
                        if (mUserInfo != null && lastLocation != null) {
                            final LatLng cameraPosition = lastLocation;
                            DispatchUtils.dispatchToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition, 15.0f));
                                    // A second move by a near-zero zoom step fires the
                                    // camera-change listener without a visible change, which makes
                                    // the cluster managers re-cluster.
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, mMap.getCameraPosition().zoom - 0.00001f));
                                }
                            });
                        }

                        DispatchUtils.notifyListener(listener, true);
                    }
                } catch (Throwable ex) {
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }

    /**
     * Reloads saved places
     *
     * @param listener Listener containing 'true' when data changed, 'false' otherwise
     */
    public void reloadSavedPlaces(final DataListener<Boolean> listener) {
        // The saved-place markers are built directly inside onReceive, with no worker dispatch.
        // The same equals check decides between reporting true and false.
        SplitApplication.getModelHolder().getDangerZoneManager().getSavedPlaces(false, new DataListener<List<Place>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(List<Place> data) {
                List<SavedPlaceMarker> markers = new ArrayList<>();

                for (Place place : data) {
                    SavedPlaceMarker savedPlaceMarker = new SavedPlaceMarker();
                    savedPlaceMarker.setPlace(place);
                    savedPlaceMarker.setPosition(new LatLng(place.getLatitude(), place.getLongitude()));

                    markers.add(savedPlaceMarker);
                }

                if (mSavedPlaceData != null && mSavedPlaceData.equals(markers)) {
                    DispatchUtils.notifyListener(listener, false);
                } else {
                    mSavedPlaceData = markers;
                    DispatchUtils.notifyListener(listener, true);
                }
            }

            @Override
            public void onError(Throwable spiceException) {
                DispatchUtils.notifyListenerError(listener, spiceException);
            }
        });
    }


    /**
     * Reloads all data
     *
     * @param listener Listener containing 'true' when data changed, 'false' otherwise
     */
    public void reloadAll(final String placeId, final DataListener<Boolean> listener) {

        // Counts down from 3, one step per reload, whether it succeeded or failed. When the count
        // reaches zero, the outer listener gets true if any reload reported a change. For example,
        // heatmap true, targets false, saved places error gives 3→2→1→0 with mUpdated 1, so true.
        // Errors are never forwarded; if all three fail, the outer listener gets false.
        DataListener<Boolean> aggreagteListener = new DataListener<Boolean>() {
            private AtomicInteger mUpdated = new AtomicInteger(0);
            private AtomicInteger mCounter = new AtomicInteger(3);
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(Boolean data) {
                if (data) {
                    mUpdated.incrementAndGet();
                }
                if (mCounter.decrementAndGet() == 0) {
                    DispatchUtils.notifyListener(listener, mUpdated.get() > 0);
                }
            }

            @Override
            public void onError(Throwable spiceException) {
                if (mCounter.decrementAndGet() == 0) {
                    DispatchUtils.notifyListener(listener, mUpdated.get() > 0);
                }
            }
        };
        // All three reloads start without waiting for one another, so they may finish in any
        // order; the atomic counters handle concurrent callbacks.
        reloadHeatmap(aggreagteListener);
        reloadTargets(placeId, aggreagteListener);
        reloadSavedPlaces(aggreagteListener);
    }

    /**
     * Last accepted marker lists, written by the reload paths and read by the redraw methods. A
     * null value means nothing has been loaded yet.
     */
    private List<SplitMarker> mTargetData;
    private List<HeatmapMarker> mHeatmapData;
    private List<SavedPlaceMarker> mSavedPlaceData;

    /**
     * Redraws targets on map
     */
    public void redrawTargets() {
        // The null checks on mTargetClusterManager let calls made after release() return without
        // doing anything.
        if (mTargetClusterManager != null) {
            List<LatLng> enemyPositions = new ArrayList<>();
            mTargetClusterManager.clearItems();

            if (mTargetData != null) {
                mTargetClusterManager.addItems(mTargetData);
            }

            // Target positions are passed on only when no UserInfo is set. Otherwise the list
            // stays empty and showCurrentPositionMarker always falls back to the plain location
            // marker.
            if (mUserInfo == null && mTargetData != null) {
                for (SplitMarker splitMarker : mTargetData) {
                    enemyPositions.add(splitMarker.getPosition());
                }
            }

            showCurrentPositionMarker(enemyPositions, mMyPosition);
        }
    }

    /**
     * Redraws heatmap on map
     */
    public void redrawHeatmap() {
        if (mHeatmapData != null && mHeatmapTileProvider != null && mHeatmapClusterManager != null) {
            mHeatmapClusterManager.clearItems();
            mHeatmapClusterManager.addItems(mHeatmapData);

            // The overlay is rebuilt only when setLocations returns true. The old overlay's
            // visibility is carried over, and its tile cache is cleared and the overlay removed
            // before the new one is added, so stale tiles are not shown.
            if (mHeatmapTileProvider.setLocations(mHeatmapLocations)) {
                boolean isVisible = true;

                if (mHeatmapTileOverlay != null) {
                    isVisible = mHeatmapTileOverlay.isVisible();
                    mHeatmapTileOverlay.clearTileCache();
                    mHeatmapTileOverlay.remove();
                }
                mHeatmapTileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mHeatmapTileProvider).visible(isVisible));
            }
        }
    }

    /**
     * Redraws saved places
     */
    public void redrawSavedPlaces() {
        if (mSavedPlaceData != null) {
            mSavedPlaceClusterManager.clearItems();
            mSavedPlaceClusterManager.addItems(mSavedPlaceData);
        }
    }

    /**
     * Redraws all data on map
     */
    public void redrawAll() {
        // The redraws only change cluster items; the final near-zero zoom nudge fires the
        // camera-change listener so the managers re-cluster and the new items appear.
        redrawTargets();
        redrawHeatmap();
        redrawSavedPlaces();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, mMap.getCameraPosition().zoom - 0.00001f));
    }

    /**
     * Clears targets
     */
    public void clearTargets() {
        mTargetClusterManager.clearItems();
    }

    /**
     * Clears heatmap
     */
    public void clearHeatmap() {
        // Empties the provider and drops the overlay reference, so the next redrawHeatmap that
        // rebuilds the overlay creates a visible one.
        mHeatmapClusterManager.clearItems();
        mHeatmapTileProvider.setLocations(new HashSet<LatLng>());
        if (mHeatmapTileOverlay != null) {
            mHeatmapTileOverlay.remove();
            mHeatmapTileOverlay = null;
        }
    }

    /**
     * Clears saved places
     */
    public void clearSavedPlaces() {
        mSavedPlaceClusterManager.clearItems();
    }

    /**
     * Clears map
     */
    public void clearAll() {
        // mMap.clear() removes everything drawn on the map, the clustered markers too. The cluster
        // managers are emptied and re-clustered, so each renderer drops the removed markers instead
        // of reusing them when the same items are drawn again.
        mMap.clear();
        clearHeatmap();
        clearTargets();
        clearSavedPlaces();
        // Re-clustering with no items makes each renderer discard the markers it still held.
        mHeatmapClusterManager.cluster();
        mTargetClusterManager.cluster();
        mSavedPlaceClusterManager.cluster();
    }

    /**
     * Reloads all data from server and redraw it
     *
     * @param listener True when successfully finished
     */
    public void reloadAndRedrawAllData(String placeId, final DataListener<Boolean> listener) {
        // Redraws only when at least one layer changed, then always reports true. The redraw runs
        // on whatever thread delivers the aggregate result.
        reloadAll(placeId, new DataListener<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(Boolean data) {
                if (data) {
                    redrawAll();
                }

                DispatchUtils.notifyListener(listener, true);
            }

            @Override
            public void onError(Throwable spiceException) {
                DispatchUtils.notifyListenerError(listener, spiceException);
            }
        });
    }

    /**
     * Re-clusters only the target layer.
     */
    public void invalidate() {
        if (mTargetClusterManager != null) {
            mTargetClusterManager.cluster();
        }
    }

    public ClusterManager<HeatmapMarker> getHeatClusterManager() {
        return mHeatmapClusterManager;
    }

    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<SplitMarker> listener) {
        mTargetClusterManager.setOnClusterClickListener(listener);
    }

    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<SplitMarker> listener) {
        mTargetClusterManager.setOnClusterInfoWindowClickListener(listener);
    }

    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<SplitMarker> listener) {
        mTargetClusterManager.setOnClusterItemClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<SplitMarker> listener) {
        mTargetClusterManager.setOnClusterItemInfoWindowClickListener(listener);
    }

    public void removeAllClusters() {
        if (mTargetClusterManager != null) {
            mTargetClusterManager.clearItems();
        }
    }

    public void removeClusterItem(SplitMarker splitMarker) {

    }

    /**
     * Returns the stored list itself when one exists, so changes made by the caller change this
     * manager's state. Otherwise it returns a fresh empty list.
     */
    public List<SplitMarker> getTargetData() {
        return mTargetData == null ? new ArrayList<SplitMarker>() : mTargetData;
    }

    public MarkerOptions getMyLocationMarkerOptions() {
        return mMyLocationMarkerOptions;
    }

    public LatLng getMyPosition() {
        return mMyPosition != null ? mMyPosition : null;
    }

    /**
     * Loads the avatar bitmaps for a set of image URLs and merges them into the icon map held by
     * MapData. Only the first collection passed to execute is read.
     */
    public static class LoadAvoidUserIconAsyncTask extends AsyncTask<Collection<String>, Void, Map<String, Bitmap>> {
        private LoadAvoidUserIconListener mListener;
        /**
         * Images are cached in memory and on disk; an empty URI, a failed load and the loading
         * state all show the default male avatar.
         */
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male)
                .build();

        public LoadAvoidUserIconAsyncTask(LoadAvoidUserIconListener listener) {
            this.mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Map<String, Bitmap> doInBackground(Collection<String>... params) {
            // The map from MapData is filled in place on the background thread when it exists.
            // URLs already present are skipped, so each URL is loaded at most once per map.
            Map<String, Bitmap> avoidUserIcon = MapData.getInstance().getAvoidUserIcon();

            if (avoidUserIcon == null) {
                avoidUserIcon = new HashMap<>();
            }

            for (String userImgUrl : params[0]) {
                if (!avoidUserIcon.containsKey(userImgUrl)) {
                    avoidUserIcon.put(userImgUrl, ImageLoader.getInstance().loadImageSync(userImgUrl, mOptions));
                }
            }

            return avoidUserIcon;
        }

        @Override
        protected void onPostExecute(Map<String, Bitmap> stringBitmapMap) {
            super.onPostExecute(stringBitmapMap);
            // Stores the merged map back into MapData before notifying the listener, so the
            // listener and later tasks see the same icons.
            MapData.getInstance().setAvoidUserIcon(stringBitmapMap);

            if (mListener != null) {
                mListener.onFinish(stringBitmapMap);
            }
        }
    }

    public interface LoadAvoidUserIconListener {
        public void onStart();

        public void onFinish(Map<String, Bitmap> result);
    }

    /**
     * Moves the existing marker and updates MapData only when both coordinates are nonzero; a zero
     * in either coordinate leaves the stored position and the marker unchanged.
     */
    public void refreshMyLocation(LatLng latLng) {
        if ((latLng.latitude != 0 && latLng.longitude != 0)) {

            mMyPosition = latLng;
            if (mMyLocationMarker != null) {
                mMyLocationMarker.setPosition(mMyPosition);
            }
            mMapData.setMyPosition(mMyPosition);
        }
    }

    /**
     * Replaces any existing own-location marker with a new one that uses a centered 50×50 pixel
     * icon. The previous marker is removed first so two markers are never left on the map.
     */
    public void createMyLocationMarker(LatLng latLng) {
        mMyPosition = latLng;
        if (mMyLocationMarker != null) {
            mMyLocationMarker.remove();
            mMyLocationMarker = null;
        }
        Bitmap myBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_location_icon);
        mMyLocationMarkerOptions = new MarkerOptions()
                .position(mMyPosition)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(myBitmap, 50, 50, true)));
        // When the given position is null, the options carry no position, so no marker is added
        // and MapData keeps its previous values.
        if (getMyLocationMarkerOptions().getPosition() != null) {
            mMyLocationMarker = mMap.addMarker(mMyLocationMarkerOptions);

            mMapData.setMyLocationMarkerOptions(mMyLocationMarkerOptions);
            mMapData.setMyLocationMarker(mMyLocationMarker);
            mMapData.setMyPosition(mMyPosition);
        }
    }

    private List<LatLng> mLastEnemyPositions = new ArrayList<>();
    /**
     * Keeps the targets within ProfileSettings.getAlertRadius() of the given point.
     * Location.distanceBetween writes the distance in meters into element 0. For example, a target
     * 300 m away with a radius of 500 is kept. If any target is kept, the location marker becomes
     * a direction arrow; otherwise the plain marker is rebuilt. A null point keeps nothing.
     */
    public void showCurrentPositionMarker(List<LatLng> enemyPositions, LatLng pointPosition) {

        float[] distanse = new float[3];
        List<LatLng> liveEnemyPositions = new ArrayList<>();
        for (LatLng loc : enemyPositions) {
            if (loc != null && pointPosition != null) {

                Location.distanceBetween(
                        loc.latitude, loc.longitude,
                        pointPosition.latitude, pointPosition.longitude, distanse);

                if (distanse[0] <= ProfileSettings.getAlertRadius()) {
                    liveEnemyPositions.add(loc);
                }
            }
        }

        mLastEnemyPositions = liveEnemyPositions;
        if (liveEnemyPositions.size() > 0) {
            showArrow();
        } else {
            createMyLocationMarker(pointPosition);
        }
    }

    /**
     * Does nothing when there is no current marker. The arrow marker then takes that marker's
     * place in mMyLocationMarker, so later moves, visibility changes and removals act on the
     * arrow; it is not written back to MapData.
     */
    private void showArrow() {
        if (mMyLocationMarker != null) {
            mMyLocationMarker.remove();
            mMyLocationMarker = ArrowDirectUtil.addArrowMarker(mMap, mLastEnemyPositions, getMyPosition());
            mMyLocationMarker.setVisible(true);
        }
    }

    public void setMyLocationMarkerVisible(boolean visible) {
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setVisible(visible);
        }
    }

    /**
     * Only items that come from the server are recorded in MapData, but every item is added to the
     * cluster layer, followed by a near-zero zoom nudge so it is clustered and shown at once.
     */
    public void addSavedPlacesMarkersOptions(SavedPlaceMarker place, boolean fromServer) {
        if (fromServer) {
            mMapData.addSavedPlacesMarkersOptions(place);
        }

        mSavedPlaceClusterManager.addItem(place);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, mMap.getCameraPosition().zoom - 0.00001f));
    }

    /**
     * Returns a copy, so callers cannot change the list held by MapData.
     */
    public List<SavedPlaceMarker> getSavedPlaces() {
        return mMapData.getSavedPlacesMarkersOptions() != null
                ? new ArrayList<>(mMapData.getSavedPlacesMarkersOptions())
                : new ArrayList<SavedPlaceMarker>();
    }

    public void addMarkerAvoid(SplitMarker markerAvoidItem) {
        mTargetClusterManager.addItem(markerAvoidItem);
    }

    public ClusterManager<SplitMarker> getClusterManager() {
        return mTargetClusterManager;
    }

    public void addAllMarkerAvoids(List<SplitMarker> markers) {
        if (mTargetClusterManager != null) {
            mTargetClusterManager.addItems(markers);
        }
    }

    /**
     * Only this field changes; the cluster managers and the map listeners set in the constructor
     * keep the map they were created with.
     */
    public void setMap(GoogleMap map) {
        mMap = map;
    }

    /**
     * Drops the references to the target cluster manager, the heatmap overlay and tile provider,
     * and the own-location state. Methods that test mTargetClusterManager for null then skip their
     * work.
     */
    public void release() {
        mInfoWindowManager = null;

        mTargetClusterManager = null;
        mHeatmapTileOverlay = null;

        mHeatmapTileProvider = null;
        mMyLocationMarkerOptions = null;
        mMyLocationMarker = null;
        mMyPosition = null;
    }

    public InfoWindowManager getInfoWindowManager() {
        return mInfoWindowManager;
    }

    public ClusterManager<SavedPlaceMarker> getSavedPlaceClusterManager() {
        return mSavedPlaceClusterManager;
    }
}
