package com.kl.kitlocate.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.obfuscated.CallbackDispatcher;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventListener;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.LocationMeta;
import com.kl.kitlocate.obfuscated.PairEventPayload;
import com.kl.kitlocate.obfuscated.PreferenceStore;
import com.kl.kitlocate.obfuscated.ResponseHandle;
import com.kl.kitlocate.obfuscated.ResultCode;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ServiceComponent;
import com.kl.kitlocate.services.KLAccelerometerService;
import com.kl.kitlocate.utilities.interfaces.IKLServerPushApprovalResponse;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * Each SDK call that reaches the backend, from its public call to the licence gate, with the
 * app's placeholder key and the refusing stand-in of the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitLocateBackendTest {
    private static final String KEY = "YOUR_KITLOCATE_DEVELOPER_KEY";
    private static volatile int staticFailCode = -1;
    private Application app;

    public static class Callbacks {
        public static void onFailInitKitLocate(Context context, int code) {
            staticFailCode = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initWithThePlaceholderKeyReportsNoDeveloperKey() throws Exception {
        CallbackDispatcher.setBackgroundCallbackClass(app, Callbacks.class);
        int failCode = init();
        // The refusal reaches the static callback on the SDK's callback thread.
        SdkThreads.awaitCallbacks();

        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), failCode);
        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), staticFailCode);
        assertFalse(ConfigProvider.getInstance().isServiceReady(new ScopedStorage(app)));
    }

    @Test
    public void aStatisticsUploadIsRefusedByTheBackendWhenTheCommunicationRuns() throws Exception {
        init();
        KLApplication.onActivityStart(app);
        KLGeneralUtilities.sendDataToServer(app);
        // The open goes through KLApplication's thread, and both requests are queued on the
        // communication component's own thread: the run below takes what they queued.
        SdkThreads.awaitApplication();
        SdkThreads.awaitCommunicator();
        ResponseHandle upload = PreferenceStore.getInstance().requestHandle("FORCE_COMMUNICATION_WITH_STATISTICS");
        // Nothing is scheduled without a licence; a run of the communication service, as Android
        // would start it, carries the queued upload to the backend.
        Intent intent = new Intent(app, KLAccelerometerService.class).setAction(ServiceComponent.COMMUNICATION.name())
                .putExtra("SERVICE_KEY", 0);
        List<LocationMeta> sessions = new CopyOnWriteArrayList<>();
        EventListener finished = (context, type, payload) -> sessions.add(((PairEventPayload) payload).getSecond());
        EventDispatcher.getInstance(app).addEventListener(finished, EventTypes.EventType.COMMUNICATION_FINISHED);
        Robolectric.buildService(KLAccelerometerService.class, intent).create().startCommand(0, 1);

        LocationMeta meta = upload.getMeta(app);
        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), meta.getLevelInfo().getLevel());
        assertFalse(meta.isComplete());
        awaitSessionEnd();
        // The refused session's requests wait for the next session, which asks the backend again.
        intent.putExtra("SERVICE_KEY", new ScopedStorage(app).getIntPref(ServiceComponent.COMMUNICATION.getRestartCountKey()));
        Robolectric.buildService(KLAccelerometerService.class, intent).create().startCommand(0, 1);
        await(() -> sessions.size() == 2);
        awaitSessionEnd();
        EventDispatcher.getInstance(app).removeEventListener(finished, EventTypes.EventType.COMMUNICATION_FINISHED);
        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), sessions.get(1).getLevelInfo().getLevel());
        assertFalse(ConfigProvider.getInstance().isServiceReady(new ScopedStorage(app)));
        assertFalse(ConfigProvider.getInstance().hasServerConfig(app));
        KLApplication.onActivityStop(app);
        // The close runs on KLApplication's own thread: wait for it, so it can't open the next test's database.
        SdkThreads.awaitApplication();
    }

    @Test
    public void aPushRequestIsDeniedWithoutTheBackendsConfig() throws Exception {
        final boolean[] denied = {false};
        KLGeneralUtilities.sendPushRequest(app, new ArrayList<>(Collections.singletonList(new KLGeofence(45f, 9f, 100f, KLGeofence.Type.IN))),
                new IKLServerPushApprovalResponse() {
                    @Override
                    public void approved(ArrayList<ArrayList<String>> approvalList) {
                    }

                    @Override
                    public void denied() {
                        denied[0] = true;
                    }
                });
        // Answered on the SDK's central thread.
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertTrue(denied[0]);
    }

    /**
     * Without a licence the communication group is not enabled, so the sync query stops the group
     * and gives no result, which sendSyncIfDue reports as success with level 0.
     */
    @Test
    public void aGeofenceSyncWithoutTheLicenceStartsNoCommunication() throws Exception {
        final int[] result = {-1, -1};
        KLLocation.syncGeofencesWithServer(app, new IKLSuccessFailResponse() {
            @Override
            public void success(int code) {
                result[0] = 1;
                result[1] = code;
            }

            @Override
            public void fail(int code) {
                result[0] = 0;
                result[1] = code;
            }
        });
        await(() -> result[0] != -1);
        assertEquals(Arrays.asList(1, ResultCode.SUCCESS.getCode()), Arrays.asList(result[0], result[1]));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private int init() throws Exception {
        final int[] failCode = {-1};
        KitLocate.initKitLocate(app, KEY, new IKLSuccessFailResponse() {
            @Override
            public void success(int code) {
            }

            @Override
            public void fail(int code) {
                failCode[0] = code;
            }
        });
        // Refused on the SDK's central thread, which goes on after the answer: wait for all of it.
        ConfigProvider.getInstance().runSync(() -> { }, "test");
        assertTrue(failCode[0] != -1);
        return failCode[0];
    }

    /**
     * A session ends on the communication runner's thread: the runner's task queues the refresh that
     * stops the group and bumps the restart counter, so this waits for the task, then the refresh.
     * The task hands the exchange itself to the request queue's worker: it waits for that too.
     */
    private static void awaitSessionEnd() throws Exception {
        SdkThreads.awaitRun(ServiceComponent.COMMUNICATION.getStrategy());
        SdkThreads.drain(ReflectionHelpers.getField(PreferenceStore.getInstance(), "worker"));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
