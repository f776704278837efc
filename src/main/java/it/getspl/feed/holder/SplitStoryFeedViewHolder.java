package it.getspl.feed.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import it.getspl.R;
import it.getspl.model.dao.feeds.FeedItem;

/**
 * Holder view for split story feed feed type
 * 
 */
public class SplitStoryFeedViewHolder extends BaseFeedViewHolder {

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
	public SplitStoryFeedViewHolder(Context context, LayoutInflater inflater,
			ViewGroup container, FeedItem feed) {
		// No inner view is added, so the container frame stays empty and hidden after updateFeed.
		super(context, inflater, container, feed);

	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateTitleContent() {

		// SplitUserStory has no action, and every other type falls through as well; the title
		// always ends up empty.
		switch (mFeed.getFeedType()) {
		case SplitUserStory:
			break;
		}

		// no title is shown for split stories
		mTitleContent.setText("");
	}

	/**
	 * @{inheritDoc}
	 */
	public void updateFeedTypeText() {
		mFeedTypeTextTv.setText(R.string.type_split_story);
	}

}
