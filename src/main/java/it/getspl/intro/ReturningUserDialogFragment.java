/*
 * Shows a dialog to a returning user that offers to reconnect the social networks listed in their
 * SocialProfile. A network row is shown only when the profile has a nonzero id for it and that
 * network is not logged in on this device. Tapping a row starts that network's login, with this
 * fragment as the SocialLoginListener. onComplete passes the network code to
 * UserConnectionUtils.updateNetworksConnection, with this fragment as the
 * ReturningUserDialogListener, and the resulting error or complete call tints the row red or gray.
 * The continue button dismisses the dialog.
 */
package it.getspl.intro;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.model.communication.remote.accounts.SocialProfile;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.social.SocialLoginListener;
import it.getspl.social.SocialManager;
import it.getspl.utils.FontUtils;
import it.getspl.utils.UserConnectionUtils;

public class ReturningUserDialogFragment extends DialogFragment implements View.OnClickListener, SocialLoginListener, ReturningUserDialogListener {

	private final static String TAG = ReturningUserDialogFragment.class.getSimpleName();

	private View mRoot;

	private TextView mWelcomeTxt;

	private TextView mSocialNetworksTxt1;
	private TextView mFoursquareTxt;
	private TextView mInstagramTxt;
	private TextView mTwitterTxt;

	private Button mContinueBtn;

	private SocialProfile mSocialProfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The title feature has to be requested before any content is set on the window, so it is
		// done before the layout is returned. The transparent background leaves only the inflated
		// layout visible.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// attachToRoot is false because DialogFragment attaches the returned view itself.
		mRoot = inflater.inflate(R.layout.returning_user_dialog, container, false);
		initView();

		return mRoot;
	}

	private void initView() {
		mContinueBtn = (Button) mRoot.findViewById(R.id.continue_btn);

		mContinueBtn.setOnClickListener(this);

		mContinueBtn.setTypeface(FontUtils.get(getActivity(), "fonts/opensans_regular.ttf"));

		mWelcomeTxt = (TextView) mRoot.findViewById(R.id.welcome_text);

		mSocialNetworksTxt1 = (TextView) mRoot.findViewById(R.id.social_networks_text1);
		mFoursquareTxt = (TextView) mRoot.findViewById(R.id.social_networks_text2);
		mInstagramTxt = (TextView) mRoot.findViewById(R.id.social_networks_text3);
		mTwitterTxt = (TextView) mRoot.findViewById(R.id.social_networks_text4);

		mSocialNetworksTxt1.setTypeface(FontUtils.get(getActivity(), "fonts/opensans_bold.ttf"));
		mFoursquareTxt.setTypeface(FontUtils.get(getActivity(), "fonts/opensans_bold.ttf"));
		mInstagramTxt.setTypeface(FontUtils.get(getActivity(), "fonts/opensans_bold.ttf"));
		mTwitterTxt.setTypeface(FontUtils.get(getActivity(), "fonts/opensans_bold.ttf"));

		// All four rows start hidden. Only the three network rows can be made visible below;
		// mSocialNetworksTxt1 stays gone.
		mSocialNetworksTxt1.setVisibility(View.GONE);
		mFoursquareTxt.setVisibility(View.GONE);
		mInstagramTxt.setVisibility(View.GONE);
		mTwitterTxt.setVisibility(View.GONE);
		
		// The header row gets the listener too, but onClick has no case for its id, so a tap on it
		// reaches default and does nothing.
		mSocialNetworksTxt1.setOnClickListener(this);
		mFoursquareTxt.setOnClickListener(this);
		mInstagramTxt.setOnClickListener(this);
		mTwitterTxt.setOnClickListener(this);

		// Without arguments or a profile, every row stays hidden and only continue can be used.
		if (getArguments() != null) {
			mSocialProfile = getArguments().getParcelable(SocialProfile.class.getName());

			if (mSocialProfile != null) {
				// Example: foursquareID 12 with Foursquare not logged in shows the row with the
				// connect text; if Foursquare is already logged in, the row stays hidden.
				if (mSocialProfile.foursquareID != 0 && !SocialManager.getInstance().getFoursquare().hasLogged()) {
					mFoursquareTxt.setText(R.string.connect_foursquare);
					mFoursquareTxt.setVisibility(View.VISIBLE);
				}
				if (mSocialProfile.instagramID != 0 && !SocialManager.getInstance().getInstagram().hasLogged()) {
					mInstagramTxt.setText(R.string.connect_instagram);
					mInstagramTxt.setVisibility(View.VISIBLE);
				}
				if (mSocialProfile.twitterID != 0 && !SocialManager.getInstance().getTwitter().hasLogged()) {
					mTwitterTxt.setText(R.string.connect_twitter);
					mTwitterTxt.setVisibility(View.VISIBLE);
				}
			}

		}

		try {
			mWelcomeTxt.setText(mWelcomeTxt.getText().toString());

		} catch (Exception ex) {
			Log.e(TAG, "Error when show user name", ex);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.continue_btn:
				dismiss();
				break;
			case R.id.social_networks_text2:
				// The row stays visible after a successful connection, so this check turns a
				// second tap into a no-op.
				if (!SocialManager.getInstance().getFoursquare().hasLogged()) {
					SocialManager.getInstance().getFoursquare().login(getActivity(), this);
				}
				break;
			case R.id.social_networks_text3:
				if (!SocialManager.getInstance().getInstagram().hasLogged()) {
					SocialManager.getInstance().getInstagram().login(getActivity(), this);
				}
				break;
			case R.id.social_networks_text4:
				if (!SocialManager.getInstance().getTwitter().hasLogged()) {
					SocialManager.getInstance().getTwitter().login(getActivity(), this);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onError(String appName, String msg, String action) {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onComplete(NetworkCode networkCode, UpdateSocialNetworkData data) {
		// The progress dialog is built here but not shown, and it cannot be cancelled. It is
		// passed to updateNetworksConnection together with this fragment as the callback for error
		// and complete.
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.loading));

		UserConnectionUtils.updateNetworksConnection(networkCode, getActivity(), null, progressDialog, this);
	}

	@Override
	public void error(NetworkCode networkCode) {

		// A failed connection turns that network's row red. Any other code is ignored.
		switch (networkCode) {
			case INSTAGRAM:
				mInstagramTxt.setTextColor(getResources().getColor(R.color.red_button_enable));
				break;
			case TWITTER:
				mTwitterTxt.setTextColor(getResources().getColor(R.color.red_button_enable));
				break;
			case FOURSQUARE:
				mFoursquareTxt.setTextColor(getResources().getColor(R.color.red_button_enable));
				break;
			default:
				break;
		}

	}

	@Override
	public void complete(NetworkCode networkCode) {

		// A successful connection grays out the row. The row stays clickable, but the hasLogged
		// check in onClick blocks a repeat login.
		switch (networkCode) {
			case INSTAGRAM:
				mInstagramTxt.setTextColor(android.graphics.Color.GRAY);
				break;
			case TWITTER:
				mTwitterTxt.setTextColor(android.graphics.Color.GRAY);
				break;
			case FOURSQUARE:
				mFoursquareTxt.setTextColor(android.graphics.Color.GRAY);
				break;
			default:
				break;
		}

	}

}
