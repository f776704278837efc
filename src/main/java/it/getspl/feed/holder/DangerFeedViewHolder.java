/*
 * Shows a danger feed in a list row. The base constructor inflates the shared feed_item row and
 * finds its views. This constructor then adds the danger layout into the holder container frame.
 * Each updateFeed call first lets the base fill the common header and hide the frame. It then
 * fills the optional quoted text and image and shows the frame again. The title comes from a
 * per-type string template that is filled with the user name and a place or event name.
 */
package it.getspl.feed.holder;

import android.content.Context;
import android.location.Address;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;
import it.getspl.utils.MapUtils;

import java.util.List;

/**
 * holder for view for danger feed
 * 
 */
public class DangerFeedViewHolder extends BaseFeedViewHolder {

	/**
	 * Image specific for danger feed
	 */
	private ImageView mDangerImage = null;

	/**
	 * Textual content of danger feed
	 */
	private TextView mDangerContentTv = null;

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
	public DangerFeedViewHolder(Context context, LayoutInflater inflater,
			ViewGroup container, FeedItem feed) {
		// The base constructor must run first because it creates mHolderContainerFrame, which the
		// inner view is added to below.
		super(context, inflater, container, feed);
		
		// Inflated without a parent, so it is attached explicitly with addView further down.
		View inner = inflater.inflate(R.layout.danger_feed_view_holder, null);
		
		// This replaces the options built by the base constructor. The base updateUserImage reads
		// the same field, so the user avatar also gets this placeholder from now on.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.feed_image_default)
				.showImageOnFail(R.drawable.feed_image_default)
				.showImageOnLoading(R.drawable.feed_image_default).build();
		
		//retrieve view
		mDangerContentTv = (TextView) inner.findViewById(R.id.danger_content);
		mDangerImage = (ImageView) inner.findViewById(R.id.danger_image);
		
		mHolderContainerFrame.addView(inner);
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateFeed(Context context, FeedItem feedItem) {
		// The base sets mFeed and hides the container frame. Everything below reads that new mFeed
		// and makes the frame visible again.
		super.updateFeed(context, feedItem);
		
		//Textual content is shown only when present
		if (!TextUtils.isEmpty(mFeed.getText())) {
			mDangerContentTv.setText(mFeed.getText());
			mDangerContentTv.setVisibility(View.VISIBLE);
			// Only tweets get their web URLs turned into clickable links.
			if (mFeed.getFeedType() == FeedType.TwitterFeed)
				Linkify.addLinks(mDangerContentTv, Linkify.WEB_URLS);

			// concat keeps the spans that Linkify added, so the links survive the wrapping. For
			// example, the text hello becomes “hello”.
			CharSequence spannable = TextUtils.concat(
					Html.fromHtml("&ldquo;"), mDangerContentTv.getText(),
					Html.fromHtml("&rdquo;"));
			mDangerContentTv.setText(spannable, TextView.BufferType.SPANNABLE);

			mDangerContentTv.setFocusable(false);
			mDangerContentTv.setFocusableInTouchMode(false);
		} else {
			// The text is cleared as well as hidden, so a reused holder keeps nothing from the
			// previous feed.
			mDangerContentTv.setText("");
			mDangerContentTv.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mFeed.getImageUrl())) {
			mDangerImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(feedItem.getImageUrl(),
					mDangerImage, mOptions);
		} else {
			// Dropping the drawable stops a reused row from briefly showing the previous feed's
			// image.
			mDangerImage.setImageDrawable(null);
			mDangerImage.setVisibility(View.GONE);
		}
		
		//Feed becomes visible since it's loaded
		mHolderContainerFrame.setVisibility(View.VISIBLE);

	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateTitleContent() {
		String textId = null;
		Spanned spanned = null;
		// Each case formats its template with the user name and the place name, or with the event
		// name for FacebookEvent. Types with no case leave spanned null.
		switch (mFeed.getFeedType()) {
		case FacebookStatus:
			textId = mContext.getString(R.string.facebook_status_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getPlaceName()));
			break;
		case FacebookPhoto:
			textId = mContext.getString(R.string.facebook_photo_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getPlaceName()));
			break;
		case FacebookCheckin:
			textId = mContext.getString(R.string.facebook_checkin_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getPlaceName()));
			break;
		case TwitterFeed:
			textId = mContext.getString(R.string.tweet_title_template);
			String placeName =  mFeed.getPlaceName();
			// If a tweet has no place name, the first address line from a one-result reverse
			// geocode of its coordinates is used. If no address is found, placeName keeps its
			// empty or null value.
			if(placeName == null || placeName.equals("")){
				List<Address> addresses = MapUtils.getPlace(mContext, mFeed.getPlaceLatitude(), 
																					mFeed.getPlaceLongitude(), 1);
				if(addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null)
					placeName = addresses.get(0).getAddressLine(0);
			}
			
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), placeName));
			break;
		case FoursquareCheckin:
			textId = mContext.getString(R.string.fsq_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getPlaceName()));
			break;
		case InstagramCheckin:
			textId = mContext.getString(R.string.instagram_photo_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getPlaceName()));
			break;
		case FacebookEvent:
			textId = mContext.getString(R.string.facebook_event_title_template);
			spanned = Html.fromHtml(String.format(textId, mFeed.getUser()
					.getName(), mFeed.getEventName()));
			break;


		}

		// A null spanned, from a type that no case handles, clears the title so a recycled row
		// shows no stale text.
		if (spanned != null) {
			mTitleContent.setText(spanned);
		} else {
			mTitleContent.setText("");
		}

	}

	/**
	 * @{inheritDoc}
	 */
	public void updateFeedTypeText() {
		mFeedTypeTextTv.setText(R.string.type_danger);
	}

}
