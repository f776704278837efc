package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLLocalNotification;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.EventType;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceContainer;
import com.kl.kitlocate.obfuscated.StatisticsRecord;
import com.kl.kitlocate.shared.KLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's first activity start and last activity stop, as a KLActivity reports them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLApplicationTest {
    private Application app;

    public static class Screen extends KLActivity {
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Activities that earlier tests left started count as open: close them all.
        while (KLApplication.isApplicationActive()) {
            KLApplication.onActivityStop(app);
        }
        // The close runs on KLApplication's own thread: wait for it before this test starts its own.
        SdkThreads.awaitApplication();
    }

    @Test
    public void aMonitoredNotificationsOpenIsReportedAtTheFirstStartAndTheLaunchAtTheLastStop() throws Exception {
        new KLLocalNotification(app, "Welcome back", android.R.drawable.ic_dialog_info).setMonitorOpen(true).send();
        final ScopedStorage storage = new ScopedStorage(app);
        long openTime = storage.getLongPref(KLConstants.LAST_PUSH_TIME);
        assertTrue(openTime > 0);
        String before = DateUtils.formatDateDefault(new Date());
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        assertTrue(KLApplication.isApplicationActive());
        String after = DateUtils.formatDateDefault(new Date());
        // The open is reported on KLApplication's own thread.
        SdkThreads.awaitApplication();
        assertTrue(rows(EventType.IMM_OPEN).contains("[\"" + DateUtils.formatDateDefault(new Date(openTime)) + "\"]"));
        assertEquals(0L, storage.getLongPref(KLConstants.LAST_PUSH_TIME));

        screen.pause().stop();
        assertFalse(KLApplication.isApplicationActive());
        SdkThreads.awaitApplication();
        // [time of the first start, last known latitude, longitude]; screens that earlier tests
        // left open may have logged launches of their own.
        boolean launched = false;
        for (String launch : rows(EventType.APP_LAUNCH)) {
            String started = launch.split("\"")[1];
            launched |= started.compareTo(before) >= 0 && started.compareTo(after) <= 0;
        }
        assertTrue(launched);
        // The open's event queued the communication's answer to it on that component's own thread: wait for it too.
        SdkThreads.awaitCommunicator();
        // Opening the app restarts no location or communication service without a licence.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    private List<String> rows(EventType type) {
        List<String> rows = new ArrayList<>();
        for (boolean above : new boolean[]{false, true}) {
            for (StatisticsRecord row : ServiceContainer.getInstance().getEventStore().loadEvents(app, above)) {
                if (row.getType() == type.getCode()) {
                    rows.add(row.getContent());
                }
            }
        }
        return rows;
    }
}
