/*
 * Tests the SDK's broadcast receivers by sending broadcasts addressed to them in Robolectric, then
 * waiting for the SDK threads that finish the work. Cases cover boot handling and its speed reset,
 * a passive location broadcast reaching the resolver's history, a GCM push delivered under a wake
 * lock to a background callback, and the push-token refresh after an app update. rows reads every
 * stored statistics row. await polls a condition for up to 20 s. Receivers and SDK singletons live
 * on across tests in one process, so each test waits for the executor or thread doing its work
 * before asserting.
 */
package com.kl.kitlocate.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.util.SparseArray;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.class_interface.KLSpeedsPackage;
import com.kl.kitlocate.interfaces.KitLocate;
import com.kl.kitlocate.obfuscated.CallbackDispatcher;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventListener;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.LocationCandidate;
import com.kl.kitlocate.obfuscated.LocationReceiver;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.PushMessageParser;
import com.kl.kitlocate.obfuscated.PushRegistration;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceContainer;
import com.kl.kitlocate.obfuscated.StatisticsRecord;
import com.kl.kitlocate.obfuscated.WakefulReceiver;
import com.kl.kitlocate.services.KLGcmIntentService;
import com.kl.kitlocate.shared.KLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's receivers on the broadcasts Android delivers to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLReceiversTest {
    /**
     * Static because the SDK calls the callback class statically; guarded because the call comes
     * from the SDK's callback thread.
     */
    private static final List<String> pushed = new ArrayList<>();
    private Application app;
    private ScopedStorage storage;

    public static class Callbacks {
        /**
         * Registered as the background callback class; records each push's text extra.
         */
        public static void pushReceived(Context context, Bundle extras) {
            synchronized (pushed) {
                pushed.add(extras.getString("text"));
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
    }

    private Intent to(Class<?> receiver, String action) {
        // Addresses the intent to one receiver class by its component.
        return new Intent(action).setComponent(new ComponentName(app, receiver));
    }

    /**
     * A passive-provider fix at longitude 9.19 with 5 m accuracy and the current wall-clock time.
     */
    private static Location fix(double latitude) {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(9.19);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Loads the event store with both flag values, false and then true, so the list covers
        // every stored row.
        for (boolean above : new boolean[]{false, true}) {
            for (StatisticsRecord row : ServiceContainer.getInstance().getEventStore().loadEvents(app, above)) {
                rows.add(row.getContent());
            }
        }
        return rows;
    }

    /** Waits for what the location receiver queued on its {@code name} thread. */
    private static void awaitReceiver(String name) throws Exception {
        // Reads the receiver's private executor field of that name and drains it.
        SdkThreads.drain(ReflectionHelpers.getField(LocationReceiver.getInstance(), name));
    }

    @Test
    public void aBootDropsTheSpeedReferenceAndStopsAtTheLicenceGate() throws Exception {
        KLSpeedsPackage.compute(app, storage, new KLLocationValue(app, fix(45.46), false));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Two fixes 10 s apart give a valid speed, so a speed reference is in place before the
        // boot.
        assertTrue(KLSpeedsPackage.compute(app, storage, new KLLocationValue(app, fix(45.47), false)).isValid());

        app.sendBroadcast(to(KLBroadcastReceiver.class, Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot is handled on the receiver's event thread, the licence gate last.
        awaitReceiver("eventExecutor");
        // The boot is recorded as an alert row with one empty argument.
        assertTrue(rows().contains("[\"ALERT_BOOT_COMPLETED\",[\"\"]]"));

        // The first fix after a boot only seeds the reference again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The fix after the boot yields no valid speed, which shows the boot dropped the earlier
        // reference.
        assertFalse(KLSpeedsPackage.compute(app, storage, new KLLocationValue(app, fix(45.48), false)).isValid());
        // The boot restart is not dispatched without a licence, so it is not marked as done.
        assertEquals(0L, storage.getLongPref(KLConstants.markerSetting247));
        // No service was started by the boot.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aLocationBroadcastReachesTheResolversHistory() throws Exception {
        LocationResolver.getInstance().getHistory().clear();
        // The fix arrives as the KEY_LOCATION_CHANGED extra of a broadcast with action "passive".
        app.sendBroadcast(to(KLBroadcastReceiver.class, "passive").putExtra(LocationManager.KEY_LOCATION_CHANGED, fix(45.5)));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver's event thread hands the fix to its report thread.
        awaitReceiver("eventExecutor");
        // The order matters: the report thread gets its work only after the event thread has run.
        awaitReceiver("backgroundExecutor");
        assertFalse(history().isEmpty());
        assertEquals(45.5f, history().get(0).getLocation().getLatitude(), 0f);
    }

    private ArrayList<LocationCandidate> history() {
        return LocationResolver.getInstance().getHistory().snapshot(storage).getGpsHistory().listBetween(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    @Test
    public void aPushGoesToTheIntentServiceUnderAWakeLockAndReachesTheCallback() throws Exception {
        CallbackDispatcher.setBackgroundCallbackClass(app, Callbacks.class);
        // The callback class is stored asynchronously, so the test waits until the ah setting is
        // written.
        await(() -> storage.getStringPref(KLConstants.ah) != null);
        // Cleared only after registration, since the static list can hold pushes from earlier
        // tests.
        pushed.clear();

        app.sendOrderedBroadcast(to(KLGcmBroadcastReceiver.class, "com.google.android.c2dm.intent.RECEIVE").putExtra("text", "hello"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's own push receiver gets the message too; the SDK's starts its own service.
        Intent started = shadowOf(app).getNextStartedService();
        // Skips services started by other receivers until the SDK's own intent service.
        while (!KLGcmIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // The receiver's wake lock is taken on the lock's own thread: wait for that thread to end.
        SparseArray<?> locks = ReflectionHelpers.getStaticField(WakefulReceiver.class, "locks");
        // The lock holder is found in the static locks array by the wake-lock id carried in the
        // started intent.
        ReflectionHelpers.<Thread>getField(locks.get(started.getIntExtra("android.support.content.wakelockid", 0)), "worker").join();
        // Waits for a held wake lock with the receiver's tag.
        await(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld()
                && "KLWakefulBroadcastReceiver".equals(shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag()));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        KLGcmIntentService service = Robolectric.buildService(KLGcmIntentService.class, started).create().get();
        // Only a GCM message reaches the callback: a send error does not.
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "send_error").putExtra("text", "error"));
        // The original push intent delivers "hello" to the callback.
        service.onHandleIntent(started);
        // The callback runs on the SDK's callback thread.
        SdkThreads.awaitCallbacks();
        // The wake lock is released once the push has been handled.
        await(() -> !lock.isHeld());
        // Only "hello" arrives, so the send error above was dropped.
        assertEquals(Collections.singletonList("hello"), pushed);
    }

    @Test
    public void anAppUpdateRefreshesThePushTokenForTheNewVersion() throws Exception {
        // Each refresh runs on a thread of its own, which stores the token, then announces it; the
        // communication component queues its request for it on its own thread.
        AtomicInteger announced = new AtomicInteger();
        // Counts PUSH_TOKEN announcements, so each refresh can be waited for by its count.
        EventListener token = (context, type, payload) -> announced.incrementAndGet();
        EventDispatcher.getInstance(app).addEventListener(token, EventTypes.EventType.PUSH_TOKEN);
        KitLocate.registerForRemotePush(app, "sender");
        await(() -> announced.get() == 1);
        SdkThreads.awaitCommunicator();
        // The SDK keeps one push client per process: an earlier test's registration may have made it.
        assertEquals(PushMessageParser.getInstance(app).getToken("sender"), PushRegistration.getStoredToken(app));
        // Raising the app's versionCode makes the stored token read as null, so it is valid only
        // for the version it was stored under.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        assertNull(PushRegistration.getStoredToken(app));

        // A package-replaced broadcast for this app's own package triggers the refresh.
        app.sendBroadcast(to(KLGcmBroadcastReceiver.class, Intent.ACTION_PACKAGE_REPLACED)
                .setData(Uri.parse("package:" + app.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();

        // The second announcement comes from the refresh after the update.
        await(() -> announced.get() == 2);
        SdkThreads.awaitCommunicator();
        EventDispatcher.getInstance(app).removeEventListener(token, EventTypes.EventType.PUSH_TOKEN);
        assertNotNull(PushRegistration.getStoredToken(app));
        // The update is also recorded as an APPUPDATE row.
        assertTrue(rows().contains("[\"APPUPDATE\",[\"\"]]"));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one already true returns at once;
        // otherwise it is polled every 20 ms and fails with "timed out" after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
