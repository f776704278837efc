/*
 * Shows a warning feed in a list row. The title names the nearby user, and for a saved-place
 * warning it also names the place. The constructor adds the warning layout to the base container
 * frame, hidden. updateFeed only delegates to the base, which also hides the frame, so only the
 * shared header is filled.
 */
package it.getspl.feed.holder;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.getspl.R;
import it.getspl.model.dao.feeds.FeedItem;

/**
 * holder view for warning feed type
 * 
 */
public class WarningFeedViewHolder extends BaseFeedViewHolder {

	/**
	 * Button shares the user's story
	 */
	private Button mShareYourStoryBtn;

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
	public WarningFeedViewHolder(Context context, LayoutInflater inflater,
			ViewGroup container, FeedItem feed) {
		super(context, inflater, container, feed);
		
		// Inflated without a parent, then attached to the container frame below.
		View inner = inflater.inflate(R.layout.warning_feed_view_holder, null);
		
		
		// The inner view starts hidden, and nothing in this class makes it visible again.
		inner.setVisibility(View.GONE);
		mHolderContainerFrame.addView(inner);
		
	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateTitleContent() {
		String textId = null;
		Spanned spanned = null;
		// SplitUserIsNear passes only the user name. SplitUserIsNearSavedPlace also passes the
		// place name. Any other type leaves spanned null.
		switch (mFeed.getFeedType()) {
		case SplitUserIsNear:
			textId = mContext.getString(R.string.warning_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName()));
			break;
		case SplitUserIsNearSavedPlace:
			textId = mContext.getString(R.string.warning_dz_title_template);

			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getPlaceName()));
			
			
			break;

		}

		// An unmatched type clears the title instead of keeping a recycled row's old text.
		if (spanned != null) {
			mTitleContent.setText(spanned);
		} else {
			mTitleContent.setText("");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateFeed(Context context, FeedItem feedItem) {
		super.updateFeed(context, feedItem);
	}

	/**
	 * @{inheritDoc}
	 */
	public void updateFeedTypeText() {
		mFeedTypeTextTv.setText(R.string.type_warning);
	}

}
