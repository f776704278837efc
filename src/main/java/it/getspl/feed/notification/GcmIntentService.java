package it.getspl.feed.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.settings.preferences.SplitSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} holds a partial wake lock for this service while the
 * service does its work. When the service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */

public class GcmIntentService extends IntentService {
    /**
     * Both senders post under this one id, so a new notification replaces any earlier one still on
     * screen.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int HEAT_MAP_NOTIFICATION_ID = 2;
    public static final String IS_NOTIFICATION = "is_notification";
    public static final String IS_HEAT_MAP_NOTIFICATION = "IS_HEAT_MAP_NOTIFICATION";
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }
    /**
     * Runs on the IntentService worker thread, one intent at a time. Send errors and
     * deleted-message notices are shown as the raw extras. Unrecognised types post nothing, but
     * still reach the wake lock release below.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        Log.d("CoordFS", "Intent received!");
        /**
         * Filter messages based on message type. Any message types not recognized are ignored.
         **/
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            sendNotification("Send error: " + extras.toString());
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendNotification("Deleted messages on server: " + extras.toString());
            // If it's a regular GCM message, do some work.
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            String message = extras.getString("message");
            try {
                // CustomItems must be a JSON object string with numeric "lat" and "lon". If it is
                // missing, malformed or lacks either key, the catch posts the same message without
                // coordinates.
                JSONObject customItems = new JSONObject(extras.getString("CustomItems"));

                double lat = customItems.getDouble("lat");
                double lon = customItems.getDouble("lon");
                Log.d("CoordFS", "From notification: Latitude: " + lat + " Longitude: " + lon);
                sendNotificationWithCoordinates(message, lat, lon);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                sendNotification(message);
            }
            Log.i(TAG, "Received: " + extras.toString());
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Class<?> activity = HomeActivity.class;
        // A tap opens MainActivity while the login screen is current, and HomeActivity otherwise.
        if (SplitSettings.getCurrentScreen() == SplitSettings.CurrentScreen.LOGIN) {
            activity = MainActivity.class;
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra(IS_NOTIFICATION, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with flags 0 lets the system return an existing matching PendingIntent
        // with its first extras. That is acceptable here because the extras never vary.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.split_notification)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setContentIntent(contentIntent);
        // Nothing is posted until a user id above zero is stored, though the PendingIntent is
        // still built.
        if (SplitSettings.getSplitUserId() > 0)
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void sendNotificationWithCoordinates(String msg, double lat, double lon) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Class<?> activity = HomeActivity.class;
        if (SplitSettings.getCurrentScreen() == SplitSettings.CurrentScreen.LOGIN) {
            activity = MainActivity.class;
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra(IS_NOTIFICATION, true);
        // The longitude key is "lng", not "lon", so readers must use these exact names.
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lon);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Extras are not part of PendingIntent matching. A per-call request code keeps a reused
        // PendingIntent from carrying older lat/lng values.
        int hashCode = intent.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(this, hashCode,
                intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.split_notification)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setContentIntent(contentIntent);
        if (SplitSettings.getSplitUserId() > 0)
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
