/*
 * Hosts the settings screens in a single content frame, starting with SettingsFragment, and
 * chooses how Back behaves from the fragment being shown.
 */
package it.getspl.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import it.getspl.R;
import it.getspl.main.BaseSplitActivity;
import it.getspl.utils.FragmentManagerUtils;

public class SettingsActivity extends BaseSplitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_content_frame);

		FragmentManagerUtils.showFragment(SettingsFragment.class,
				getSupportFragmentManager(), null, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		// Sets a black action bar background each time the options menu is created.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		// Back finishes the activity from SettingsFragment and pops the back stack from
		// InviteFriendsFragment or WebViewFragment; with any other fragment, or none, it does
		// nothing because super.onBackPressed is not called.
		if (fragment != null && fragment instanceof SettingsFragment)
			this.finish();
		else if (fragment instanceof InviteFriendsFragment
				|| fragment instanceof WebViewFragment)
			getSupportFragmentManager().popBackStack();
	}
}
