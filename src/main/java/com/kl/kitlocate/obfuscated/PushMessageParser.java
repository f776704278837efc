package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * The SDK's access to push messaging: the type of a received message ("gcm", "send_error" or
 * "deleted_messages") and the registration token for a sender id.
 */
public class PushMessageParser {
    private static PushMessageParser instance = null;
    private final GoogleCloudMessaging messaging;

    private PushMessageParser(GoogleCloudMessaging messaging) {
        this.messaging = messaging;
    }

    public static PushMessageParser forContext(Context context) {
        return new PushMessageParser(GoogleCloudMessaging.getInstance(context));
    }

    public static synchronized PushMessageParser getInstance(Context context) {
        if (instance == null) {
            instance = forContext(context.getApplicationContext());
        }
        return instance;
    }

    public String parse(Intent intent) {
        return messaging.getMessageType(intent);
    }

    public String getToken(String senderId) throws IOException {
        return messaging.register(senderId);
    }
}
