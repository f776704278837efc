/*
 * Radar overlay that, on start, shows itself and spins its image in 2-second turns, then after 6
 * seconds lets the current turn finish before hiding again. start records the scan target and
 * tells the listener startScan. That target is either a saved place or the user's position, with a
 * stored fallback. The animation's end callback hides the view and passes the coordinates given to
 * start on to finishScan. isScan reports whether a rotation has begun and not yet ended.
 */
package it.getspl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.settings.preferences.SplitSettings;

public class ScanView extends RelativeLayout implements Animation.AnimationListener {

    private ImageView mActiveElement;
    private RotateAnimation mRotateAnim;

    /**
     * User position; start replaces it unless a saved place is being scanned.
     */
    private LatLng mPosition;

    private GoogleMap mMap;

    private LatLng mSavedPlacePosition;

    private boolean isSavedPlace = false;
    private boolean isScaning = false;

    private ScanViewListener mListener;

    /**
     * Coordinates of the position passed to start, later reported to finishScan.
     */
    private double mLat, mLng;

    public ScanView(Context context) {
        super(context);
        init(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMap(GoogleMap map) {
        mMap = map;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scan_view, this);
        // Hidden until start makes it visible.
        setVisibility(GONE);

        // Index the view
        mActiveElement = (ImageView) findViewById(R.id.active_image);

        if (mRotateAnim == null) {
            createAnimation();
        }

    }

    public void setScanViewListener(ScanViewListener listener) {
        mListener = listener;
    }

    public boolean isScan() {
        return isScaning;
    }

    public void setMyPosition(LatLng myPosition) {
        mPosition = myPosition;
    }

    /**
     * Start radar animation
     * @param position
     */
    public void start(LatLng position, boolean isSavedPlace) {


        if (mListener != null) {
            mListener.startScan();
        }


        this.isSavedPlace = isSavedPlace;

        if(isSavedPlace) {
            mSavedPlacePosition = position;
        } else {
            double latitude = SplitSettings.getLastMyPositionLatitude();
            double longitude = SplitSettings.getLastMyPositionLongitude();

            // (0, 0) is treated as no position, and the last one stored in SplitSettings is used
            // instead.
            if (position.latitude == 0 && position.longitude == 0) {
                mPosition = new LatLng(latitude, longitude);
            } else {
                mPosition = position;
            }
        }

        setVisibility(VISIBLE);
        // Needed because an earlier stopScan left the repeat count at 0; without it a second scan
        // would stop after one turn.
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mActiveElement.startAnimation(mRotateAnim);

        // save coords
        mLat = position.latitude;
        mLng = position.longitude;


        // stop after 6 sec
        postDelayed(new Runnable() {

            @Override
            public void run() {
                stopScan();
            }
        }, 6*1000);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isScaning = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs when the last turn ends after stopScan, so the view hides and the listener gets the
        // saved coordinates only then.
        isScaning = false;
        setVisibility(GONE);

        if (mListener != null) {
            mListener.finishScan(mLat, mLng);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    /**
     * Creating animation
     */
    private void createAnimation() {
        mRotateAnim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setDuration(2000);
        mRotateAnim.setRepeatMode(Animation.RESTART);
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setStartOffset(0);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setAnimationListener(this);
    }

    /**
     * Stop animation
     */
    public void stopScan()  {
        finishRotation();
    }


    /**
     * Stop and finish animation
     */
    private void finishRotation() {
        // A repeat count of 0 does not cut the running turn short; the animation ends once the
        // turn in progress completes.
        if (mRotateAnim != null)
        mRotateAnim.setRepeatCount(0);
    }
}
