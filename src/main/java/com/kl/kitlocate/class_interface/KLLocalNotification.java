/*
 * Collects the settings of one local notification through chained setters and passes them all to
 * ConfigProvider.showNotification when send is called; nothing is shown before that. The
 * constructor sets the defaults: id 100, default sound on, vibration and screen lighting off, a
 * 5000 ms light time and no delay. The static cancel methods remove a notification by id through
 * the system NotificationManager.
 */
package com.kl.kitlocate.class_interface;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.ConfigProvider;

import java.util.Random;

@KitLocateInterface
public final class KLLocalNotification
{
    /**
     * Used by setLargeIcon(int) and setSound(String) at the moment they are called, and again by
     * send.
     */
    private Context context;
    private int notificationId;
    private long lightScreenTime;
    private long delayTime;
    private String ticker;
    private String title;
    private String text;
    private String subText;
    private Intent contentIntent;
    private Bitmap largeIcon;
    private int smallIconId;
    private Uri sound;
    private boolean defaultSound;
    private boolean vibrate;
    private boolean lightScreen;
    private boolean monitorOpen;

    /**
     * strMessage becomes the content text, and a later setContentText replaces it.
     */
    @KitLocateInterface
    public KLLocalNotification(Context context, String strMessage, int nSmallIconID)
    {
        this.ticker = null;
        this.title = null;
        this.text = null;
        this.subText = null;
        this.contentIntent = null;
        this.largeIcon = null;
        this.defaultSound = true;
        this.vibrate = false;
        this.sound = null;
        this.notificationId = 100;
        this.lightScreen = false;
        this.lightScreenTime = 5000;
        this.delayTime = 0;
        this.monitorOpen = false;
        this.context = context;
        this.text = strMessage;
        this.smallIconId = nSmallIconID;
    }

    @KitLocateInterface
    public KLLocalNotification setSmallIconID(int smallIconID)
    {
        this.smallIconId = smallIconID;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setSubText(String subText)
    {
        this.subText = subText;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setTickerText(String tickerText)
    {
        this.ticker = tickerText;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setContentTitle(String contentTitle)
    {
        this.title = contentTitle;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setContentText(String contentText)
    {
        this.text = contentText;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setContentIntent(Intent intent)
    {
        this.contentIntent = intent;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setLargeIcon(Bitmap largeIconBitmap)
    {
        this.largeIcon = largeIconBitmap;
        return this;
    }

    /**
     * Decodes the resource immediately through the stored context; a later setLargeIcon call
     * overwrites the bitmap.
     */
    @KitLocateInterface
    public KLLocalNotification setLargeIcon(int largeIconResource)
    {
        this.largeIcon = BitmapFactory.decodeResource(this.context.getResources(), largeIconResource);
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setDefaultSound(boolean defaultSound)
    {
        this.defaultSound = defaultSound;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setSound(Uri soundUri)
    {
        this.sound = soundUri;
        return this;
    }

    /**
     * Builds an android.resource URI from the package name and the identifier; a null context or
     * identifier leaves any earlier sound unchanged.
     */
    @KitLocateInterface
    public KLLocalNotification setSound(String soundIdentifier)
    {
        if (!(this.context == null || soundIdentifier == null))
        {
            this.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + soundIdentifier);
        }
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setNotificationID(int notificationID)
    {
        this.notificationId = notificationID;
        return this;
    }

    /**
     * Picks any int, negative values included, from a new Random on each call.
     */
    @KitLocateInterface
    public KLLocalNotification setRandomNotificationID()
    {
        this.notificationId = new Random().nextInt();
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setLightScreen(boolean lightScreen)
    {
        this.lightScreen = lightScreen;
        return this;
    }

    /**
     * A positive time turns lighting on and stores the time; zero or negative turns it off but
     * keeps the previous time.
     */
    @KitLocateInterface
    public KLLocalNotification setLightScreen(long lightScreenTime)
    {
        if (lightScreenTime > 0)
        {
            this.lightScreen = true;
            this.lightScreenTime = lightScreenTime;
        }
        else
        {
            this.lightScreen = false;
        }
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setDelayTime(long delayTime)
    {
        this.delayTime = delayTime;
        return this;
    }

    @KitLocateInterface
    public KLLocalNotification setMonitorOpen(boolean open) {
        this.monitorOpen = open;
        return this;
    }

    /**
     * Returns whatever showNotification returns. Arguments are positional and several share a type
     * (booleans, longs, Strings), so their order must match that method's parameters.
     */
    @KitLocateInterface
    public boolean send()
    {
        return ConfigProvider.getInstance().showNotification(this.context, this.ticker, this.title, this.text, this.contentIntent, this.smallIconId, this.largeIcon, this.vibrate, this.defaultSound, this.sound, this.notificationId, this.lightScreen, this.lightScreenTime, this.delayTime, this.monitorOpen, this.subText);
    }

    /**
     * Looks up the service by its string name "notification"; the no-id overload targets 100, the
     * constructor's default id.
     */
    @KitLocateInterface
    public static void cancel(Context context, int notificationID)
    {
        ((NotificationManager) context.getSystemService("notification")).cancel(notificationID);
    }

    @KitLocateInterface
    public static void cancel(Context context)
    {
        cancel(context, 100);
    }
}
