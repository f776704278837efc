package com.kl.kitlocate.obfuscated;

import android.content.Context;

/**
 * Hands a new server-assigned user id on to the developer's onChangeKitLocateUserID callback.
 */
public final class UserIdSync {

    private UserIdSync() {
    }

    public static void onUserIdChanged(Context context, String id) {
        CallbackDispatcher.notifyUserChanged(context, id);
    }
}
