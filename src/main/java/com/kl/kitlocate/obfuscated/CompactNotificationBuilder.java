/*
 * Builds an API 14 notification in one chain: BasicNotificationBuilder.copy fills in the basic
 * fields, the progress settings are added, and getNotification produces the Notification.
 */
package com.kl.kitlocate.obfuscated;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * The API 14 path of NotificationHelper: the basic notification plus its progress.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class CompactNotificationBuilder {

    /**
     * Private, so the class is used only through its static build method.
     */
    private CompactNotificationBuilder() {
    }

    /**
     * The warning is suppressed because getNotification is a deprecated call.
     */
    @SuppressWarnings("deprecation")
    public static Notification build(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean indeterminate) {
        // The progress is set after copy returns, so the notice carries both the copied fields and
        // the progress.
        return BasicNotificationBuilder.copy(context, n, contentTitle, contentText, contentInfo, tickerView, number, contentIntent, fullScreenIntent, largeIcon)
                .setProgress(progressMax, progress, indeterminate)
                .getNotification();
    }
}
