/*
 * Shows the users the current user avoids, with pull-to-refresh, a profile screen on tap and a
 * confirmation dialog on long press to stop avoiding someone. onCreate builds the views and the
 * dialog, then asks the user list manager for the avoided users. mAvoidListDataListener sorts the
 * result by network and name, keeps it in mLoadedUsers and passes the same list object to
 * AvoidedFriendsAdapter. Because the two share that list, a later removal from mLoadedUsers shows
 * up on the next notifyDataSetChanged. A long press stores the chosen user in mUserInfo, and the
 * dialog's yes button sends that user with avoided cleared, then removes it locally once the
 * request succeeds.
 */
package it.getspl.avoid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.SplitApplication;
import it.getspl.main.HomeActivity;
import it.getspl.map.RadarFragment;
import it.getspl.model.DataListener;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.map.infowindow.UserData;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.userinfo.OtherProfile;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvoidedFriendsActivity extends BaseSplitActivity implements View.OnClickListener {
    private PullToRefreshListView mUsersPullToRefreshLv;
    private ProgressBar mFeedProgress;
    private AvoidedFriendsAdapter mAdapter;
    /**
     * The same list object the adapter displays; positions from the list callbacks are one ahead
     * of its indexes.
     */
    private List<UserInfo> mLoadedUsers;
    private Button mAvoidMoreFriends;
    private TextView mDescription;
    /**
     * User picked by the most recent long press; the dialog's yes button acts on it.
     */
    private UserInfo mUserInfo;
    private AlertDialog mDeleteDialog;
    private TextView mDeleteDialogTxt;
    private Button mCancelBtn;
    private Button mOkBtn;
    private ProgressDialog mProgressDialog;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Acts only on RESULT_OK and reads RadarFragment.ACTION_RESULT_KEY, defaulting to -1 when the
     * key is missing. START_SCAN reopens HomeActivity with need_scan set, and ADD_USER_TO_AVOID
     * opens AvoidActivity with the same extras the action button uses. The request code is not
     * checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent returnIntent = new Intent();
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra(RadarFragment.ACTION_RESULT_KEY, -1) == RadarFragment.START_SCAN) {

                returnIntent.putExtra("need_scan", true);
                returnIntent.setClass(this, HomeActivity.class);
                startActivity(returnIntent);
            } else if (data != null && data.getIntExtra(RadarFragment.ACTION_RESULT_KEY, -1) == RadarFragment.ADD_USER_TO_AVOID) {
                returnIntent.putExtra("is_intro", false);
                returnIntent.putExtra("is_add_people_pressed", true);
                returnIntent.setClass(this, AvoidActivity.class);
                startActivity(returnIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_description_list_fragment);

        // Must follow setContentView because it looks up views in the layout. It also creates
        // mDeleteDialog, which the long-press listener uses.
        initialiseView();

        mUsersPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.item_list);
        mFeedProgress = (ProgressBar) findViewById(R.id.progress);

        mAdapter = new AvoidedFriendsAdapter(this);
        mUsersPullToRefreshLv.setAdapter(mAdapter);
        mUsersPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the REFRESHING, MANUAL_REFRESHING and OVERSCROLLING states pass true; any
                // other state passes false.
                Boolean forceServer = false;
                switch (refreshView.getState()) {
                    case REFRESHING:
                    case MANUAL_REFRESHING:
                    case OVERSCROLLING:
                        forceServer = true;
                        break;
                    default:
                        break;
                }

                SplitApplication.getModelHolder().getUserListManager().getAvoidedUsers(forceServer, mAvoidListDataListener);
            }
        });

        mUsersPullToRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //show user profile view
                UserData userData = new UserData();
                // The click position is one ahead of the index in mLoadedUsers, so the first user
                // arrives as position 1 and maps to index 0.
                userData.setUserInfo(mLoadedUsers.get(position - 1));
                Intent i = new Intent(AvoidedFriendsActivity.this, OtherProfile.class);
                i.putExtra("it.getspl.USER_VIEWED", userData);
                // The result arrives in onActivityResult, which ignores request code 6.
                startActivityForResult(i, 6);
            }
        });
        // Set on the inner ListView returned by getRefreshableView rather than on the
        // pull-to-refresh wrapper.
        mUsersPullToRefreshLv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UserData userData = new UserData();
                mUserInfo = mLoadedUsers.get(position-1);
                userData.setUserInfo(mUserInfo);
                // Fills the stop_avoiding format string with the user's name, parses it as HTML,
                // then converts it to plain text with toString, which drops the styling.
                mDeleteDialogTxt.setText(Html.fromHtml(String.format(getResources().getString(R.string.stop_avoiding), mUserInfo.getName())).toString());
                mDeleteDialog.show();
                return true;
            }

        });

        // The spinner is shown before the first load, which forces a server request by passing
        // true.
        mFeedProgress.setVisibility(View.VISIBLE);

        //start loading of avoided users
        SplitApplication.getModelHolder().getUserListManager().getAvoidedUsers(true, mAvoidListDataListener);
    }

    /**
     * The layout is inflated with no parent because the dialog hosts it. Both buttons route to
     * this activity's onClick, which tells them apart by view id.
     */
    private void createDeleteDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        final View container = inflater.inflate(R.layout.delete_place_dialog, null);
        mDeleteDialogTxt = (TextView)container.findViewById(R.id.title_txt);
        mDeleteDialogTxt.setTextSize(16);
        mOkBtn = (Button)container.findViewById(R.id.yes_btn);
        mCancelBtn = (Button)container.findViewById(R.id.no_btn);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mDeleteDialog = new AlertDialog.Builder(this)
        .setCancelable(true)
        .setView(container)
        .create();
    }

    /**
     * Listener for the avoided users request
     */
    private DataListener<List<UserInfo>> mAvoidListDataListener = new DataListener<List<UserInfo>>() {

        @Override
        public void onStart() {
            // The spinner is skipped during a pull so it does not appear alongside the pull
            // indicator.
            if (mUsersPullToRefreshLv != null && !mUsersPullToRefreshLv.isRefreshing()) {
                mFeedProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceive(final List<UserInfo> result) {
            // The avoided counter is stored for every result, but the notification badge is reset
            // to 0 only when the list is empty.
            ProfileSettings.setAvoidPeopleCounter(result.size());

            if(result.size() == 0) {
                mDescription.setText(R.string.avoided_friends_description_empty_list);
                ProfileSettings.setNotificationBadge(0);
            } else {
                mDescription.setText(R.string.avoided_friends_description);
            }

            // The list is stored before sorting, but the sort works in place on the same object,
            // so mLoadedUsers and the adapter both see the sorted order.
            mLoadedUsers = result;
            Collections.sort(result, new Comparator<UserInfo>() {
                @Override
                public int compare(UserInfo lhs, UserInfo rhs) {
                    // A -99L id means the user has no account on that network. The comparator puts
                    // users with Instagram first, then Twitter, then Foursquare, then users with
                    // none, ordering by name within each group. The default -1 covers the cases
                    // where lhs has the network rhs lacks. For example, Instagram user "Zoe"
                    // against Twitter-only "Anna" gives -1, so Zoe comes first.
                    int compareResult = -1;
                    if(lhs.getNetworkId(NetworkCode.INSTAGRAM) != -99L && rhs.getNetworkId(NetworkCode.INSTAGRAM) != -99L){
                        compareResult = lhs.getName().compareTo(rhs.getName());
                    } else if(lhs.getNetworkId(NetworkCode.INSTAGRAM) == -99L){
                        if(rhs.getNetworkId(NetworkCode.INSTAGRAM) != -99L){
                            compareResult = 1;
                        } else {
                            if(lhs.getNetworkId(NetworkCode.TWITTER) != -99L && rhs.getNetworkId(NetworkCode.TWITTER) != -99L){
                                compareResult = lhs.getName().compareTo(rhs.getName());
                            } else {
                                if(lhs.getNetworkId(NetworkCode.TWITTER) == -99L){
                                    if(rhs.getNetworkId(NetworkCode.TWITTER) != -99L){
                                        compareResult = 1;
                                    } else {
                                        if(lhs.getNetworkId(NetworkCode.FOURSQUARE) != -99L && rhs.getNetworkId(NetworkCode.FOURSQUARE) != -99L){
                                            compareResult = lhs.getName().compareTo(rhs.getName());
                                        } else {
                                            // lhs without Foursquare against rhs with it gives 1.
                                            // When neither has any of the three networks, they are
                                            // ordered by name.
                                            if(lhs.getNetworkId(NetworkCode.FOURSQUARE) == -99L && rhs.getNetworkId(NetworkCode.FOURSQUARE) != -99L){
                                                compareResult = 1;
                                            } else if(lhs.getNetworkId(NetworkCode.FOURSQUARE) == -99L){
                                                compareResult = lhs.getName().compareTo(rhs.getName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return compareResult;
                }
            });
            // Hands over the same list object. AvoidedFriendsAdapter.updateUsers does not notify,
            // so the following notifyDataSetChanged is what redraws the list.
            mAdapter.updateUsers(result);
            mAdapter.notifyDataSetChanged();

            mFeedProgress.setVisibility(View.GONE);
            if(mUsersPullToRefreshLv != null){
                // Ends the pull indicator whether the load came from a pull or from onCreate.
                mUsersPullToRefreshLv.onRefreshComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e("Feeds", "Error on feed receive.");

            mFeedProgress.setVisibility(View.GONE);
            if(mUsersPullToRefreshLv != null){
                mUsersPullToRefreshLv.onRefreshComplete();
            }
            // The error dialog decides for itself, through isNeedShow, whether the error is worth
            // showing.
            ErrorRequestDialog errorDialog = new ErrorRequestDialog(AvoidedFriendsActivity.this);
            errorDialog.setData(e, null);
            if (errorDialog.isNeedShow()) {
                errorDialog.show();
            }
        }
    };

    /**
     * Picks the first network the user has an id on, in the order Instagram, Twitter, Foursquare,
     * matching the sort order. Returns null when there is none.
     */
    private NetworkCode getUserNetworkType(UserInfo info) {
        if (info.getNetworkId(NetworkCode.INSTAGRAM) != -99L) {
            return NetworkCode.INSTAGRAM;
        } else if (info.getNetworkId(NetworkCode.TWITTER) != -99L) {
            return NetworkCode.TWITTER;
        } else if (info.getNetworkId(NetworkCode.FOURSQUARE) != -99L) {
            return NetworkCode.FOURSQUARE;
        }

        return null;
    }

    private void initialiseView() {
        createDeleteDialog();
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the avoid-status update is running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mDescription = (TextView) findViewById(R.id.description);
        mAvoidMoreFriends = (Button) findViewById(R.id.action_button);
        mAvoidMoreFriends.setOnClickListener(this);
    }

    /**
     * Runs from onCreateOptionsMenu, and onResume invalidates the menu, so the black bar,
     * back-arrow icon and custom view are reapplied each time the screen resumes.
     */
    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.action_back_arrow);
        actionBar.setCustomView(R.layout.avoid_friends_action_bar_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The back arrow in the action bar simply closes this screen.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Handles three buttons: the button to avoid more friends, and the yes and no buttons in the
     * delete dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button:
                Intent i = new Intent(this, AvoidActivity.class);
                i.putExtra("is_intro", false);
                i.putExtra("is_add_people_pressed", true);
                startActivity(i);
                break;
            case R.id.yes_btn:
                mProgressDialog.show();
                // The flag is cleared on the long-pressed user before it is sent in a one-element
                // list.
                mUserInfo.setAvoided(false);
                ArrayList<UserInfo> usersList = new ArrayList<UserInfo>();
                usersList.add(mUserInfo);
                SplitApplication.getModelHolder().getUserListManager().updateAvoidStatus(usersList, new DataListener<Boolean>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onReceive(Boolean result) {
                        // Removing from mLoadedUsers also removes the row, because the adapter
                        // displays this same list.
                        mLoadedUsers.remove(mUserInfo);

                        if(mLoadedUsers.size() == 0) {
                            mDescription.setText(R.string.avoided_friends_description_empty_list);
                        }

                        mAdapter.notifyDataSetChanged();
                        // The counter is recomputed from what is left in the local list.
                        ProfileSettings.setAvoidPeopleCounter(mLoadedUsers.size());
                        mDeleteDialog.dismiss();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure both dialogs close and the user stays in the list.
                        mDeleteDialog.dismiss();
                        mProgressDialog.dismiss();
                        ErrorRequestDialog errorDialog = new ErrorRequestDialog(AvoidedFriendsActivity.this);
                        errorDialog.setData(e, null);
                        if (errorDialog.isNeedShow()) {
                            errorDialog.show();
                        }
                    }
                });
                break;
                
            case R.id.no_btn:
                mDeleteDialog.dismiss();
                break; 
            default:
                break;
        }
    }
}
