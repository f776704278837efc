/*
 * Overlay view that shows who checked in and how many people they are with, and offers a button to
 * reveal those people. setData fills the views from a GetWhoWithData and keeps it together with
 * the map position. show makes the window visible and starts a ten-second countdown that hides it
 * when it ends. The feature button hands the stored data and position to the WhoWithListener. Both
 * buttons end in hide, which cancels the timer, hides the view and notifies the
 * TouchAreaSwitchListener, so both listeners must be set before either button is pressed.
 */
package it.getspl.map.infowindow;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.map.infowindow.UserData;

public class GetWhoWithInfoWindow extends RelativeLayout implements View.OnClickListener {

    /**
     * Countdown length in milliseconds, ticked every INTERVAL_TIME.
     */
    public static final int COUNT_TIME = 10000;
    public static final int INTERVAL_TIME = 1000;
    private RelativeLayout getThisFeatureBtn;
    private ImageView closeBtn;
    private ImageView userIcon;
    private TextView userName;
    private TextView timeCheckin;
    private TextView place;

    private TextView message;
    private TextView countDownText;

    private CountDownTimer mCountDownTimer;

    private DisplayImageOptions mOptions;
    private GetWhoWithData mGetWhoWithData;
    private LatLng mPosition;
    private Context mContext;
    private WhoWithListener mWhoWithListener;
    private TouchAreaSwitchListener mTouchAreaSwitchListener;


    public GetWhoWithInfoWindow(Context context) {
        super(context);
        init(context);
    }

    public GetWhoWithInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GetWhoWithInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.get_who_with, this);
        this.setVisibility(View.GONE);
        // Avatar placeholder shown while loading, on failure and for an empty URL; loaded images
        // are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male)
                .build();
        getThisFeatureBtn = (RelativeLayout) findViewById(R.id.get_this_feature_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        timeCheckin = (TextView) findViewById(R.id.time_checkin);
        place = (TextView) findViewById(R.id.place);
        message = (TextView) findViewById(R.id.message);
        countDownText = (TextView) findViewById(R.id.countdown_text);
        getThisFeatureBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                hide();
                break;
            case R.id.get_this_feature_btn:
                // Passes the data and position saved by the latest setData, then closes this
                // window.
                mWhoWithListener.openWhoWithDialog(mGetWhoWithData, mPosition);
                hide();
                break;
        }
    }

    public void setData(GetWhoWithData userData, LatLng position) {
        this.mPosition = position;
        this.mGetWhoWithData = userData;
        UserData userCheckin = mGetWhoWithData.getUserInfo();
        ImageLoader.getInstance().displayImage(userCheckin.getUserInfo().getImgUrl(), userIcon, mOptions);
        userName.setText(userCheckin.getUserInfo().getName());
        timeCheckin.setText(userCheckin.getTimeAgo());
        // The count is the size of the who-with list; with three people the text reads the name,
        // the is_with string, 3, the more_people string and the want_to_see_who_with string,
        // separated by spaces.
        message.setText(userCheckin.getUserInfo().getName() + " " + getResources().getString(R.string.is_with) + " " + userData.getWhoWithUsers().size() + " " + getResources().getString(R.string.more_people) + " " + getResources().getString(R.string.want_to_see_who_with));
    }


    public void show() {
        this.setVisibility(View.VISIBLE);
        // Counts down the seconds left and hides the window when time runs out
        mCountDownTimer = new CountDownTimer(COUNT_TIME, INTERVAL_TIME) {
            @Override
            public void onTick(long l) {
                // Integer division truncates: 9500 ms left shows 9.
                countDownText.setText("" + l / INTERVAL_TIME);
            }

            @Override
            public void onFinish() {
                countDownText.setText("0");
                // Goes through hide so a timed-out window notifies the listener just as a closed
                // one does.
                hide();
            }
        }.start();
    }

    public boolean isVisible() {
        return (this.getVisibility() == View.VISIBLE);
    }

    public void setTouchAreaSwitchListener(TouchAreaSwitchListener touchAreaSwitchListener) {
        this.mTouchAreaSwitchListener = touchAreaSwitchListener;
    }

    public void setWhoWithListener(WhoWithListener whoWithListener){
        mWhoWithListener=whoWithListener;
    }

    public void hide() {
        // Needs show to have run first, since the timer is only created there.
        mCountDownTimer.cancel();
        this.setVisibility(GONE);
        // Visibility is set to GONE before the listener runs, so InfoWindowManager's hide, which
        // this calls back, sees this window as hidden and does not call hide on it again.
        mTouchAreaSwitchListener.OnSwitch();
    }


}
