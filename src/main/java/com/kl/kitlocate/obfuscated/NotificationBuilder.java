/*
 * Rebuilds a platform notification with a Notification.Builder. The constructor copies the time,
 * icons, custom view, ticker, sound, vibration, lights, flag bits, defaults and delete intent from
 * an existing Notification, and takes the remaining content from its arguments. Callers can then
 * add actions or an expanded style before build produces the result. Each style constructor
 * attaches itself to the builder, so the last show call made before build decides the expanded
 * layout.
 */
package com.kl.kitlocate.obfuscated;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.kl.kitlocate.KitLocateInterface;

import java.util.ArrayList;

/**
 * Builds a notification from the fields of an existing one plus the given content.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NotificationBuilder {
    //wrapping a JellyBean builder
    private Notification.Builder builder;

    /**
     * Flag bits are split out with masks. For example, flags of FLAG_ONGOING_EVENT |
     * FLAG_AUTO_CANCEL give ongoing true, onlyAlertOnce false and autoCancel true. The
     * FLAG_HIGH_PRIORITY bit becomes the highPriority argument of the full-screen intent.
     */
    @KitLocateInterface
    public NotificationBuilder(Context context, Notification notification, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progInDeter, boolean useChronometer, int priority, CharSequence subText) {
        builder = new Notification.Builder(context)
                .setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, tickerView)
                .setSound(notification.sound, notification.audioStreamType)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSubText(subText)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setUsesChronometer(useChronometer)
                .setPriority(priority)
                .setProgress(progressMax, progress, progInDeter);
    }

    /**
     * Actions appear in the order they are added.
     */
    void addAction(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
    }

    /**
     * The style is not kept, because building it attaches it to the builder. Its summary is set
     * only when showContent is true.
     */
    void showBigText(CharSequence bigContentTitle, boolean showContent, CharSequence summaryText, CharSequence textContent) {
        Notification.BigTextStyle style = new Notification.BigTextStyle(builder)
                .setBigContentTitle(bigContentTitle)
                .bigText(textContent);
        if (showContent) {
            style.setSummaryText(summaryText);
        }
    }

    /**
     * bigLargeIconSet tells "not set" apart from "set to null". Passing null with the flag true
     * hides the large icon in the expanded view.
     */
    void showBigPicture(CharSequence bigContentTitle, boolean showContent, CharSequence summaryText, Bitmap bigPicture, Bitmap bigLargeIcon, boolean bigLargeIconSet) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
                .setBigContentTitle(bigContentTitle)
                .bigPicture(bigPicture);
        if (bigLargeIconSet) {
            style.bigLargeIcon(bigLargeIcon);
        }
        if (showContent) {
            style.setSummaryText(summaryText);
        }
    }

    /**
     * Lines are added in list order, and a null list throws NullPointerException.
     */
    void showInbox(CharSequence bigContentTitle, boolean showContent, CharSequence summaryText, ArrayList<CharSequence> lines) {
        Notification.InboxStyle style = new Notification.InboxStyle(builder)
                .setBigContentTitle(bigContentTitle);
        if (showContent) {
            style.setSummaryText(summaryText);
        }
        for (CharSequence line : lines) {
            style.addLine(line);
        }
    }

    Notification build() {
        return builder.build();
    }
}
