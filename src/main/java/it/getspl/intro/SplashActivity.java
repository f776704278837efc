/*
 * Plays the splash video, then opens the activity of the screen stored as current in
 * SplitSettings, unless the intent sets KEY_SHOW_WITHOUT_ACTION to only show the video. The video
 * plays only when that flag is set or at least 30 seconds have passed since the stored background
 * time; otherwise the stored time is refreshed and the next screen opens at once. The video runs
 * twice the first time the splash is ever shown and once after that. A playback error skips
 * straight to the next screen.
 */
package it.getspl.intro;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import it.getspl.R;
import it.getspl.main.BaseSplitActivity;
import it.getspl.settings.preferences.SplitSettings;

public class SplashActivity extends BaseSplitActivity {

	/**
	 * When set, the splash finishes after the video without going automatically to another screen.
	 */
	public static final String KEY_SHOW_WITHOUT_ACTION = "it.getspl.SPLASH_SHOW_WITHOUT_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_layout);

		boolean showWithoutAction = false;
		Intent intent = getIntent();
		// With no extras the flag keeps its default of false.
		if (intent.getExtras() != null) {
			showWithoutAction = showWithoutAction || intent.getBooleanExtra(KEY_SHOW_WITHOUT_ACTION, false);
		}

		long currentTime = System.currentTimeMillis();

		// Example: the stored background time is 1,000,000 ms. At a current time of 1,045,000, the
		// gap is 45,000 ms, which is at least 30,000, so the video plays. At 1,020,000 the gap is
		// 20,000 and the video is skipped.
		long timeSpendFromAppBackground = currentTime - SplitSettings.getAppBackgroundAtMillis();

		// The video is skipped if the app went to background less than 30 seconds ago
		if (showWithoutAction || timeSpendFromAppBackground >= 30000L) {
			final VideoView videoView = (VideoView) findViewById(R.id.splash_video);

			final String path = "android.resource://" + getPackageName() + "/" + R.raw.split_den;

			videoView.setVideoPath(path);
			// Example: on the very first run isSplashShowedUp is false, so the video must complete
			// 2 times before moving on.
			int loopsToStart = SplitSettings.isSplashShowedUp() ? 1 : 2;

			final boolean withoutAction = showWithoutAction;

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				private int loopCount = 0;

				@Override
				public void onCompletion(MediaPlayer mp) {
					// loopCount belongs to the listener instance, so it keeps counting across
					// restarts. With loopsToStart 2, the first completion gives 1 and restarts the
					// video; the second gives 2 and proceeds.
					loopCount++;
					if (loopCount == loopsToStart) {
						SplitSettings.setIsSplashShowedUp(true);
						// Resetting the background time here means a return within 30 seconds of
						// the splash ending skips the video.
						SplitSettings.setAppBackgroundAt(System.currentTimeMillis());

						if (!withoutAction) {
							goToActivity();
						}
						finish();

					} else {
						videoView.start();
					}
				}
			});

			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e("Splash", "What: " + what + " extra: " + extra);

					if (!withoutAction) {
						goToActivity();
					}
					finish();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});

			videoView.start();

			// This broadcast is sent only when the video starts, not on the skip path.
			sendBroadcast(new Intent("it.getspl.map.broadcast_refresh_map"));
		} else {
			SplitSettings.setAppBackgroundAt(System.currentTimeMillis());
			goToActivity();
			finish();
		}
	}

	private void goToActivity() {

		// The target activity comes from the current screen. "is_intro" is true only when that
		// screen is AVOID, matching the extra ConnectWithTwitterActivity sets when it opens
		// AvoidActivity.
		Intent activityIntent = new Intent(SplashActivity.this, SplitSettings.getCurrentScreen().activityClass);
		activityIntent.putExtra("is_intro", SplitSettings.getCurrentScreen() == SplitSettings.CurrentScreen.AVOID);
		startActivity(activityIntent);

	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the splash is showing
	}
}
