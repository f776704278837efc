package it.getspl.feed.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import it.getspl.model.dao.feeds.FeedItem;

/**
 * Factory used to create an holder based on the type
 */
public class FeedViewHolderFactory {

	/**
	 * Create holder for view based on feed type
	 * @param context is the context
	 * @param inflater is a layout inflater
	 * @param parent is the parent viewgroup
	 * @param feed is the feed to show
	 */
	public static IFeedViewHolder createFeedViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, FeedItem feed) {
		BaseFeedViewHolder holder = null;
		if(feed != null){
			// The flags are tested in this order, so the first true one wins. The result is null
			// for a null feed or when no flag is set. getFeedType() must not be null.
			if(feed.getFeedType().isWarning)
				holder = new WarningFeedViewHolder(context, inflater, parent, feed);
			else if(feed.getFeedType().isSplitStory)
				holder = new SplitStoryFeedViewHolder(context, inflater, parent, feed);
			else if(feed.getFeedType().isDanger)
				holder = new DangerFeedViewHolder(context, inflater, parent, feed);
		}
		return holder;
	}

}
