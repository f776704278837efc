/*
 * Checks how a GCM message becomes a notification and where tapping it leads: with latitude and
 * longitude in CustomItems and the radar as the current screen, the tap opens HomeActivity with
 * its map centred there; with empty CustomItems while on the login screen, it opens MainActivity
 * flagged as coming from a notification; with no CustomItems, it still posts one without a
 * location. receive broadcasts the message as the system would, runs the GcmIntentService it
 * starts and returns the posted notification. Each test starts the servers and sets user id 7
 * first, and the @After step settles pending work.
 */
package it.getspl.feed.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.main.HomeActivity;
import it.getspl.model.StandInSession;
import it.getspl.settings.preferences.SplitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmNotificationTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        StandInSession.startServers();
        mApp = RuntimeEnvironment.getApplication();
        // Every test runs with a split user id of 7.
        SplitSettings.setSplitUserId(7);
    }

    /** The answers to what a test started (the home screen's map, the location SDK's work) arrive before the next test. */
    @After
    public void settle() {
        StandInSession.settle();
    }

    @Test
    public void aMessageWithAPlaceOpensTheMapThere() throws Exception {
        SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.RADAR);
        Notification notification = receive("{\"lat\":45.4641,\"lon\":9.1919}");

        // Sending the pending intent records the activity it starts, and HomeActivity is then
        // built from that same intent.
        notification.contentIntent.send();
        Intent tap = shadowOf(mApp).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();

        Fragment radar = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        SupportMapFragment map = (SupportMapFragment) radar.getChildFragmentManager().findFragmentById(R.id.radar_map_container);
        // The map is centred on the lat and lon given in CustomItems, 45.4641 and 9.1919.
        assertEquals(new LatLng(45.4641, 9.1919), map.getMap().getCameraPosition().target);
    }

    @Test
    public void aMessageWithoutAPlaceOpensLoginWhenSignedOut() throws Exception {
        SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.LOGIN);
        Notification notification = receive("{}");

        // The pending intent is only inspected here, not sent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(GcmIntentService.IS_NOTIFICATION, false));
        // Empty CustomItems adds no location to the tap's intent.
        assertFalse(tap.hasExtra("lat"));
    }

    @Test
    public void aMessageWithoutCustomItemsPostsAPlainNotification() throws Exception {
        Notification notification = receive(null);

        assertFalse(shadowOf(notification.contentIntent).getSavedIntent().hasExtra("lat"));
    }

    /**
     * Delivers a GCM message (without CustomItems when null) as the system does, runs the service
     * it starts, and returns the notification.
     */
    private Notification receive(String customItems) {
        // A GCM RECEIVE broadcast for this app's package category, carrying the text that the
        // notification must show.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("it.getspl")
                .putExtra("message", "Finn is near you");
        mApp.sendBroadcast(customItems == null ? message : message.putExtra("CustomItems", customItems));
        // Idling the main looper delivers the broadcast, whose receiver then starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            // Other started services are skipped until the one for GcmIntentService.
            started = shadowOf(mApp).getNextStartedService();
        } while (!GcmIntentService.class.getName().equals(started.getComponent().getClassName()));
        // The service is created and its onHandleIntent called directly on the test thread, so the
        // notification exists on return.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under GcmIntentService.NOTIFICATION_ID.
        Notification notification = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Finn is near you", shadowOf(notification).getContentText());
        return notification;
    }
}
