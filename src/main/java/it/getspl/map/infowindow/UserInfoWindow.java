/*
 * Overlay view showing a checked-in user's name, check-in time and avatar; InfoWindowManager opens
 * it for a user marker. setData fills the views and loads the avatar with this view as the image
 * loading listener, while show and hide only toggle visibility. The close button hides the view
 * and then fires the TouchAreaSwitchListener, which must be set first, so the owner can restore
 * the map. Touches on the title container reach onTouch but are not consumed.
 */
package it.getspl.map.infowindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import it.getspl.R;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.model.dao.map.infowindow.UserData;

public class UserInfoWindow extends RelativeLayout implements ImageLoadingListener, View.OnClickListener, View.OnTouchListener {

    private ImageView closeBtn;
    private RelativeLayout titleContainer;
    private RoundedImageView userIcon;
    private TextView userName;
    private TextView timeCheckin;
    private TextView place;

    private GetWhoWithData mGetWhoWithData;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private TouchAreaSwitchListener mTouchAreaSwitchListener;

    public UserInfoWindow(Context context) {
        super(context);
        init(context);
    }

    public UserInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male)
                .build();
        LayoutInflater.from(context).inflate(R.layout.user_info_window, this);
        this.setVisibility(GONE);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        userIcon = (RoundedImageView) findViewById(R.id.user_icon);
        // The avatar is set up front so the icon is never empty before the first setData.
        userIcon.setImageResource(R.drawable.avatar_male);
        userName = (TextView) findViewById(R.id.user_name);
        timeCheckin = (TextView) findViewById(R.id.time_checkin);
        place = (TextView) findViewById(R.id.place);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        titleContainer.setOnTouchListener(this);
        closeBtn.setOnClickListener(this);
    }

    public void setTouchAreaSwitchListener(TouchAreaSwitchListener touchAreaSwitchListener) {
        this.mTouchAreaSwitchListener = touchAreaSwitchListener;
    }
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onClick, this does not notify the listener, so InfoWindowManager can call it from its
     * own hide without re-entering.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return (this.getVisibility() == View.VISIBLE);
    }

    public void setData(GetWhoWithData userData, LatLng position) {
        mGetWhoWithData = userData;
        UserData user = userData.getUserInfo();

        userName.setText(user.getUserInfo().getName());
        timeCheckin.setText(user.getTimeAgo());
        String url = mGetWhoWithData.getUserInfo().getUserInfo().getImgUrl();
        // An empty URL cancels any pending load and sets the avatar directly.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().cancelDisplayTask(userIcon);
            userIcon.setImageResource(R.drawable.avatar_male);
        } else {
            // Passing this makes onLoadingComplete run when the bitmap arrives; a failed load
            // falls back to the failure placeholder set in mOptions.
            ImageLoader.getInstance().displayImage(url, userIcon, mOptions, this);
        }

    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Sets the finished bitmap on the icon; the other loading callbacks do nothing.
        userIcon.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    @Override
    public void onClick(View view) {
        // Only the close button has this click listener, so every click here is a close. Hiding
        // first means the manager's hide, reached through OnSwitch, finds this window already gone
        // and skips it.
        hide();
        mTouchAreaSwitchListener.OnSwitch();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Returning false leaves the touch unconsumed, so the title container still handles it
        // itself.
        return false;

    }
}
