package it.getspl.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.getspl.R;
import it.getspl.model.dao.feeds.FeedType;

/**
 * It's a general feed icon class which displays the type of feed
 * (ie: [Split story, News, Warning, Danger/Alert]).
 *
 */
public class FeedTypeIcon extends ImageView {

    /**
     * Set from XML attributes or setFeedType. refreshFeedTypeImage picks the icon from them.
     */
    private boolean mIsDanger = false;
    private boolean mIsWarning = false;
    private boolean mIsSplitStory = false;

    /**
     * Reads no attributes and sets no image. The icon stays empty until setFeedType is called.
     */
    public FeedTypeIcon(Context context) {
        super(context);
    }

    public FeedTypeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context, attrs);
    }

    public FeedTypeIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(context, attrs);
    }

    /**
     * Gets the layout custom attrs
     *
     * @param context
     * @param attrs
     */
    private void setAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedTypeIcon);
        try {
            // Read the custom attributes set in the XML layout
            mIsDanger = typedArray.getBoolean(0, false);
            mIsWarning = typedArray.getBoolean(1, false);
            mIsSplitStory = typedArray.getBoolean(2, false);
        } finally {
            // Recycled in finally so the typed array is returned even if a read throws.
            typedArray.recycle();
        }

        refreshFeedTypeImage();
    }

    /**
     * Refresh the icon of the displayed feed according to the feedType value
     *
     * @param feedType
     */
    public void setFeedType(FeedType feedType) {
        // feedType must not be null.
        this.mIsDanger = feedType.isDanger;
        this.mIsWarning = feedType.isWarning;
        this.mIsSplitStory = feedType.isSplitStory;
        refreshFeedTypeImage();
    }

    /**
     * Refresh the icon of the displayed feed according to the internal displayed feed xml attributes
     */
    private void refreshFeedTypeImage() {
        // Priority is split story, then warning, then danger. Split stories and plain feeds show
        // no icon.
        if (mIsSplitStory)
            setImageDrawable(null);
        else if (mIsWarning)
            setImageResource(R.drawable.feed_warning);
        else if (mIsDanger)
            setImageResource(R.drawable.feed_danger);
        else     // TODO Assign the feed 'News' icon
            setImageDrawable(null);
    }
}
