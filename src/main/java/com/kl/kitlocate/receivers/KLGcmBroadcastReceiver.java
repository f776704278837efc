/*
 * Handles two kinds of broadcast. A package-replaced broadcast records an app-update event through
 * ScopedStorage and refreshes the push token. Any other intent is redirected to KLGcmIntentService
 * and started under a wake lock, which that service releases once it has handled the message.
 */
package com.kl.kitlocate.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.PushRegistration;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.WakefulReceiver;
import com.kl.kitlocate.services.KLGcmIntentService;
import com.kl.kitlocate.shared.KLConstants;

@KitLocateInterface
public class KLGcmBroadcastReceiver extends WakefulReceiver {

  @Override
  public synchronized void onReceive(Context context, Intent intent) {
    // Package-replaced intents are checked first, so they never reach the intent service and no
    // result code is set for them.
    if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
      ScopedStorage storage = new ScopedStorage(context);

      //==== Record the App Update
      storage.executeSingle("APPUPDATE", "", KLConstants.configLogAppUpdate);

      PushRegistration.refreshPushToken(context, true);
    } else {
      //==== Explicitly specify that KLGcmIntentService will handle the intent.
      startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(), KLGcmIntentService.class.getName()))));

      //==== Set Result Code to Success
      setResultCode(Activity.RESULT_OK);
    }
  }

}
