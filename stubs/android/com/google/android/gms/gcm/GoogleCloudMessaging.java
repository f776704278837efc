// Stand-in for Google Play services' GoogleCloudMessaging (GCM is not served here): a registration token
// is made on the device and kept until unregister; messages are the RECEIVE intents the app's receivers get.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String TOKEN = "token";

    /** All instances share the app's one token: registering and unregistering go one at a time. */
    private static final Object LOCK = new Object();

    private final SharedPreferences mStore;

    private GoogleCloudMessaging(Context context) {
        mStore = context.getApplicationContext().getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The device's registration token, made at the first registration and kept until unregister. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        synchronized (LOCK) {
            String token = mStore.getString(TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                mStore.edit().putString(TOKEN, token).commit();
            }
            return token;
        }
    }

    public void unregister() throws IOException {
        synchronized (LOCK) {
            mStore.edit().remove(TOKEN).commit();
        }
    }

    /** The message type of a RECEIVE intent ("gcm" when it names none), or null for any other intent. */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
