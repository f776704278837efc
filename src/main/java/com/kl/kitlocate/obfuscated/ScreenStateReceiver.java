/*
 * A singleton receiver for screen on/off broadcasts. Each broadcast writes the state to the pref
 * settingBool45. It fires SCREEN_STATE_CHANGED with an EnabledResult only when the new state
 * differs from the in-memory value. isScreenOn answers from memory and can fall back to the pref,
 * and registered lets BackgroundMonitors avoid registering twice.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.kl.kitlocate.shared.KLConstants;

 public class ScreenStateReceiver extends AsyncBroadcastReceiver {
    private static final String tag = ScreenStateReceiver.class.getSimpleName() + ": ";
    private static ScreenStateReceiver instance = null;
    /**
     * It starts false, so the first SCREEN_ON fires an event but a first SCREEN_OFF does not.
     */
    private boolean screenOn = false;
    private boolean registered = false;

    public static synchronized ScreenStateReceiver getInstance() {
        if (instance == null) {
            instance = new ScreenStateReceiver();
        }

        return instance;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * For example, after a process restart memory says off while the pref still holds true from
     * the last SCREEN_ON. isScreenOn(context, false) then returns false, and isScreenOn(context,
     * true) returns true.
     */
    public synchronized boolean isScreenOn(Context context, boolean hardCheck) {
        if (screenOn == true) {
            return true;
        }

        if (hardCheck) {
            ScopedStorage scopedStorage = new ScopedStorage(context);

            return scopedStorage.getBooleanPref(KLConstants.settingBool45);
        } else {
            return false;
        }
    }

    private synchronized void setScreenState(Context context, ScopedStorage scopedStorage, boolean screenOn) {
        // The pref is written on every broadcast, even when nothing changed, so the latest state
        // survives a process restart.
        scopedStorage.setBooleanPref(KLConstants.settingBool45, screenOn);

        if (this.screenOn != screenOn) {
            this.screenOn = screenOn;

            EnabledResult result = new EnabledResult(screenOn);

            EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.SCREEN_STATE_CHANGED, result);
        }
    }

    @Override
    void handleReceive(Context context, Intent intent) {
        ScopedStorage scopedData = new ScopedStorage(context);

        if (intent.getAction() != null) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                setScreenState(context, scopedData, false);
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                setScreenState(context, scopedData, true);
            }
        }
    }
}
