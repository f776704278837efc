package it.getspl.feed.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives {@code com.google.android.c2dm.intent.RECEIVE} and hands the message to
 * {@link GcmIntentService}, holding a partial wake lock until the service calls
 * {@code completeWakefulIntent}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A copy, named for the service, carries the message's action and extras; the broadcast
        // itself stays as the other receivers of the message get it.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, new Intent(intent).setComponent(service));
    }
}
