/*
 * Keeps the SDK's push registration. register stores the sender id and callback class, passes
 * changed values to ScopedStorage.executeSingle, and forces a new token when the sender id changed
 * or no valid token is stored. refreshPushToken fetches the token on a new thread through
 * PushMessageParser. storeToken then saves the token together with the current app version code,
 * which getStoredToken checks. collectMissingComponents reports which of the receiver, the service
 * and the two permissions the push path needs are absent.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.receivers.KLGcmBroadcastReceiver;
import com.kl.kitlocate.services.KLGcmIntentService;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLPushResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class PushRegistration {

    public static void refreshPushToken(final Context context, boolean alwaysUpdate) {
        // With alwaysUpdate false, a fetch runs only when a sender id is stored and no token is
        // valid for the current version code. For example, a token stored under version 5 reads as
        // null once the app is at version 6, so it is fetched again.
        if (alwaysUpdate || (getSenderId(context) != null && getStoredToken(context) == null)) {
            (new Thread(new Runnable() {

                @Override
                public void run() {
                    PushMessageParser pushMessageParser = PushMessageParser.getInstance(context);
                    if (pushMessageParser != null) {
                        try {
                            // The sender id is read from storage when the thread runs, which is
                            // why register stores it before calling refreshPushToken. An
                            // IOException here leaves the stored token untouched, because clearing
                            // only happens after getToken returns.
                            String token = pushMessageParser.getToken(getSenderId(context));
                            clearStoredToken(context);
                            // forceUpdate true reports the token even when it equals the old one.
                            storeToken(context, token, true);
                        } catch (IOException ignored) {
                        }
                    }
                }
            })).start();
        }
    }

    public static String getSenderId(Context context) {
        ScopedStorage storage = new ScopedStorage(context);
        return storage.getStringPref(KLConstants.as);
    }

    public static String getStoredToken(Context context) {
        ScopedStorage storage = new ScopedStorage(context);
        String pushToken = storage.getStringPref(KLConstants.aq);
        // The token is only valid for the app version it was obtained with
        return pushToken != null && storage.getIntPref(KLConstants.ar) == ConfigProvider.getInstance().getVersionCode(context)?pushToken:null;
    }

    public static ArrayList<String> collectMissingComponents(Context context, boolean emptyIfNoneDeclared) {
        ArrayList<String> missing = new ArrayList<String>();
        // Set as soon as at least one of the four checks passes.
        boolean anyDeclared = false;
        if(!ConfigProvider.getInstance().checkReceiverEnabled(context, KLGcmBroadcastReceiver.class, KLConstants.cE, "PER_GCM_BROADCAST_RECEIVER")) {
            missing.add("Missing receiver com.kl.kitlocate.receivers.KLGcmBroadcastReceiver");
        } else {
            anyDeclared = true;
        }

        if(!ConfigProvider.getInstance().checkAndRecordPermission(context, "android.permission.GET_ACCOUNTS", KLConstants.cv, "GET_ACCOUNTS")) {
            missing.add("Missing permission android.permission.GET_ACCOUNTS");
        } else {
            anyDeclared = true;
        }

        if(!ConfigProvider.getInstance().checkAndRecordPermission(context, "com.google.android.c2dm.permission.RECEIVE", KLConstants.cw, "RECEIVE")) {
            missing.add("Missing permission com.google.android.c2dm.permission.RECEIVE");
        } else {
            anyDeclared = true;
        }

        if(!ConfigProvider.getInstance().checkServiceDeclared(context, KLGcmIntentService.class, KLConstants.cu, "PER_GCM_SERVICE")) {
            missing.add("Missing service com.kl.kitlocate.services.KLGcmIntentService");
        } else {
            anyDeclared = true;
        }

        // When the caller asks for it and none of the four components is present, the result is an
        // empty list instead of all four messages.
        if(emptyIfNoneDeclared && !anyDeclared) {
            missing = new ArrayList<String>();
        }

        return missing;
    }

    public static void register(final Context context, String newGcmSenderId, Class<? extends IKLPushResponse> newCallbackClass) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        ArrayList<String> missingComponents = collectMissingComponents(context, false);
        Iterator<String> iterator = missingComponents.iterator();

        while(iterator.hasNext()) {
            String message = iterator.next();
            Logger.log(message, true);
        }

        // The string "null" stands for no callback class, so removing the class is compared
        // against the name under KLConstants.cC like any other change.
        String callbackClassName = "null";
        if(newCallbackClass != null) {
            cacheManager.setStringPref(KLConstants.cj, newCallbackClass.getName());
            callbackClassName = newCallbackClass.getName();
        } else {
            cacheManager.removePref(KLConstants.cj);
        }

        // The comparison ignores case, so executeSingle runs only when the name really differs
        // from the one stored under cC.
        if(!callbackClassName.equalsIgnoreCase(cacheManager.getStringPref(KLConstants.cC))) {
            cacheManager.executeSingle("CALLBACK_PUSH", callbackClassName, KLConstants.gJ);
        }

        String storedSenderId = cacheManager.getStringPref(KLConstants.as);
        // A missing sender id, one that differs ignoring case, or a token not valid for this
        // version code forces registration. The id is stored before refreshPushToken because that
        // thread reads it back from storage.
        if(storedSenderId == null || !storedSenderId.equalsIgnoreCase(newGcmSenderId) || getStoredToken(context) == null) {
            cacheManager.executeSingle("GOOGLE_SENDER_ID", newGcmSenderId, KLConstants.gH);
            cacheManager.setStringPref(KLConstants.as, newGcmSenderId);
            refreshPushToken(context, true);
        }
    }

    public static void clearStoredToken(Context context) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        cacheManager.removePref(KLConstants.ar);
        cacheManager.removePref(KLConstants.aq);
    }

    public static void storeToken(Context context, String pushToken, boolean forceUpdate) {
        ScopedStorage cacheManager = new ScopedStorage(context);
        String storedPushToken = cacheManager.getStringPref(KLConstants.aq);
        // The version code is written on every call, even when the token is unchanged, so
        // getStoredToken accepts the stored token for the current version.
        cacheManager.setIntPref(KLConstants.ar, ConfigProvider.getInstance().getVersionCode(context));
        // A null token is kept as the empty string.
        if(pushToken == null) {
            pushToken = "";
        }

        // Only a forced or changed token (ignoring case) is stored, passed to executeSingle and
        // announced with a PUSH_TOKEN event.
        if(forceUpdate || storedPushToken == null || !storedPushToken.equalsIgnoreCase(pushToken)) {
            cacheManager.executeSingle("PUSH_TOKEN", pushToken, KLConstants.gH);
            cacheManager.setStringPref(KLConstants.aq, pushToken);
            EventDispatcher eventDispatcher = EventDispatcher.getInstance(context);
            eventDispatcher.fireEvent(context, EventTypes.EventType.PUSH_TOKEN);
        }

    }
}
