/*
 * Starts SplashActivity again, without animation and with the show-without-action extra, when more
 * than 30 seconds have passed since the app last went to the background.
 */
package it.getspl.main;

import android.content.Context;
import android.content.Intent;

import it.getspl.intro.SplashActivity;
import it.getspl.settings.preferences.SplitSettings;

public class SplashActivityRunner {
    private final Context mContext;

    public SplashActivityRunner(Context context) {
        mContext = context;
    }

    void runSplashScreen() {
        long backgroundAt = SplitSettings.getAppBackgroundAtMillis();
        long passedInBackground = System.currentTimeMillis() - backgroundAt;

        // 30000 ms is 30 seconds. For example, a gap of 45000 ms shows the splash, while 20000 ms
        // or exactly 30000 ms does not.
        if (passedInBackground > 30000) {
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("it.getspl.SPLASH_SHOW_WITHOUT_ACTION", true);
            mContext.startActivity(intent);
        }
    }
}
