/*
 * Checks that user events logged through KLStatistics become statistics rows for the next upload.
 * The test logs one plain event and one forced event, then waits for the SDK's central thread to
 * store them. It reads both sets of the event store and keeps only its own rows. Finally it waits
 * for the communication thread and checks that no service was started.
 */
package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.EventType;
import com.kl.kitlocate.obfuscated.ServiceContainer;
import com.kl.kitlocate.obfuscated.StatisticsRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLStatisticsTest {

    @Test
    public void userEventsAreStoredForTheUploadAForcedOneAsSuch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KLStatistics.logUserEvent(app, "opened", "map");
        KLStatistics.logUserEvent(app, "checkout", new String[]{"cart", "3"}, true);
        // This empty task returns only after the central thread has run it, which lets the two log
        // calls' queued work finish before the store is read.
        ConfigProvider.getInstance().runSync(() -> { }, "test");

        List<String> rows = new ArrayList<>();
        // loadEvents is read with false and then with true, so rows from both sets are collected,
        // and that order fixes the order of the expected list.
        for (boolean above : new boolean[]{false, true}) {
            for (StatisticsRecord row : ServiceContainer.getInstance().getEventStore().loadEvents(app, above)) {
                // The store may also hold rows logged by other code, so only rows naming these two
                // events are kept.
                if (row.getContent().matches(".*(opened|checkout).*")) {
                    rows.add(row.getType() + " " + row.getContent());
                }
            }
        }
        // Each event appears twice: once as CUSTOM, and once under its user-event type, which is
        // the forced type for the call passed true. The content is a JSON array of the name and
        // its arguments, and a single string argument is wrapped in a one-element array.
        assertEquals(Arrays.asList(
                EventType.CUSTOM.getCode() + " [\"opened\",[\"map\"]]",
                EventType.CUSTOM.getCode() + " [\"checkout\",[\"cart\",\"3\"]]",
                EventType.USER_EVENT.getCode() + " [\"opened\",[\"map\"]]",
                EventType.USER_EVENT_FORCE.getCode() + " [\"checkout\",[\"cart\",\"3\"]]"), rows);
        // The forced send asks for a communication on the communication component's own thread,
        // which starts none without a licence: wait for it to decide.
        SdkThreads.awaitCommunicator();
        // Without a licence, the forced send leaves Android with no started service to report.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
