/*
 * Shows three network buttons and a label with the share of them switched on. upEffective and
 * downEffective switch one button's image and flag, and the label is rebuilt from the three flags
 * each time, giving 0, 33, 66 or 100. Touches on the buttons are tested against the pixel under
 * the finger in the view's drawing cache. The listener is told only when that pixel is non-zero
 * and not the reference red. invalidateSocialNetworksState sets the buttons from stored login
 * state.
 */
package it.getspl.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.utils.FontUtils;

public class ConnectNetworksView extends RelativeLayout implements View.OnTouchListener {

    public final static int TWITTER = 0;
    public final static int INSTAGRAM = 1;
    public final static int FOURSQUARE = 2;

    private boolean isInstagramBtnActivated = false;
    private boolean isTwitterBtnActivated = false;
    private boolean isFoursquareBtnActivated = false;

    /**
     * Last computed percentage; it is zeroed and rebuilt inside every changeBtnState call, so it
     * never accumulates across calls.
     */
    private int mEffect = 0;

    private ConnectNetworksListener mListener;

    private ImageView mTwitterBtn;
    private ImageView mInstagramBtn;
    private ImageView mFoursquareBtn;
    private TextView mEffective;

    /**
     * Constructor class
     * @param context
     */
    public ConnectNetworksView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor class
     * @param context
     * @param attrs
     */
    public ConnectNetworksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor class
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ConnectNetworksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Link the layout connect_networks_view
     * @param context
     */
    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.connect_networks_view, this);

        // Set font to effective text
        TextView effectiveTxt = (TextView) findViewById(R.id.effective);
        effectiveTxt.setTypeface(FontUtils.get(context, "fonts/opensans_regular.ttf"));

        mEffective = (TextView) findViewById(R.id.percent);
        mTwitterBtn = (ImageView) findViewById(R.id.add_twitter_btn);
        mInstagramBtn = (ImageView) findViewById(R.id.add_instagram_btn);
        mFoursquareBtn = (ImageView) findViewById(R.id.add_foursquare_btn);

        // The Instagram button starts disabled; changeBtnState changes only its background and
        // flag, not its enabled state.
        mInstagramBtn.setEnabled(false);

        // Drawing caches must be on so onTouch can read the touched pixel from getDrawingCache.
        mEffective.setDrawingCacheEnabled(true);
        mTwitterBtn.setDrawingCacheEnabled(true);
        mInstagramBtn.setDrawingCacheEnabled(true);
        mFoursquareBtn.setDrawingCacheEnabled(true);

        mTwitterBtn.setOnTouchListener(this);
        mInstagramBtn.setOnTouchListener(this);
        mFoursquareBtn.setOnTouchListener(this);
    }

    /**
     * Set listener
     * @param listener
     */
    public void setOnConnectNetworksListener(ConnectNetworksListener listener)  {
        mListener = listener;
    }


    public void upEffective(int socialNetworks) {
        // Skipped once all three are on (100), so a call then leaves every button as it is.
        if (mEffect < 100) {
            changeBtnState(socialNetworks, true);
        }
    }

    public void downEffective(int socialNetworks) {
        // Skipped when nothing is on (0), so a button that is already off is not reset again.
        if (mEffect > 0) {
            changeBtnState(socialNetworks, false);
        }
    }

    private void changeBtnState(int socialNetworks, boolean isUpEffective) {

        // Reset before the switch because getEffectiveness adds to mEffect; without it a repeated
        // call would add 33 per active flag on top of the old value.
        mEffect = 0;
        mEffective.setText(mEffect+"%");

        // A code other than the three constants changes no button and only recomputes the label.
        switch (socialNetworks) {

            case TWITTER:
                if (isUpEffective) {
                    mTwitterBtn.setBackgroundResource(R.drawable.twitter_on);
                    isTwitterBtnActivated = true;
                } else {
                    mTwitterBtn.setBackgroundResource(R.drawable.twitter_off);
                    isTwitterBtnActivated = false;
                }
                break;
            case INSTAGRAM:
                if(isUpEffective) {
                    mInstagramBtn.setBackgroundResource(R.drawable.instagram_on);
                    isInstagramBtnActivated = true;
                } else {
                    mInstagramBtn.setBackgroundResource(R.drawable.instagram_off);
                    isInstagramBtnActivated = false;
                }
                break;
            case FOURSQUARE:
                if (isUpEffective) {
                    mFoursquareBtn.setBackgroundResource(R.drawable.foresquare_on);
                    isFoursquareBtnActivated = true;
                } else {
                    mFoursquareBtn.setBackgroundResource(R.drawable.foresquare_off);
                    isFoursquareBtnActivated = false;
                }
                break;
        }

        // Example: Twitter and Foursquare on with Instagram off gives 33 + 33 = 66, shown as
        // "66%".
        mEffective.setText(getEffectiveness() + "%");
    }

    /**
     * Calculate effective percentage
     * @return
     */
    private int getEffectiveness() {

        if (isInstagramBtnActivated) {
            mEffect += 33;
        }

        if (isTwitterBtnActivated) {
            mEffect += 33;
        }

        if (isFoursquareBtnActivated) {
            mEffect += 33;
        }

        // Three active flags sum to 99, which is shown as 100; one or two flags give 33 or 66.
        mEffect = (mEffect==99) ? 100 : mEffect;


        return mEffect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction())  {
            case MotionEvent.ACTION_DOWN:
                // Ignore the touch if the touched pixel matches the reference color
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());

                float iX = event.getX();
                float iY = event.getY();


                boolean right = iX < bitmap.getWidth();
                boolean bottom = iY < bitmap.getHeight();
                // The bounds check keeps getPixel inside the bitmap, since touch coordinates can
                // fall outside it.
                if ( (iX >= 0) & (iY >= 0) & (right) & (bottom)) {
                    int pixel = bitmap.getPixel(((int)iX), ((int)iY));
                    int redValue = Color.red(pixel);
                    int blueValue = Color.blue(pixel);
                    int greenValue = Color.green(pixel);


                    int needColor = Color.rgb(227, 43, 48);
                    int actualColor = Color.rgb(redValue, greenValue, blueValue);

                    // Touches on the reference red (227, 43, 48) are not consumed, whichever
                    // button was hit; alpha is dropped before the compare.
                    if (needColor == actualColor) {
                        return false;
                    }
                }


                // With a listener set, each button consumes the down event even when the pixel is
                // 0 and no callback fires; without a listener it falls through to return false.
                switch (v.getId()) {
                    case R.id.add_twitter_btn:
                        if (mListener != null) {
                            right = iX < bitmap.getWidth();
                            bottom = iY < bitmap.getHeight();
                            if ((iX >= 0) & (iY >= 0) & (right) & (bottom)) {
                                int pixel = bitmap.getPixel(((int)iX), ((int)iY));
                                // A pixel value of 0 is fully transparent black, so touches on
                                // empty corners of the image do not click.
                                if (pixel != 0) {
                                    mListener.onTwitterClick(v);
                                }
                            }

                            return true;
                        }
                        break;
                    case R.id.add_instagram_btn:
                        if (mListener != null) {

                            right = iX < bitmap.getWidth();
                            bottom = iY < bitmap.getHeight();
                            if ((iX >= 0) & (iY >= 0) & (right) & (bottom)) {
                                int pixel = bitmap.getPixel(((int)iX), ((int)iY));
                                if (pixel != 0) {
                                    mListener.onInstagramClick(v);
                                }
                            }
                            return true;
                        }

                        break;
                    case R.id.add_foursquare_btn:
                        if (mListener != null) {

                            right = iX < bitmap.getWidth();
                            bottom = iY < bitmap.getHeight();
                            if ((iX >= 0) & (iY >= 0) & (right) & (bottom)) {

                                int pixel = bitmap.getPixel(((int)iX), ((int)iY));

                                if (pixel != 0) {
                                    mListener.onFoursquareClick(v);
                                }

                            }
                            return true;
                        }
                        break;
                }
                break;
        }

        // Any action other than ACTION_DOWN is not consumed.
        return false;
    }


    /**
     * Invalidate social networks state in user settings
     * @param connectNetworksView
     * @param pActivity
     */
    public static void invalidateSocialNetworksState(ConnectNetworksView connectNetworksView, Activity pActivity)  {
        // Both arguments must be non-null, otherwise nothing changes. The calls run Instagram,
        // Twitter, then Foursquare, and each sees the percentage left by the one before.
        if (connectNetworksView != null && pActivity !=null)  {
            // Instagram
            if (SplitSettings.isLoggedInstagram()) {
                connectNetworksView.upEffective(ConnectNetworksView.INSTAGRAM);
            } else {
                connectNetworksView.downEffective(ConnectNetworksView.INSTAGRAM);
            }

            // Twitter
            if (SocialManager.getInstance().getTwitter().hasLogged() && SplitSettings.isLoggedTwitter()) {
                connectNetworksView.upEffective(ConnectNetworksView.TWITTER);
            } else {
                // Example: starting with all off, a stored Instagram login gives 33%; if Twitter
                // is not logged, downEffective still runs because 33 > 0, turns Twitter off and
                // keeps 33%.
                connectNetworksView.downEffective(ConnectNetworksView.TWITTER);
            }

            // fourSquare
            if (SocialManager.getInstance().getFoursquare().hasLogged() && SplitSettings.isLoggedFoursquare()) {
                connectNetworksView.upEffective(ConnectNetworksView.FOURSQUARE);
            } else {
                connectNetworksView.downEffective(ConnectNetworksView.FOURSQUARE);
            }
        }
    }
}
