package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kl.kitlocate.interfaces.KLGeneralUtilities;
import com.kl.kitlocate.shared.KLConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * The transport's rules, on answers the tests make. Nothing here registers the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransportTest {
    private Application app;
    private ScopedStorage storage;
    private HttpServer server;
    private volatile String answer = "";
    private volatile long delayMillis = 0;
    private final ArrayList<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                body.write(buffer, 0, read);
            }
            synchronized (requests) {
                requests.add(body.toString("UTF-8"));
            }
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException ignored) {
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        storage.setStringPref(KLConstants.serverUrlSetting, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anAnswerSplitsIntoSectionsRowsAndCells() {
        answer = "PUSHREQUEST!=!=!=ACKACK=-=-=-300!!@@!!=-=-=-x!=!=!=";
        ArrayList<ArrayList<ArrayList<String>>> sections = new ServerResponseParser().parse(storage, "PUSHREQUEST!=!=!=id", KLConstants.cZ);

        assertEquals(Collections.singletonList("PUSHREQUEST!=!=!=id"), requests);
        assertEquals(Arrays.asList(
                Collections.singletonList(Collections.singletonList("PUSHREQUEST")),
                Arrays.asList(Arrays.asList("ACKACK", "300"), Arrays.asList("", "x")),
                Collections.singletonList(Collections.singletonList(""))), sections);
    }

    @Test
    public void anExchangeOverTheTimeoutGivesNullAndACellErrorOfTheRunningSession() {
        RegistrationSync.storeConfig(app, RegistrationSync.parseRows(KLConstants.cZ.getTime() + "=-=-=-0.5"));
        delayMillis = 1500;
        LocationSession session = new LocationSession(app, PreferenceStore.getInstance().createAddress(app));
        session.setLocked(true);
        long start = System.currentTimeMillis();

        assertNull(new ServerResponseParser().parse(storage, "REGISTER", KLConstants.cZ));
        assertTrue(System.currentTimeMillis() - start < 1400);
        assertTrue(session.getSummary().hasCellError());
        session.finish();
    }

    @Test
    public void configRowsReplaceTheStoredConfigAndABadRowIsReported() {
        assertTrue(RegistrationSync.storeConfig(app, RegistrationSync.parseRows(KLConstants.cZ.getTime() + "=-=-=-12.5")));
        assertEquals(12.5f, PreferenceStore.getInstance().getTimeoutValue(app), 0f);

        assertFalse(RegistrationSync.storeConfig(app, RegistrationSync.parseRows("x=-=-=-1")));
        assertEquals(KLConstants.cZ.getValue(), PreferenceStore.getInstance().getTimeoutValue(app), 0f);
    }

    @Test
    public void theStoredPushAnswerIsReadBackOnlyWhenApproved() {
        storage.setStringPref(KLConstants.ACK_RESPONSE, "ACKACK=-=-=-300!!@@!!g1=-=-=-g2");
        assertEquals(Arrays.asList(Arrays.asList("ACKACK", "300"), Arrays.asList("g1", "g2")),
                KLGeneralUtilities.getPushRequestLastResponse(app));
        storage.setStringPref(KLConstants.ACK_RESPONSE, "DENIED=-=-=-300");
        assertNull(KLGeneralUtilities.getPushRequestLastResponse(app));
        assertNull(RegistrationSync.parseRows(null));
    }

    @Test
    public void aRefusedRegistrationSendsTheRequestFieldsAndLeavesTheSdkUnregistered() {
        answer = "REGISTER!=!=!=DENIED";
        LocationMeta meta = RegistrationSync.performRegistration(app, false);

        String[] fields = requests.get(0).split("!=!=!=", -1);
        assertEquals(Arrays.asList("REGISTER", "", app.getPackageName()), Arrays.asList(fields).subList(0, 3));
        assertEquals(KLConstants.getKitLocateVersion(), fields[6]);
        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), meta.getLevelInfo().getLevel());
        assertFalse(meta.isComplete());
        assertFalse(ConfigProvider.getInstance().isServiceReady(storage));

        answer = "SOMETHING ELSE";
        assertEquals(ResultCode.NO_INTERNET_CONNECTION.getCode(), RegistrationSync.performRegistration(app, false).getLevelInfo().getLevel());
    }

    @Test
    public void anUnansweredRequestGivesNoInternetConnectionAfterTheTimeout() {
        RegistrationSync.storeConfig(app, RegistrationSync.parseRows(KLConstants.cZ.getTime() + "=-=-=-0.1"));
        long start = System.currentTimeMillis();

        LocationMeta meta = PreferenceStore.getInstance().createHandle("FORCE_COMMUNICATION").getMeta(app);
        assertEquals(ResultCode.NO_INTERNET_CONNECTION.getCode(), meta.getLevelInfo().getLevel());
        assertTrue(System.currentTimeMillis() - start >= 20100);
    }

    @Test
    public void statisticsWithoutAnAssignedIdAreNotSent() {
        assertFalse(RegistrationSync.sendStatistics(app, null));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void theQueueHandsItsRequestsToOneSessionAndKeepsThoseOfAFailedOne() {
        PreferenceStore queue = PreferenceStore.getInstance();
        queue.createAddress(app);
        ResponseHandle handle = queue.requestHandle("FORCE_COMMUNICATION");
        assertSame(handle, queue.requestHandle("FORCE_COMMUNICATION"));
        assertNotSame(handle, queue.createHandle("FORCE_COMMUNICATION"));
        queue.notifyUpdated("USER_CHANGED");

        LocationAddress address = queue.createAddress(app);
        assertEquals(new LinkedHashSet<>(Arrays.asList("FORCE_COMMUNICATION", "USER_CHANGED")), address.getNames());
        assertTrue(queue.createAddress(app).getNames().isEmpty());
        LocationMeta refused = new LocationMeta(ResultCode.NO_DEVELOPER_KEY, false);
        address.answer(refused);
        assertSame(refused, handle.getMeta(app));
        assertSame(refused, ResponseHandle.merge(handle, queue.requestHandle("OTHER")).getMeta(app));

        queue.saveAddress(address);
        assertTrue(queue.createAddress(app).getNames().containsAll(address.getNames()));
    }
}
