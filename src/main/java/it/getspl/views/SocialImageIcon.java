/*
 * Image view for one social network's icon. Its flags come from XML attributes or from
 * setSocialNetwork, and setSocialNetwork also chooses the drawable. Only the three networks in the
 * switch get an image.
 */
package it.getspl.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.getspl.R;
import it.getspl.model.dao.NetworkCode;

/**
 * Sets the correct social network background image.
 *
 */
public class SocialImageIcon extends ImageView {

    // Custom xml attrs
    private boolean mIsFoursquare = false;
    private boolean mIsInstagram = false;
    private boolean mIsTwitter = false;

    /**
     * Single-attribute state sets, one per network, built from the custom attrs.
     */
    private static final int[] STATE_FOURSQUARE = {R.attr.state_foursquare};
    private static final int[] STATE_INSTAGRAM = {R.attr.state_instagram};
    private static final int[] STATE_TWITTER = {R.attr.state_twitter};


    public SocialImageIcon(Context context) {
        super(context);
    }

    public SocialImageIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context, attrs);
    }

    public SocialImageIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(context, attrs);
    }

    /**
     * Gets the layout custom attrs
     * @param context
     * @param attrs
     */
    private void setAttrs(Context context, AttributeSet attrs) {
        // Values are read by position in the SocialImageIcon styleable: index 1 is Foursquare, 2
        // Instagram and 3 Twitter, each false when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SocialImageIcon);
        try {
            // Read the custom attributes set in the XML layout
            mIsInstagram = typedArray.getBoolean(2, false);
            mIsTwitter = typedArray.getBoolean(3, false);
            mIsFoursquare = typedArray.getBoolean(1, false);
        } finally {
            // Recycled in finally so the TypedArray is given back even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * Set of a correct social network icon
     * (ie: instagram, twitter, foursquare).
     *
     * @param networkCode
     */
    public void setSocialNetwork(NetworkCode networkCode) {
        // At most one flag ends up true; any other code clears all three.
        mIsInstagram = (networkCode == NetworkCode.INSTAGRAM);
        mIsTwitter = (networkCode == NetworkCode.TWITTER);
        mIsFoursquare = (networkCode == NetworkCode.FOURSQUARE);

        // A code outside these three cases leaves the current image unchanged.
        switch (networkCode) {
            case INSTAGRAM:
                setImageResource(R.drawable.user_social_instagram_bg);
                break;
            case TWITTER:
                setImageResource(R.drawable.user_social_twitter_bg);
                break;
            case FOURSQUARE:
                setImageResource(R.drawable.user_social_foursquare_bg);
                break;
        }
    }
}
