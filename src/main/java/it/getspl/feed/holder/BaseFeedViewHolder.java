package it.getspl.feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.utils.SplitDateUtils;
import it.getspl.views.FeedTypeIcon;

/**
 * 
 * Base class for all holder view
 * 
 */
public abstract class BaseFeedViewHolder implements IFeedViewHolder {

	/**
	 * Log tag
	 */
	public static final String TAG = BaseFeedViewHolder.class.getSimpleName();

	/**
	 * Root view of the holder
	 */
	protected View mRootView;
	
	/**
	 * The feed type icon
	 */
	protected FeedTypeIcon mFeedTypeIcon;
	
	/**
	 * Text associated to type
	 */
	protected TextView mFeedTypeTextTv;
	
	/**
	 * Text value for how many time ago the feed was created
	 */
	protected TextView mTimeAgoTv;
	
	/**
	 * User image
	 */
	protected ImageView mUserImage;
	
	/**
	 * Title of the holder ( instead that the feed )
	 */
	protected TextView mTitleContent;
	
	/**
	 * Context
	 */
	protected Context mContext;
	
	/**
	 * Feed shown by the holder
	 */
	protected FeedItem mFeed;
	
	/**
	 * Image used while download real image
	 */
	protected DisplayImageOptions mOptions;

	/**
	 * Frame used to hold specific feed type shown area
	 */
	protected FrameLayout mHolderContainerFrame = null;
	
	
	
	

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 * @param inflater
	 *            layout inflater
	 * @param container
	 *            parent view group
	 * @param feed
	 *            feed shown by the holder
	 */
	public BaseFeedViewHolder(Context context, LayoutInflater inflater,
			ViewGroup container, FeedItem feed) {
		// Default placeholders show the male avatar while loading, for an empty URI and on
		// failure. A subclass that reassigns mOptions also changes what updateUserImage shows,
		// because it reads the same field.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.avatar_male)
				.showImageOnFail(R.drawable.avatar_male)
				.showImageOnLoading(R.drawable.avatar_male).build();

		mContext = context;

		mFeed = feed;
		
		//Inflate main container
		mRootView = inflater.inflate(R.layout.feed_item, container, false);
		
		//retrieve references to views
		mFeedTypeIcon = (FeedTypeIcon)mRootView.findViewById(R.id.feed_type_icon);
		mFeedTypeTextTv = (TextView)mRootView.findViewById(R.id.feed_type_text);
		mTimeAgoTv = (TextView)mRootView.findViewById(R.id.time_ago);
		mUserImage = (ImageView)mRootView.findViewById(R.id.user_icon);
		mTitleContent = (TextView)mRootView.findViewById(R.id.content);
		mHolderContainerFrame = (FrameLayout)mRootView.findViewById(R.id.feed_holder_container);
		
	}



	protected void updateUserImage() {
		// TextUtils.isEmpty covers both null and "", and either shows the avatar without going
		// through the loader. getUser() must not return null here.
		if(!TextUtils.isEmpty(mFeed.getUser().getImgUrl()))
			ImageLoader.getInstance().displayImage(mFeed.getUser().getImgUrl(), mUserImage, mOptions);
		else {
			ImageLoader.getInstance().cancelDisplayTask(mUserImage);
			mUserImage.setImageResource(R.drawable.avatar_male);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public FeedItem getFeedItem() {
		return mFeed;
	}



	/**
	 * {@inheritDoc}
	 */
	public void updateFeed(Context context, FeedItem feedItem) {
		// Both fields must be set before the update helpers run, since the helpers and subclass
		// overrides read mFeed and mContext rather than the parameters.
		mFeed = feedItem;
		mContext = context;

		updateUserImage();

		updateFeedTypeText();

		updateTitleContent();
		
		mFeedTypeIcon.setFeedType(mFeed.getFeedType());
		
		// Milliseconds are turned into whole seconds by integer division, e.g. 1500 ms gives 1.
		long currentTime = System.currentTimeMillis()/1000;
		String timeAgo = SplitDateUtils.getTimeAgoString(mFeed.getCreatedTime(), currentTime);
		
		mTimeAgoTv.setText(timeAgo);
		
		//By default the feed specific area is hidden
		mHolderContainerFrame.setVisibility(View.GONE);
	}




	/**
	 * @{inheritDoc}
	 */
	public View getViewRoot() {
		return mRootView;
	}


	@Override
	protected void finalize() throws Throwable {
		// Only logs and drops references; nothing here is needed for the holder to work.
		super.finalize();
		Log.d(TAG,"finalize");
		mRootView = null;
		mHolderContainerFrame = null;
		mFeed = null;
	}

	/**
	 * method used to create text for feed type
	 */
	protected abstract void updateFeedTypeText();

	/**
	 * method used to create text for title for feed
	 */
	protected abstract void updateTitleContent();

}
