/*
 * Runs the optional Twitter step of the intro flow. A successful Twitter login stores the Twitter
 * id and logged-in flag in SplitSettings, then opens AvoidActivity with "is_intro" set and closes
 * this screen; the skip button goes straight there. If the launching intent carries a
 * SocialProfile with a nonzero Foursquare or Twitter id, the returning-user dialog is shown on
 * top. Each resume records TWITTER_LOGIN as the current screen.
 */
package it.getspl.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.main.BaseSplitActivity;
import it.getspl.model.communication.remote.accounts.SocialProfile;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialLoginListener;
import it.getspl.social.SocialManager;
import it.getspl.utils.FragmentManagerUtils;

public class ConnectWithTwitterActivity extends BaseSplitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.connect_with_twitter);

		Button connectWithTwitterBtn = (Button) findViewById(R.id.connect_with_twitter_btn);
		View skip = findViewById(R.id.skip_btn);
		
		connectWithTwitterBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Login starts only when Twitter is not logged in yet; if it already is,
						// the tap does nothing and the user stays on this screen.
						if (!SocialManager.getInstance().getTwitter().hasLogged()) {

							SocialManager.getInstance().getTwitter().login(ConnectWithTwitterActivity.this, new SocialLoginListener() {

										// Both error callbacks do nothing, so after a failed login
										// the screen stays as it is and the button can be tapped
										// again.
										@Override
										public void onError(String appName, String msg, String action) {

										}

										@Override
										public void onError() {
										}

										@Override
										public void onComplete(NetworkCode networkCode, UpdateSocialNetworkData data) {
											// The id is read back from the Twitter client once
											// login completes, and stored before the logged flag
											// and before leaving the screen.
											SplitSettings.setMyTwitterId(SocialManager.getInstance().getTwitter().getUserData().getUserID());
											SplitSettings.setIsLoggedTwitter(true);
											
											startAvoidActivity();
										}
									});

						}

					}
				});
		
		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startAvoidActivity();				
			}
		});

		// The profile is keyed by the SocialProfile class name, the same key showReturningDialog
		// uses for the dialog arguments. Only the Foursquare and Twitter ids are checked: a
		// profile with just an instagramID shows no dialog.
		SocialProfile socialProfile = getIntent().getParcelableExtra(SocialProfile.class.getName());

		if (socialProfile != null && (socialProfile.foursquareID != 0 || socialProfile.twitterID != 0)) {
			showReturningDialog(socialProfile);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// SplashActivity uses the recorded screen to choose which activity to reopen.
		SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.TWITTER_LOGIN);
	}

	private void showReturningDialog(SocialProfile profile) {
		Bundle data = new Bundle();
		data.putParcelable(SocialProfile.class.getName(), profile);

		FragmentManagerUtils.showDialogFragment(ReturningUserDialogFragment.class, getSupportFragmentManager(), data, true);
	}
	
	/**
	 * Calling finish drops this screen from the back stack, so Back from AvoidActivity does not
	 * return here.
	 */
	private void startAvoidActivity() {
		Intent data = new Intent(this, AvoidActivity.class);
		data.putExtra("is_intro", true);
		startActivity(data);
		finish();		
	}
}
