/*
 * Builds Android notifications through one fluent Builder whose output depends on the platform
 * level. Builder setters store values either in its own fields or directly in the wrapped
 * Notification. build hands the whole Builder to an implementation picked once, in the static
 * initializer, from the KLConstants API-level flags. FullImpl also forwards actions and one of
 * three Style variants, CompactImpl adds progress values, BasicImpl passes the core fields, and
 * LegacyImpl fills the Notification in place. A Style and its Builder point at each other, and
 * each side's setter keeps that link in step.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;

public class NotificationHelper
{
    public static class Builder
    {
        /**
         * Fields read by the NotificationImpl classes at build time; which of them take effect
         * depends on the implementation chosen.
         */
        Context context;
        Notification notification;
        CharSequence contentInfo;
        CharSequence contentText;
        CharSequence contentTitle;
        CharSequence subText;
        Bitmap largeIcon;
        PendingIntent contentIntent;
        PendingIntent fullScreenIntent;
        ArrayList<Action> actions = new ArrayList<Action>();
        int priority;
        Style style;
        RemoteViews remoteViews;
        int number;
        int progressMax;
        int progress;
        boolean indeterminate;
        boolean ongoing;
        public Builder(Context context)
        {
            // The timestamp defaults to construction time and priority to the default level until
            // overridden.
            this.notification = new Notification();
            this.notification.when = System.currentTimeMillis();
            this.context = context;
            priority = Notification.PRIORITY_DEFAULT;
        }
        public Builder setWhen(long when)
        {
            this.notification.when = when;
            return this;
        }
        public Builder setSmallIcon(int icon)
        {
            this.notification.icon = icon;
            return this;
        }
        public Builder setContentTitle(CharSequence title)
        {
            this.contentTitle = title;
            return this;
        }
        public Builder setContentText(CharSequence text)
        {
            this.contentText = text;
            return this;
        }
        public Builder setSubText(CharSequence text)
        {
            this.subText = text;
            return this;
        }
        public Builder setContentIntent(PendingIntent intent)
        {
            this.contentIntent = intent;
            return this;
        }
        public Builder setTicker(CharSequence tickerText)
        {
            this.notification.tickerText = tickerText;
            return this;
        }
        public Builder setLargeIcon(Bitmap icon)
        {
            this.largeIcon = icon;
            return this;
        }
        public Builder setSound(Uri sound)
        {
            this.notification.sound = sound;
            return this;
        }
        public Builder setAutoCancel(boolean autoCancel)
        {
            setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
            return this;
        }
        public Builder setOngoing(boolean ongoing)
        {
            setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
            return this;
        }
        /**
         * Stores the defaults bitmask and adds FLAG_SHOW_LIGHTS when DEFAULT_LIGHTS is included; a
         * later call without lights leaves that flag set.
         */
        public Builder setDefaults(int defaults)
        {
            this.notification.defaults = defaults;
            if ((defaults & Notification.DEFAULT_LIGHTS) != 0)
            {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            return this;
        }
        /**
         * Sets or clears only the bits in mask, leaving every other flag as it was.
         */
        private void setFlag(int mask, boolean value)
        {
            if (value)
            {
                notification.flags |= mask;
            }
            else
            {
                notification.flags &= ~mask;
            }
        }
        /**
         * The mutual calls with Style.setBuilder stop because each side assigns its field before
         * calling the other: setStyle(s) sets style and calls s.setBuilder(this), which sets
         * builder and calls setStyle(s) again, and that call returns at once because style already
         * equals s.
         */
        public Builder setStyle(Style style)
        {
            if (this.style != style)
            {
                this.style = style;
                if (this.style != null)
                {
                    this.style.setBuilder(this);
                }
            }
            return this;
        }

        /**
         * Gives the same result as build; both go through the shared helper.
         */
        @Deprecated
        public Notification buildLegacy()
        {
            return helper.create(this);
        }

        /**
         * Delegates to the implementation chosen at class load; under LegacyImpl the returned
         * object is this builder's own Notification, so later setter calls change it.
         */
        public Notification build()
        {
            return helper.create(this);
        }
    }

    /**
     * Base for expanded styles; FullImpl reads contentTitle, contentText and alreadyBuilt from it.
     */
    public abstract static class Style
    {
        Builder builder;
        boolean alreadyBuilt = false;
        CharSequence contentTitle, contentText;
        /**
         * Mirror of Builder.setStyle that keeps both references consistent; passing null detaches
         * only this side, leaving the old builder's style reference untouched.
         */
        public void setBuilder(NotificationHelper.Builder builder)
        {
            if (this.builder != builder)
            {
                this.builder = builder;
                if (builder != null)
                {
                    builder.setStyle(this);
                }
            }
        }
    }
    public static class BigPictureStyle extends Style
    {
        Bitmap bigPicture, bigLargeIcon;
        boolean largeIconShown;
    }
    public static class BigTextStyle extends Style
    {
        CharSequence bigText;
        public BigTextStyle setBigText(CharSequence cs)
        {
            bigText = cs;
            return this;
        }
    }
    public static class InboxStyle extends Style
    {
        ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
    }
    public static class Action
    {
        public int icon;
        public CharSequence title;
        public PendingIntent actionIntent;
    }
    /**
     * Strategy for turning a Builder into a Notification; the single instance lives in the static
     * helper field.
     */
    static interface NotificationImpl {
        Notification create(Builder b);
    }
    static class BasicImpl implements NotificationImpl
    {
        @Override @KitLocateInterface
        public Notification create(Builder b)
        {
            // Only the basic fields are passed; actions, style, progress, priority, ongoing and
            // subText are not forwarded.
            return BasicNotificationBuilder.build(b.context, b.notification, b.contentTitle, b.contentText, b.contentInfo, b.remoteViews, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon);
        }
    }
    static class CompactImpl implements NotificationImpl
    {
        @Override @KitLocateInterface
        public Notification create(Builder b)
        {
            // Adds the progress values to the basic fields; actions and style are still not
            // forwarded.
            return CompactNotificationBuilder.build(b.context, b.notification, b.contentTitle, b.contentText, b.contentInfo, b.remoteViews, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon, b.progressMax, b.progress, b.indeterminate);
        }
    }
    static class FullImpl implements NotificationImpl
    {
        @Override @KitLocateInterface
        public Notification create(Builder b)
        {
            NotificationBuilder bb = new NotificationBuilder(b.context, b.notification, b.contentTitle, b.contentText, b.contentInfo, b.remoteViews, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon, b.progressMax, b.progress, b.indeterminate, b.ongoing, b.priority, b.subText);
            // Actions are added in list order.
            for (Action action : b.actions)
            {
                bb.addAction(action.icon   , action.title, action.actionIntent);
            }
            if (b.style != null)
            {
                // Only these three Style subclasses are recognised; any other style is ignored.
                if (b.style instanceof BigTextStyle)
                {
                    BigTextStyle ss  = (BigTextStyle) b.style;
                    bb.showBigText(ss.contentTitle, ss.alreadyBuilt, ss.contentText, ss.bigText);
                }
                else if (b.style instanceof InboxStyle)
                {
                    InboxStyle ss  = (InboxStyle) b.style;
                    bb.showInbox(ss.contentTitle, ss.alreadyBuilt, ss.contentText, ss.lines);
                }
                else if (b.style instanceof BigPictureStyle)
                {
                    BigPictureStyle ss  = (BigPictureStyle) b.style;
                    bb.showBigPicture(ss.contentTitle, ss.alreadyBuilt, ss.contentText, ss.bigPicture, ss.bigLargeIcon, ss.largeIconShown);
                }
            }
            return bb.build();
        }
    }
    @SuppressWarnings("deprecation")
    static class LegacyImpl implements NotificationImpl
    {
        @Override @KitLocateInterface
        public Notification create(Builder b)
        {
            Notification notification = b.notification;
            // Fills the builder's own Notification with setLatestEventInfo, so contentInfo,
            // largeIcon and the other extended fields are not applied.
            notification.setLatestEventInfo(b.context, b.contentTitle, b.contentText, b.contentIntent);
            // Only a positive priority sets the extra flag; the default priority, which is zero,
            // leaves flags unchanged.
            if (b.priority > 0)
            {
                notification.flags |= 0x00000080; // FLAG_HIGH_PRIORITY
            }
            return notification;
        }
    }

    private static NotificationImpl helper;
    static
    {
        // Flags are tested from the highest level down, so the first match wins and the most
        // capable implementation is used.
        if (KLConstants.apiAtLeast16)
        {
            helper = new FullImpl();
        }
        else if (KLConstants.apiAtLeast14)
        {
            helper = new CompactImpl();
        }
        else if (KLConstants.apiAtLeast11)
        {
            helper = new BasicImpl();
        }
        else
        {
            helper = new LegacyImpl();
        }
    }
}
