/*
 * Shows the user's feed items in a pull-to-refresh list, newest first, and sends taps on to other
 * screens. onCreate wires the views and asks the feeds manager for all feeds, and each pull asks
 * again. Both requests report to the single mFeedListener, which copies the result, sorts it and
 * hands that list to FeedAdapter. A one-second timer then asks the account manager to reset the
 * notification badge and zeroes the local badge count when that succeeds. The scan and add-people
 * buttons open other activities and close this one, while a tapped feed opens HomeActivity with
 * that item and keeps this screen open.
 */
package it.getspl.feed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import it.getspl.feed.holder.IFeedViewHolder;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.map.SplitIntervalCache;
import it.getspl.model.DataListener;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedActivity extends BaseSplitActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ProgressBar                     mProgress                   = null;

    /**
     * Its refreshing state tells mFeedListener whether a pull or another load started the request,
     * so the centre spinner is used only for the latter.
     */
    private PullToRefreshListView           mFeedsPullToRefreshLv       = null;

    private FeedAdapter                     mFeedsAdapter               = null;

    /**
     * The last list handed to the adapter; the adapter keeps this same reference, so sorting it in
     * place also reorders what is shown.
     */
    private List<FeedItem>           mReceivedFeeds              = null;

    private Button                          mScanBtn;
    
    private Button                          mAddPeopleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_layout);
        // Must run after setContentView, because it looks the buttons up in that layout.
        initView();
        
        mFeedsPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.activity_list);
        // Inflated without a parent; the list shows it whenever the adapter reports no items.
        mFeedsPullToRefreshLv.setEmptyView(LayoutInflater.from(this).inflate(R.layout.feed_empty_view, null));
        mFeedsPullToRefreshLv.setOnItemClickListener(this);
        mFeedsAdapter = new FeedAdapter(this);
        mFeedsPullToRefreshLv.setAdapter(mFeedsAdapter);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        mFeedsPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull uses the same listener as the first load, and that listener ends the
                // refresh animation on both success and error.
                SplitApplication.getModelHolder().getFeedsManager()
                .getAllFeeds(0, true, mFeedListener);
            }
        });
        
        // The spinner is made visible before the first request, so it is already up if the
        // listener's onStart does not run first.
        mProgress.setVisibility(View.VISIBLE);
        SplitApplication.getModelHolder().getFeedsManager().getAllFeeds(0, false,mFeedListener);
        
        //Reset notification badge.
        new CountDownTimer(1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The reset starts once, when the one-second timer finishes; onStart and onError
                // do nothing, so the stored badge drops to 0 only when the call reports a result.
                SplitApplication.getModelHolder().getAccountManager().resetBadge(new DataListener<Boolean>(){

                    @Override
                    public void onStart() {}

                    @Override
                    public void onError(Throwable spiceException) {}

                    @Override
                    public void onReceive(Boolean result) {
                       ProfileSettings.setNotificationBadge(0);
                    }});
            }
        }.start();
        
        // With this flag cleared, the window takes touch events even outside its bounds instead of
        // passing them to windows behind it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
    
    private void initView(){
        mScanBtn = (Button) findViewById(R.id.scan_btn);
        mAddPeopleBtn = (Button) findViewById(R.id.add_people_btn);
        
        mScanBtn.setOnClickListener(this);
        mAddPeopleBtn.setOnClickListener(this);
    }

    @Override
    public void onStart() {

        super.onStart();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // The action bar is styled here, each time the options menu is created, rather than in
        // onCreate.
        setActionBar();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean retVal = true;
        
        switch (item.getItemId()) {
            // The home icon, drawn as a back arrow by setActionBar, simply closes this screen.
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                retVal = super.onOptionsItemSelected(item);
                break;
            }
        }
        return retVal;
    }

    private void setActionBar() {

        ActionBar actionBar = getSupportActionBar();
        // Opaque black background.
        actionBar.setBackgroundDrawable(new ColorDrawable(0xFF000000));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.action_back_arrow);
        actionBar.setCustomView(R.layout.avoid_friends_action_bar_view);
        ((TextView)actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.activity);
    }

    @Override
    public void onStop() {

        super.onStop();
    }
    

    /**
     * Receives the results of both the first load and every pull; its null checks on
     * mFeedsPullToRefreshLv cover results that arrive after onDestroy has cleared that field.
     */
    private DataListener<List<FeedItem>> mFeedListener = new DataListener<List<FeedItem>>() {

        @Override
        public void onStart() {

            // During a pull the list shows its own indicator, so the centre spinner is shown only
            // for other loads.
            if (mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing()) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceive(List<FeedItem> data) {

            // Runs for every result, including a null or empty one, before the list is updated.
            SplitIntervalCache.refreshNextInterval(4,
            System.currentTimeMillis());
            // The first result is copied as given, a null one as an empty list. After that, a null
            // or empty result keeps the list already shown.
            if (mReceivedFeeds == null) {
                mReceivedFeeds = data != null ? new ArrayList<FeedItem>(data) : new ArrayList<FeedItem>();
            } else if (data != null && data.size() > 0) {
                if (mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing()) {
                    mReceivedFeeds = new ArrayList<FeedItem>(data);
                } else {
                    mReceivedFeeds = new ArrayList<FeedItem>(data);
                }
            }
            
            // Newest feeds first
            Collections.sort(mReceivedFeeds, new Comparator<FeedItem>() {

                @Override
                public int compare(FeedItem feedItem, FeedItem feedItem2) {

                    // Negating the ascending comparison puts larger times first: for times 100 and
                    // 200, compareTo gives -1, times -1 is 1, so the item at 200 sorts ahead.
                    return (Long.valueOf(feedItem.getCreatedTime()).compareTo(Long.valueOf(feedItem2
                            .getCreatedTime()))) * (-1);
                }
            });
            
            // Hidden whether or not the list changed.
            mProgress.setVisibility(View.GONE);
           
            if (mFeedsAdapter != null) {
                // setData stores this reference rather than a copy, so the adapter shows exactly
                // this sorted list.
                mFeedsAdapter.setData(mReceivedFeeds);
                mFeedsAdapter.notifyDataSetChanged();
            }
            
            if (mFeedsPullToRefreshLv != null) {
                mFeedsPullToRefreshLv.onRefreshComplete();
            }
        }

        @Override
        public void onError(Throwable e) {

            Log.e("Feeds", "Error on feed receive.");
            
            // During a pull the centre spinner was never shown, so it is left as is.
            if(mFeedsPullToRefreshLv != null && !mFeedsPullToRefreshLv.isRefreshing()) {
                mProgress.setVisibility(View.GONE);
            }
            
            if (mFeedsPullToRefreshLv != null) {
                mFeedsPullToRefreshLv.onRefreshComplete();
            }
            
            ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(FeedActivity.this);
            errorRequestDialog.setData(e, null);
            // The null check skips the dialog once onDestroy has cleared the list field;
            // isNeedShow lets the dialog decide whether this error is shown at all.
            if (mFeedsPullToRefreshLv != null && errorRequestDialog.isNeedShow()) {
                errorRequestDialog.show();
            }
        }
    };

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        
        // Any other view id matches no case, and the intent is never started.
        switch (view.getId()) {

            case R.id.scan_btn:{
                
                // Tells HomeActivity to start with scanning; this screen is finished so it is not
                // left behind it.
                intent.putExtra("need_scan",true);
                intent.setClass(FeedActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            
            case R.id.add_people_btn:{
                
                // Opens AvoidActivity outside its intro flow, marked as coming from the add-people
                // button.
                intent.putExtra("is_intro",false);
                intent.putExtra("is_add_people_pressed",true);
                intent.setClass(FeedActivity.this, AvoidActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears the list view and data so a late result skips the list work and does not keep
        // them alive through these fields.
        mFeedListener = null;
        mFeedsPullToRefreshLv = null;
        mReceivedFeeds = null;

    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
        // The holder was attached as the row's tag by FeedAdapter.getView.
        IFeedViewHolder holder = ((IFeedViewHolder) view.getTag());
        Intent intent = new Intent(FeedActivity.this,HomeActivity.class);    
        // The FeedItem itself travels in the intent, so it has to be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("MOVE_CAMERA_ON_FEED",holder.getFeedItem());
        startActivity(intent);
    }
}
