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
        // The service is named explicitly, so the same intent reaches it with all its extras.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
    }
}
