/*
 * Runs the login screen: a four-page image tour with clickable dot indicators, an intro line with
 * inline icons, and a button that connects with Instagram. onResume forwards straight to the
 * stored screen's activity when Instagram is logged in and an access token exists, unless the
 * launching intent carries the log-out flag. A button tap either starts the Instagram login, whose
 * onComplete callback then registers the account, or registers at once. mRegisterDataListener then
 * saves the returned social IDs, reloads the model, sets the login flag and opens the Twitter
 * connect screen.
 */
package it.getspl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.getspl.intro.ConnectWithTwitterActivity;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.RegistrationResponse;
import it.getspl.model.communication.remote.accounts.SocialProfile;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.registration.InstagramAccountRegistrationManager;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialLoginListener;
import it.getspl.social.SocialManager;
import it.getspl.utils.FontUtils;
import it.getspl.utils.SplitUtils;
import it.getspl.views.dialog.error.ErrorRequestDialog;

/**
 * Login screen with an image tour. Connects the user with Instagram.
 * 
 */
public class MainActivity extends BaseSplitActivity implements View.OnClickListener, SocialLoginListener {

	private static final String TAG = MainActivity.class.getName();

	/**
	 * Number of indicator dots created; it must match the adapter's four images because
	 * setIndicatorPos reads children by page index.
	 */
	private static final int COUNT = 4;

	/**
	 * Keeps the data from the last onComplete callback.
	 */
	private UpdateSocialNetworkData mUpdateSocialNetworkData;
	/**
	 * Intent extra key; when true, onResume stays on this screen instead of forwarding.
	 */
	public static final String LOG_OUT_FLAG = "it.getspl.LOG_OUT_FLAG";

	private ViewPager mImageViewPager;
	private LinearLayout mIndicatorLinearLt;
	/**
	 * Page currently selected; setIndicatorPos deselects this dot and limits each move to one step
	 * from it.
	 */
	private int mPrevPosition = 0;
	private ImagePagerAdapter mImagePagerAdapter;
	private ProgressDialog mProgressDialog;


	/**
	 * onStart shows the blocking dialog and disables the button so a second tap cannot start
	 * another request; every error path re-enables it.
	 */
	private DataListener<RegistrationResponse> mRegisterDataListener = new DataListener<RegistrationResponse>() {

		@Override
		public void onStart() {
			mProgressDialog.show();
			mConnectToInstagramBtn.setEnabled(false);
		}

		@Override
		public void onReceive(final RegistrationResponse data) {

			mProgressDialog.dismiss();
		
			// The IDs are saved before the model reload, so the reload runs with them in place.
			SplitSettings.setMyFoursquareId(data.userData.socialProfile.getFoursquareID());
			SplitSettings.setMyInstagramId(data.userData.socialProfile.getInstagramID());
			SplitSettings.setMyTwitterId(data.userData.socialProfile.getTwitterID());
			// Only a successful reload sets the login flag and leaves this screen; if the reload
			// fails the user stays here with the button enabled again.
			SplitApplication.getModelHolder().reloadAll(new DataListener<Boolean>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onReceive(Boolean data1) {
					SplitSettings.setLoginFlag(true);

					mConnectToInstagramBtn.setEnabled(true);

					Intent intent = new Intent(MainActivity.this, ConnectWithTwitterActivity.class);
					// The profile is handed to the Twitter connect screen, and finish drops the
					// login screen from the back stack.
					intent.putExtra(SocialProfile.class.getName(), data.userData.socialProfile);
					startActivity(intent);
					finish();
				}

				@Override
				public void onError(Throwable e) {
					mConnectToInstagramBtn.setEnabled(true);
				}
			});

		}

		@Override
		public void onError(Throwable e) {
			mProgressDialog.dismiss();
			mConnectToInstagramBtn.setEnabled(true);
			// The dialog itself decides through isNeedShow whether this error is shown.
			mErrorRequestDialog.setData(e, null);
			if (mErrorRequestDialog.isNeedShow()) {
				mErrorRequestDialog.show();
			}
		}
	};
	private Button mConnectToInstagramBtn;
	private ErrorRequestDialog mErrorRequestDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.split_tour_fragment);
		getSupportActionBar().hide();
		// initView looks up views, so it has to run after setContentView.
		initView();
		TextView initText = (TextView) findViewById(R.id.intro_text);
		

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getString(R.string.intro_text));
		// The final "i" is a placeholder that the ImageSpan below draws over with the icon; the
		// spaces before it leave a gap after the text.
		ssb.append("    i");
		
		Drawable iIcon = getResources().getDrawable(R.drawable.ico_in);
		// The icon becomes a square one line high, so it sits in the text like a character.
		iIcon.setBounds(0, 0, initText.getLineHeight(), initText.getLineHeight());
		ImageSpan iis = new ImageSpan(iIcon, ImageSpan.ALIGN_BOTTOM);
		// The span covers only the last character, from length-1 to length; EXCLUSIVE_EXCLUSIVE
		// keeps text appended later from growing it.
		ssb.setSpan(iis, ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.append(" ");
		ssb.append(getString(R.string.instagram));
		ssb.append("    i");
		
		Drawable tIcon = getResources().getDrawable(R.drawable.ico_tw);
		tIcon.setBounds(0, 0, initText.getLineHeight(), initText.getLineHeight());
		ImageSpan tis = new ImageSpan(tIcon, ImageSpan.ALIGN_BOTTOM);
		ssb.setSpan(tis, ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.append(" ");
		ssb.append(getString(R.string.twitter));
		initText.setText(ssb);


		
		mProgressDialog = new ProgressDialog(this);
		// Not cancelable, so only the listener's dismiss calls close it while registration runs.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mConnectToInstagramBtn = (Button) findViewById(R.id.connect_with_instagram_btn);
		mConnectToInstagramBtn.setTypeface(FontUtils.get(this, "fonts/opensans_regular.ttf"));
		mConnectToInstagramBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Forwarding needs four things: the stored screen is LOGIN, there is no log-out flag,
		// Instagram reports logged in, and the access token is not empty.
		if (SplitSettings.getCurrentScreen() == SplitSettings.CurrentScreen.LOGIN) {
			boolean sendLogOut = getIntent().getBooleanExtra(LOG_OUT_FLAG, false);
			if (!sendLogOut) {
				// redirect to the next screen
				if (SocialManager.getInstance().getInstagram().hasLogged()) {
					SplitSettings.setIsLoggedInstagram(true);

				}
				if (SocialManager.getInstance().getInstagram().hasLogged()
						&& !TextUtils.isEmpty(SplitSettings.getSplitAccessToken())) {
					Intent data = new Intent(MainActivity.this, SplitSettings.getCurrentScreen().activityClass);
					data.putExtra("is_intro", true);
					startActivity(data);
					finish();
				}
			}
		}


		// This runs on every resume, so the stored screen is LOGIN afterwards whatever the check
		// above did.
		SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.LOGIN);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.connect_with_instagram_btn:
				// When not logged in, the result comes back through onComplete or onError;
				// otherwise registration starts directly.
				if (!SocialManager.getInstance().getInstagram().hasLogged()) {
					SocialManager.getInstance().getInstagram().login(this, this);
				} else {
					SplitSettings.setIsLoggedInstagram(true);
					new InstagramAccountRegistrationManager(this).registerAccount(mRegisterDataListener);
				}
				break;
			default:
				break;
		}
	}

	private void initView() {
		mErrorRequestDialog = new ErrorRequestDialog(this);
		mImageViewPager = (ViewPager) findViewById(R.id.split_tour_v_pager);
		mImageViewPager.setPageMargin(0);
		mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int num) {
				setIndicatorPos(num);
			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(final int arg0) {

			}
		});

		mIndicatorLinearLt = (LinearLayout) findViewById(R.id.split_tour_linear_lt_indicator);
		createIndicator(LayoutInflater.from(this));
		// The first dot is selected to match mPrevPosition's starting value of 0.
		setIndicatorPos(0);

		mImagePagerAdapter = new ImagePagerAdapter();
		mImageViewPager.setAdapter(mImagePagerAdapter);
	}

	private void createIndicator(final LayoutInflater layoutInflater) {
		if ((layoutInflater != null) && (mIndicatorLinearLt != null)) {
			View itemView;

			for (int i = 0; i < COUNT; i++) {
				itemView = layoutInflater.inflate(R.layout.item_tour_indication, null, false);
				// The tag holds the dot's index, which the click handler reads back.
				itemView.setTag(i);

				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (v.getTag() != null) {
							// A tap on a far dot moves only one page, because setIndicatorPos
							// limits the step.
							setIndicatorPos((Integer) v.getTag());
						}
					}
				});

				mIndicatorLinearLt.addView(itemView);
			}
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Four images, so getCount returns 4 to match COUNT.
		 */
		private int[] mImages = new int[] { R.drawable.splt_img_1, R.drawable.splt_img_2, R.drawable.splt_img_3,
				R.drawable.splt_img_4 };

		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			// The page key object returned by instantiateItem is the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {

			Context context = MainActivity.this;
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// The new view has not been laid out, so both values are 0 when they go to the sampled
			// decode.
			int targetW = imageView.getWidth();
			int targetH = imageView.getHeight();
			
			

			imageView.setImageBitmap(SplitUtils.decodeSampledBitmapFromResource(getResources(), mImages[position], targetW, targetH));
			// Each page's view is added at index 0 of the container.
			container.addView(imageView, 0);

			return imageView;

		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			// Removes the same ImageView that instantiateItem returned as the key.
			container.removeView((ImageView) object);
		}
	}

	// Moves the selection at most one page towards the requested position.
	private void setIndicatorPos(int currentPos) {
		// Example: mPrevPosition 1 with a request for 3 gives 2, so dot 1 is deselected, dot 2 is
		// selected and the pager moves to 2; the onPageSelected call this causes passes 2, which
		// equals mPrevPosition and changes nothing.
		if ((mIndicatorLinearLt != null) && (mImageViewPager != null)) {			
				if(currentPos > mPrevPosition){
					currentPos = mPrevPosition + 1;
				} else if (currentPos < mPrevPosition){
					currentPos = mPrevPosition - 1;
				}
				mIndicatorLinearLt.getChildAt(mPrevPosition).setSelected(false);

				mIndicatorLinearLt.getChildAt(currentPos).setSelected(true);
				mImageViewPager.setCurrentItem(currentPos);				
				mPrevPosition = currentPos; 
			
		}
	}

	@Override
	public void onComplete(final NetworkCode networkCode, final UpdateSocialNetworkData data) {
		Log.i(TAG, "onComplete connect with " + networkCode);
		mUpdateSocialNetworkData = data;
		// Only INSTAGRAM is handled; other network codes are just logged.
		switch (networkCode) {
			case INSTAGRAM:
				SplitSettings.setIsLoggedInstagram(true);
				new InstagramAccountRegistrationManager(this).registerAccount(mRegisterDataListener);
				break;
		}

	}

	@Override
	public void onError() {
		// Login failures are only logged; the button stays enabled for another try.
		Log.i(TAG, "onError connect with Instagram ...");
	}

	@Override
	public void onError(final String error, final String errorReason, final String errorDescription) {
		Log.i(TAG, "onError connect with Instagram ...");
	}
}
