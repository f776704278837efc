/*
 * Coordinates the overlay info windows placed over a Google map: it finds five window views in the
 * root view, shows one at a time and routes their close events back to a single hide. Showing a
 * window disables all map gestures, clears the map's info window adapter and registers this object
 * as the map click listener, so a tap on the map closes the window; hide restores the gestures and
 * removes that listener. The get-who-with window's button opens WhoWithDialogFragment, whose share
 * callback shows the user-is-with window. setFragmentManager must run before that dialog can open.
 */
package it.getspl.map.infowindow;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.map.heatmaps.HeatmapInfowindow;
import it.getspl.map.heatmaps.HeatmapMarker;
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.utils.FragmentManagerUtils;
import it.getspl.whowith.WhoWithDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoWindowManager implements GoogleMap.OnMapClickListener, TouchAreaSwitchListener,WhoWithListener,WhoWithShareListener {

    private GoogleMap mMap;
    private Context mContext;


    private UserInfoWindow mUserInfoWindow;
    private CurrentPositionWindowAdapter mCurrentPositionWindowAdapter;
    private ClusterInfoWindow mClusterInfoWindow;
    private GetWhoWithInfoWindow mGetWhoWithInfoWindow;
    private UserIsWithAfterGetFuture mUserIsWithAfterGetFuture;
    private FrameLayout mClusterInfoWindowContainer;
    private FragmentManager mManager;
    private HeatmapInfowindow mHeatmapInfowindow;

    /**
     * All five window views and the container must exist in rootView under these ids; each
     * listener registration lets a window call back into this manager.
     */
    public InfoWindowManager(GoogleMap map, Context context, View rootView) {
        this.mContext = context;
        this.mMap = map;

        mClusterInfoWindowContainer=(FrameLayout) rootView.findViewById(R.id.cluster_info_window_container);

        mUserInfoWindow = (UserInfoWindow) rootView.findViewById(R.id.user_info_window);
        mUserInfoWindow.setTouchAreaSwitchListener(this);
        mCurrentPositionWindowAdapter = new CurrentPositionWindowAdapter(context);

        mClusterInfoWindow = (ClusterInfoWindow) rootView.findViewById(R.id.cluster_info_window);

        mGetWhoWithInfoWindow = (GetWhoWithInfoWindow) rootView.findViewById(R.id.get_who_with_info_window);
        mGetWhoWithInfoWindow.setTouchAreaSwitchListener(this);
        mGetWhoWithInfoWindow.setWhoWithListener(this);

        mUserIsWithAfterGetFuture = (UserIsWithAfterGetFuture) rootView.findViewById(R.id.user_is_with_after_get_future);
        mUserIsWithAfterGetFuture.setTouchAreaSwitchListener(this);

        mHeatmapInfowindow=(HeatmapInfowindow) rootView.findViewById(R.id.heatmap_info_window);
        mHeatmapInfowindow.setTouchAreaSwitchListener(this);
    }

    /**
     * Hides whatever was open first, then locks the map and places the shared container with the
     * same layout as the user-is-with window.
     */
    public void showHeatmapInfoWindow(List<HeatmapMarker> heatmapMarkers){
        this.hide();
        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.setInfoWindowAdapter(null);
        setLayoutParamsForUserWithAfterGetFuture();
        mHeatmapInfowindow.setData(heatmapMarkers);
        mHeatmapInfowindow.show();
    }

    /**
     * Every type except the cluster one reads only the first entry, so the list must not be empty
     * for them; an unknown type leaves everything hidden with gestures enabled.
     */
    public void changeInfoWindowAdapter(List<GetWhoWithData> whoWithData, int typeMarker, LatLng position) {
        this.hide();
        switch (typeMarker) {
            case SplitMarker.GET_WHO_WITH_INFO_WINDOW:
                mMap.setOnMapClickListener(this);
                mMap.getUiSettings().setAllGesturesEnabled(false);
                mMap.setInfoWindowAdapter(null);
                setLayoutParamsForUserWithAfterGetFuture();
                mGetWhoWithInfoWindow.setData(whoWithData.get(0), position);
                mGetWhoWithInfoWindow.show();
                break;
            case SplitMarker.USER_INFO:
                mMap.setOnMapClickListener(this);
                mMap.getUiSettings().setAllGesturesEnabled(false);
                mMap.setInfoWindowAdapter(null);
                setLayoutParamsForUserWithAfterGetFuture();
                mUserInfoWindow.setData(whoWithData.get(0), position);
                mUserInfoWindow.show();
                break;
            case SplitMarker.MY_POSITION:
                // Only sets the map's own info window adapter; gestures stay enabled, as the
                // preceding hide left them.
                mMap.setInfoWindowAdapter(mCurrentPositionWindowAdapter);
                break;
            case SplitMarker.CLUSTER_INFO_WINDOW:
                mMap.setOnMapClickListener(this);
                mMap.getUiSettings().setAllGesturesEnabled(false);
                mMap.setInfoWindowAdapter(null);
                // Each GetWhoWithData contributes its checked-in user, so five entries give a
                // five-row list.
                List<UserData> usersData = new ArrayList<>();
                for (GetWhoWithData getWithData : whoWithData) {
                    usersData.add(getWithData.getUserInfo());
                }

                // The cluster list sits 62dp above the bottom of the anchor view, higher than the
                // other windows, which use no bottom margin.
                setLayoutParamsForClusterInfoWindow();
                mClusterInfoWindow.setData(usersData);
                mClusterInfoWindow.show();
                break;
            case SplitMarker.USER_IS_WITH_AFTER_GET_FUTURE:
                showWhoWithInfoWindow(whoWithData.get(0), position);
                break;
        }
    }

    /**
     * Also passed on to the cluster window and the user-is-with window; mManager is the one
     * openWhoWithDialog uses.
     */
    public void setFragmentManager(FragmentManager fragmentManager){
        mManager=fragmentManager;
        mClusterInfoWindow.setFragmentManager(fragmentManager);
        mUserIsWithAfterGetFuture.setFragmentManager(fragmentManager);
    }

    /**
     * Each window is hidden only while visible. GetWhoWithInfoWindow.hide calls OnSwitch, which
     * re-enters this method, but it sets itself GONE first, so the nested call skips it. Gestures
     * and the cleared click listener are restored last.
     */
    public void hide() {
        if (mGetWhoWithInfoWindow.isVisible()) {
            mGetWhoWithInfoWindow.hide();
        }
        if (mClusterInfoWindow.isVisible()) {
            mClusterInfoWindow.hide();
        }
        if (mUserIsWithAfterGetFuture.isVisible()) {
            mUserIsWithAfterGetFuture.hide();
        }
        if(mUserInfoWindow.isVisible()){
            mUserInfoWindow.hide();
        }
        if(mHeatmapInfowindow.isVisible()){
            mHeatmapInfowindow.hide();
        }

        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.setOnMapClickListener(null);

    }

    /**
     * True while any of the five windows is visible.
     */
    public boolean isVisibleAnyInfoWindow() {
        return (mGetWhoWithInfoWindow.isVisible() || mClusterInfoWindow.isVisible() || mUserIsWithAfterGetFuture.isVisible() || mUserInfoWindow.isVisible() || mHeatmapInfowindow.isVisible());
    }

    public boolean isUserInfoWindowVisible() {
        return mUserInfoWindow.isVisible();
    }

    public boolean isHeatmapInfowindowVisible(){
        return mHeatmapInfowindow.isVisible();
    }

    public boolean isClusterInfoWindowVisible() {
        return mClusterInfoWindow.isVisible();
    }

    public boolean isGetWhoWithInfoWindowVisible() {
        return mGetWhoWithInfoWindow.isVisible();
    }

    public boolean isUserIsWithAfterGetFutureVisible() {
        return mUserIsWithAfterGetFuture.isVisible();
    }

    /**
     * Any tap on the map while a window is open closes it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        hide();
    }


    /**
     * Centres the shared container horizontally at the bottom of view R.id.v with 30dp side
     * margins and no bottom margin; its parent must be a RelativeLayout for these rules to apply.
     */
    private void setLayoutParamsForUserWithAfterGetFuture() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.v);
        mClusterInfoWindowContainer.setLayoutParams(params);

    }

    /**
     * Same placement as setLayoutParamsForUserWithAfterGetFuture, but 62dp up from the bottom.
     */
    private void setLayoutParamsForClusterInfoWindow() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_62dp);
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.v);
        mClusterInfoWindowContainer.setLayoutParams(params);

    }

    /**
     * Moves the point 62dp up on screen and converts it back, so centring the camera on the result
     * leaves the original position 62dp below the centre. Example: at y 900 px with 62dp equal to
     * 186 px, the result is read from y 714.
     */
    public LatLng getCameraPositionForUserWithAfterGetFuture(LatLng position) {
        Point p = mMap.getProjection().toScreenLocation(position);
        p.y = (int) (p.y - mContext.getResources().getDimension(R.dimen.dimen_62dp));
        return mMap.getProjection().fromScreenLocation(p);
    }

    /**
     * Any window that reports a switch closes every window and unlocks the map.
     */
    @Override
    public void OnSwitch() {
       hide();
    }


    /**
     * Packs the data and position into a Bundle keyed by their class names and shows the dialog
     * through FragmentManagerUtils with mManager; the dialog's share callback comes back to
     * onShare.
     */
    @Override
    public void openWhoWithDialog(GetWhoWithData getWhoWithData, LatLng position) {
        Bundle bundle=new Bundle();
        bundle.putParcelable(GetWhoWithData.class.getName(),getWhoWithData);
        bundle.putParcelable(LatLng.class.getName(),position);
        WhoWithDialogFragment dialog=(WhoWithDialogFragment) FragmentManagerUtils.showDialogFragment(WhoWithDialogFragment.class,mManager,bundle,true);
        dialog.setListener(this);
    }

    @Override
    public void onShare(GetWhoWithData getWhoWithData, LatLng position) {
        showWhoWithInfoWindow(getWhoWithData,position);
    }

    /**
     * Does not call hide itself; changeInfoWindowAdapter hides before reaching it, and onShare
     * reaches it from the dialog's share callback.
     */
    public void showWhoWithInfoWindow(GetWhoWithData getWhoWithData,LatLng position){
        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.setInfoWindowAdapter(null);
        setLayoutParamsForUserWithAfterGetFuture();
        mUserIsWithAfterGetFuture.setData(getWhoWithData, position);
        mUserIsWithAfterGetFuture.show();
    }

}
