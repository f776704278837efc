package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Identifies the installed build of the app and of the system, so that a change of either is
 * seen as an update.
 */
public class AppVersionInfo {
    public static String getFingerprint(Context context, PackageManager packageManager) {
        String app = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            app = info.versionCode + "/" + info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // The system part still identifies the build.
        }
        return app + "/" + Build.FINGERPRINT;
    }
}
