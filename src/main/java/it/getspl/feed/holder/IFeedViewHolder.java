package it.getspl.feed.holder;

import android.content.Context;
import android.view.View;

import it.getspl.model.dao.feeds.FeedItem;

/**
 * 
 * Interface that must be implemented in order to provide
 * an holder for a specific feed view
 *
 */
public interface IFeedViewHolder {
	
	/**
	 * Fixed value for warning feed view type
	 */
	public static final int WARNING_FEED_VIEW_TYPE = 2;
	
	/**
	 * Fixed value for danger feed view type
	 */
	public static final int DANGER_FEED_VIEW_TYPE = 1;
	
	/**
	 * Fixed value for split story feed view type
	 */
	public static final int SPLIT_STORY_FEED_VIEW_TYPE = 3;
	
	/**
	 * Number of view type constants declared above; update it whenever a type is added or removed.
	 */
	public static final int COUNT_FEED_VIEW_TYPE = 3;
	

	/**
	 * @return root view of the holder
	 */
	public View getViewRoot();

	/**
	 * 
	 * @return the feed object stored by this holder
	 */
	public FeedItem getFeedItem();
	
	/**
	 * Method used to load feed into holder
	 * @param context
	 * @param feedItem
	 */
	public void updateFeed(Context context, FeedItem feedItem);


}
