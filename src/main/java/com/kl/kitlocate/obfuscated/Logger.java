/*
 * Logging helpers. log writes to logcat under the tag KLLOG, with errors at error level and a
 * warning prefix and everything else at info level. deleteLegacyLogFile removes kl_log.txt from
 * the external storage root once and records that in a pref, so later calls skip the storage
 * check.
 */
package com.kl.kitlocate.obfuscated;

import android.os.Environment;
import android.util.Log;

import com.kl.kitlocate.shared.KLConstants;

import java.io.File;
import java.util.Random;

public class Logger {

    private static int randomId = new Random().nextInt(10000);

    public static void log(String str, boolean error) {
        if (error) {
            Log.e("KLLOG", "KLLOG-WARNING: " + str);
        } else {
            Log.i("KLLOG", "KLLOG: " + str);
        }

    }

    private static File getLogFile() {
        File root = Environment.getExternalStorageDirectory();
        return new File(root, "kl_log.txt");
    }

    /**
     * The done flag is set when the file is deleted or was already absent. A failed delete leaves
     * it false, so the next call tries again.
     */
    public synchronized static void deleteLegacyLogFile(ScopedStorage scopedStorage) {
        if (!scopedStorage.getBooleanPref(KLConstants.settingBool242)) {
            File logFile = getLogFile();

            if (logFile.exists()) {
                boolean success = logFile.delete();

                if (success) {
                    scopedStorage.setBooleanPref(KLConstants.settingBool242, true);
                }
            } else {
                scopedStorage.setBooleanPref(KLConstants.settingBool242, true);
            }
        }
    }

}
