/*
 * Rebuilds a notification through Notification.Builder, taking timing, icon, sound, vibration,
 * lights, defaults and the delete intent from an existing Notification. The caller supplies the
 * title, text, info, ticker view, number, intents and large icon. copy returns the configured
 * builder, and build turns it into a Notification.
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
 * The API 11 path of NotificationHelper: the given notification's fields plus the content.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class BasicNotificationBuilder {

    /**
     * No instances are made; both methods are static.
     */
    private BasicNotificationBuilder() {
    }

    static Notification.Builder copy(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
        // Flag bits become builder booleans. For example, flags containing FLAG_AUTO_CANCEL but
        // not FLAG_ONGOING_EVENT give setAutoCancel(true) and setOngoing(false).
        // FLAG_HIGH_PRIORITY decides whether the full-screen intent is marked high priority.
        return new Notification.Builder(context)
                .setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, tickerView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number);
    }

    /**
     * getNotification is deprecated, but Notification.Builder.build() exists only from API 16, so
     * the API 11 path uses getNotification.
     */
    @SuppressWarnings("deprecation")
    public static Notification build(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
        return copy(context, n, contentTitle, contentText, contentInfo, tickerView, number, contentIntent, fullScreenIntent, largeIcon).getNotification();
    }
}
