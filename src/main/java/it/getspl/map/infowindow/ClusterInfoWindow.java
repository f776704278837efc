/*
 * Shows a scrollable list of a map cluster's users as an overlay view that starts hidden. init
 * inflates the layout and binds the list to an adapter that starts with an empty list, registering
 * this view as the adapter's row-click callback. setData swaps the adapter's data and resizes the
 * list, show and hide only toggle visibility, and a row click opens the profile screen for the
 * user in that row.
 */
package it.getspl.map.infowindow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import it.getspl.R;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.userinfo.OtherProfile;

import java.util.ArrayList;
import java.util.List;

public class ClusterInfoWindow extends RelativeLayout implements ClusterInfoWindowAdapter.InfoWindowListItemClick {
    private ListView userList;

    private ClusterInfoWindowAdapter mClusterInfoWindowAdapter;
    private Context mContext;

    private FragmentManager mFragmentManager;

    public ClusterInfoWindow(Context context) {
        super(context);
        init(context);
    }

    public ClusterInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClusterInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor; the layout must be inflated before findViewById can find the
     * list, and the view stays GONE until show is called.
     */
    public void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.user_is_with_info_window, this);
        this.setVisibility(View.GONE);

        mClusterInfoWindowAdapter = new ClusterInfoWindowAdapter(context, new ArrayList<UserData>());
        mClusterInfoWindowAdapter.setInfoWindowListItemClick(this);
        userList = (ListView) findViewById(R.id.user_list);
        userList.setAdapter(mClusterInfoWindowAdapter);
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        mFragmentManager=fragmentManager;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return (this.getVisibility() == View.VISIBLE);
    }

    /**
     * Example: with five users and a first row measuring 48 px, the list gets a fixed height of
     * 144 px and scrolls the rest; with exactly three it is also three rows high, and with two or
     * fewer it wraps its content.
     */
    public void setData(List<UserData> usersData) {
        mClusterInfoWindowAdapter.setData(usersData);
        RelativeLayout.LayoutParams params;
        // With more than two users the list height is capped at three rows
        if (mClusterInfoWindowAdapter.getCount() > 2) {
            // A row is built off-screen only to learn its height; measure(0, 0) passes an
            // unspecified spec, so the row reports its natural size.
            View item = mClusterInfoWindowAdapter.getView(0, null, userList);
            item.measure(0, 0);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, item.getMeasuredHeight() * 3);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        userList.setLayoutParams(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position indexes the adapter's current list, so the user placed under the
        // it.getspl.USER_VIEWED key is the one shown in that row.
        Intent intent = new Intent(mContext, OtherProfile.class);
        intent.putExtra("it.getspl.USER_VIEWED", mClusterInfoWindowAdapter.getItem(position));
        mContext.startActivity(intent);

    }
}
