package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.obfuscated.AllPassResult;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.FlagResult;
import com.kl.kitlocate.obfuscated.ResultCode;
import com.kl.kitlocate.obfuscated.ServiceContainer;
import com.kl.kitlocate.obfuscated.StatisticsRecord;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Init, shutdown and the two ids, with the app's placeholder key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitLocateIdsTest {

    @Test
    public void withThePlaceholderKeyNoIdIsAssignedAndShutdownFindsNothingToStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final int[] failCode = {-1};
        final CountDownLatch answered = new CountDownLatch(1);
        KitLocate.initKitLocate(app, "YOUR_KITLOCATE_DEVELOPER_KEY", new IKLSuccessFailResponse() {
            public void success(int code) {
                answered.countDown();
            }

            public void fail(int code) {
                failCode[0] = code;
                answered.countDown();
            }
        });
        assertTrue(answered.await(60, TimeUnit.SECONDS));
        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), failCode[0]);
        assertNull(KitLocate.getUniqueKitLocateID(app));

        // The refused init left the SDK inactive, so the shutdown queues no work (no FUN_SHUT row).
        KitLocate.shutKitLocate(app);
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        for (String row : rows(app)) {
            assertFalse(row, row.contains("FUN_SHUT"));
        }
        assertFalse(new AllPassResult(EventDispatcher.getInstance(app).query(app,
                EventTypes.QueryType.IS_KITLOCATE_ENABLED, new FlagResult(false))).getAllPassed());
    }

    @Test
    public void theUserIdSetByTheAppIsReadBackAndLoggedForTheUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KitLocate.setUniqueUserID(app, "user-7");
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertEquals("user-7", KitLocate.getUniqueUserID(app));

        // The id reaches the backend as a statistics row of the next upload.
        assertTrue(rows(app).contains("[\"UUSID\",[\"user-7\"]]"));
        // The new id asks for a communication on the communication component's own thread: wait for it,
        // so its request can't land in a later test's session.
        SdkThreads.awaitCommunicator();
    }

    private static List<String> rows(Application app) {
        List<String> rows = new ArrayList<>();
        for (boolean above : new boolean[]{false, true}) {
            for (StatisticsRecord row : ServiceContainer.getInstance().getEventStore().loadEvents(app, above)) {
                rows.add(row.getContent());
            }
        }
        return rows;
    }
}
