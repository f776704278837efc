/*
 * Shows a panel with one user's photo, name and time-ago text above a list of the users they are
 * with, and opens the profile screen of whichever listed user is tapped. The panel starts hidden.
 * init inflates the layout and wires a ClusterInfoWindowAdapter to the list, with this view as its
 * item-click callback. setData then fills the header and the adapter from a GetWhoWithData and
 * sizes the list. show and hide toggle visibility, and hide also notifies the
 * TouchAreaSwitchListener, so that listener must be set before the panel is closed.
 */
package it.getspl.map.infowindow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.userinfo.OtherProfile;

import java.util.ArrayList;

public class UserIsWithAfterGetFuture extends RelativeLayout implements ClusterInfoWindowAdapter.InfoWindowListItemClick, View.OnClickListener, View.OnTouchListener {

    /**
     * Receives OnSwitch each time hide runs, including from the close button, and is called
     * without a null check.
     */
    private TouchAreaSwitchListener mTouchAreaSwitchListener;
    private RelativeLayout mUserNameContainer;
    private ClusterInfoWindowAdapter mClusterInfoWindowAdapter;
    private ListView mUserListView;
    private GetWhoWithData mGetWhoWithData;
    private Context mContext;
    private RelativeLayout mUserInfoContainer;
    private ImageView mCloseBtn;
    private ImageView mUserIcon;
    private FragmentManager mFragmentManager;
    private DisplayImageOptions mOptions;
    private TextView mUserName;
    private TextView mTimeAgo;
    private TextView mPlace;
    private TextView mUserName2;

    /**
     * All three constructors end in init, so the view is fully wired whether it is created in code
     * or from XML.
     */
    public UserIsWithAfterGetFuture(Context context) {
        super(context);
        init(context);
    }

    public UserIsWithAfterGetFuture(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserIsWithAfterGetFuture(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run before setData, since it creates the adapter and looks up every child view that
     * setData writes to. The image options cache avatars in memory and on disk and show the male
     * avatar while loading, on failure or for an empty URL.
     */
    public void init(Context context){
        mContext = context;

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male)
                .build();

        LayoutInflater.from(context).inflate(R.layout.user_is_with_after_get_future, this);
        // The panel starts hidden, and only show makes it visible.
        setVisibility(GONE);
        // The adapter starts with an empty list and gets its rows in setData.
        mClusterInfoWindowAdapter = new ClusterInfoWindowAdapter(mContext, new ArrayList<>());
        mClusterInfoWindowAdapter.setInfoWindowListItemClick(this);
        mUserNameContainer = (RelativeLayout) findViewById(R.id.user_name_container);
        mUserInfoContainer = (RelativeLayout) findViewById(R.id.user_info_container);
        // Both containers get this view as touch listener, but onTouch returns false, so touches
        // on them are not consumed.
        mUserNameContainer.setOnTouchListener(this);
        mUserInfoContainer.setOnTouchListener(this);
        mUserListView = (ListView) findViewById(R.id.user_list);
        mUserListView.setAdapter(mClusterInfoWindowAdapter);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mUserIcon = (ImageView) findViewById(R.id.user_icon);
        mUserName = (TextView) findViewById(R.id.user_name);
        mTimeAgo = (TextView) findViewById(R.id.time_checkin);
        mPlace = (TextView) findViewById(R.id.place);
        mUserName2 = (TextView) findViewById(R.id.user_name2);
        mCloseBtn.setOnClickListener(this);
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        mFragmentManager = fragmentManager;
    }

    /**
     * Replaces the adapter rows with the with-users and fills the header from the main user. The
     * with-users list must hold at least one entry, because row 0 is built to measure the row
     * height. position is not read here.
     */
    public void setData(GetWhoWithData getWhoWithData, LatLng position){
        mGetWhoWithData = getWhoWithData;
        mClusterInfoWindowAdapter.setData(mGetWhoWithData.getWhoWithUsers());

        UserData userData = mGetWhoWithData.getUserInfo();
        ImageLoader.getInstance().displayImage(userData.getUserInfo().getImgUrl(), mUserIcon, mOptions);
        mUserName.setText(userData.getUserInfo().getName());
        mTimeAgo.setText(userData.getTimeAgo());

        // Only the text before the first space of the name is used, so a name of Anna Rossi gives
        // Anna, then the is_with string, then a colon.
        mUserName2.setText(userData.getUserInfo().getName().split(" ")[0]+" "+getResources().getString(R.string.is_with)+":");

        // Show at most three rows before the list starts scrolling
        View item = mClusterInfoWindowAdapter.getView(0, null, mUserListView);
        // Measuring with 0 for both specs, which is UNSPECIFIED, gives the row its natural height
        // without a parent constraint.
        item.measure(0, 0);
        android.widget.RelativeLayout.LayoutParams params;
        // With a 60-pixel row and five users, the list is fixed at 180 pixels and scrolls. With
        // one or two users, it wraps its content.
        if (mClusterInfoWindowAdapter.getCount() > 2){
            params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, item.getMeasuredHeight() * 3);
        } else {
            params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        mUserListView.setLayoutParams(params);
    }



    public void show(){
        setVisibility(VISIBLE);
    }

    /**
     * Hides the panel and then calls OnSwitch on the listener, which must already be set.
     */
    public void hide(){
        setVisibility(GONE);
        mTouchAreaSwitchListener.OnSwitch();
    }


    public boolean isVisible(){
        return getVisibility() == VISIBLE;
    }

    public void setTouchAreaSwitchListener(TouchAreaSwitchListener touchAreaSwitchListener){
        mTouchAreaSwitchListener = touchAreaSwitchListener;
    }


    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(View v, int pos) {
        Intent intent = new Intent(mContext, OtherProfile.class);
        intent.putExtra("it.getspl.USER_VIEWED", mClusterInfoWindowAdapter.getItem(pos));
        mContext.startActivity(intent);
    }
}
