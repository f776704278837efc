package com.kl.kitlocate.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.CallbackDispatcher;
import com.kl.kitlocate.obfuscated.PushMessageParser;
import com.kl.kitlocate.receivers.KLGcmBroadcastReceiver;

/**
 * Started by {@link KLGcmBroadcastReceiver} to handle incoming GCM messages.
 */
@KitLocateInterface
public class KLGcmIntentService extends IntentService {

  // =========================
  //      Instance Fields
  // =========================
  /**
   * Holds the Class Name for tagging purposes
   */
  private static final String TAG = KLGcmIntentService.class.getSimpleName();

  // =========================
  //     Constructor Method
  // =========================
  /**
   * Initializes an instance of {@link com.kl.kitlocate.services.KLGcmIntentService}
   */
  public KLGcmIntentService() {
    // IntentService names its worker thread with this, and intents are handled on it one at a
    // time.
    super(TAG);
  }

  /**
   * Handles incoming push messages.
   *
   * @param intent
   *            -    An {@link Intent} holding metadata regarding the received intent
   */
  @Override
  public void onHandleIntent(Intent intent) {
    //==== Obtain the Extras from the intent
    Bundle extras = intent.getExtras();

    //==== Obtain the message parser
    PushMessageParser parser = PushMessageParser.forContext(this);

    //==== Parse the Push Message
    String messageType = parser.parse(intent);

    //==== Verify that the Intent has Extras
    if (!extras.isEmpty()) {
      // send_error and deleted_messages are dropped, and only gcm messages reach the callback.
      // Every message type, unknown ones included, still reaches the wake lock release below.
      if ("send_error".equals(messageType)) {
        //==== Send errors are ignored
      } else if ("deleted_messages".equals(messageType)) {
        //==== Deleted-message notices are ignored
      } else if ("gcm".equals(messageType)) {
        CallbackDispatcher.notifyPushReceived(getApplicationContext(), extras);
      }
    }

    //==== Release the WakeLock
    KLGcmBroadcastReceiver.completeWakefulIntent(intent);
  }

}
