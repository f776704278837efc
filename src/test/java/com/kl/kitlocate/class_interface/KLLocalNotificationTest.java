/*
 * Checks under Robolectric that a KLLocalNotification built with its chained setters is posted
 * under the chosen ID, carrying its title, text, subtext and content intent, and that cancel
 * removes it. A second test checks the defaults bits that setVibrate(true) produces. Each test
 * reads the posted notification back by ID through the manager's shadow, so the IDs 7 and 8 are
 * what tie each send to its checks.
 */
package com.kl.kitlocate.class_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLLocalNotificationTest {

    @Test
    public void aSentNotificationIsShownWithItsTextsAndIntentUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName());

        // send returns true once the notification has been posted, and setNotificationID(7) gives
        // the key read back from the manager below.
        assertTrue(new KLLocalNotification(app, "You are near the office", android.R.drawable.ic_dialog_map)
                .setContentTitle("Nearby").setSubText("2 places").setContentIntent(open).setNotificationID(7).send());

        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("Nearby", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You are near the office", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("2 places", shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The content intent is a PendingIntent, and its shadow gives back the Intent it wraps, so
        // the action compared is the one from the open intent built above.
        assertEquals(Intent.ACTION_VIEW, shadowOf(shown.contentIntent).getSavedIntent().getAction());

        KLLocalNotification.cancel(app, 7);
        assertNull(shadowOf(manager).getNotification(7));
    }

    @Test
    public void aVibratingNotificationWithTheDefaultSoundBothVibratesAndSounds() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertTrue(new KLLocalNotification(app, "Arrived", android.R.drawable.ic_dialog_map).setVibrate(true).setNotificationID(8).send());

        Notification shown = shadowOf(manager).getNotification(8);
        // Masking with both bits ignores any other defaults flags. Vibration alone is not enough:
        // the default sound must be set as well.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, shown.defaults & (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND));
        // Removes notification 8 from the manager once the check is done, as the first test does
        // with 7.
        KLLocalNotification.cancel(app, 8);
    }
}
