package it.getspl.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this installation a stable id. It is made once and kept in its own preferences file, so
 * clearing the user's settings on logout does not change it.
 */
public class DeviceManager {

    private static final String PREFERENCES_NAME = "it.getspl.device";
    private static final String KEY_DEVICE_ID = "device_id";

    private SharedPreferences mPreferences;

    public DeviceManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getId() {
        synchronized (DeviceManager.class) {
            String id = mPreferences.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                mPreferences.edit().putString(KEY_DEVICE_ID, id).commit();
            }
            return id;
        }
    }
}
