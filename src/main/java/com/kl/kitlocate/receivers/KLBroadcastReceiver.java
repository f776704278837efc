/*
 * Passes every broadcast it receives, with the same context and intent, to the LocationReceiver
 * singleton, which does all of the handling.
 */
package com.kl.kitlocate.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.LocationReceiver;

@KitLocateInterface
public class KLBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    LocationReceiver.getInstance().handleIntent(context, intent);
  }

}
