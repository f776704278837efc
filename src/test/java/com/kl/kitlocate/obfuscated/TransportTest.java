/*
 * Tests the server transport against a local HttpServer on a free loopback port. Each request body
 * is recorded in requests and answered after delayMillis with the current answer. setUp points the
 * SDK's server URL setting at that port and tearDown stops the server. The tests cover the
 * exchange timeout, reading back the stored push answer, a refused registration, and statistics
 * without an id.
 */
package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/**
 * The transport's rules, on answers the tests make. Nothing here registers the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransportTest {
    private Application app;
    private ScopedStorage storage;
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads answer and delayMillis while test methods
     * change them.
     */
    private volatile String answer = "";
    private volatile long delayMillis = 0;
    private final ArrayList<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole body until read returns −1 before the answer is sent.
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
        // Points the SDK at the local server, using the port chosen at bind time.
        storage.setStringPref(KLConstants.serverUrlSetting, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anExchangeOverTheTimeoutGivesNullAndACellErrorOfTheRunningSession() {
        // With the cZ setting stored as 0.5 and the server holding each answer for 1500 ms, the
        // exchange must give up in under 1400 ms.
        RegistrationSync.storeConfig(app, RegistrationSync.parseRows(KLConstants.cZ.getTime() + "=-=-=-0.5"));
        delayMillis = 1500;
        LocationSession session = new LocationSession(app, PreferenceStore.getInstance().createAddress(app));
        // A locked, running session is the one expected to receive the cell error.
        session.setLocked(true);
        long start = System.currentTimeMillis();

        assertNull(new ServerResponseParser().parse(storage, "REGISTER", KLConstants.cZ));
        assertTrue(System.currentTimeMillis() - start < 1400);
        assertTrue(session.getSummary().hasCellError());
        session.finish();
    }

    @Test
    public void theStoredPushAnswerIsReadBackOnlyWhenApproved() {
        storage.setStringPref(KLConstants.ACK_RESPONSE, "ACKACK=-=-=-300!!@@!!g1=-=-=-g2");
        // The stored answer is split into rows and then into fields; its first field is ACKACK.
        assertEquals(Arrays.asList(Arrays.asList("ACKACK", "300"), Arrays.asList("g1", "g2")),
                KLGeneralUtilities.getPushRequestLastResponse(app));
        storage.setStringPref(KLConstants.ACK_RESPONSE, "DENIED=-=-=-300");
        // A stored answer that does not start with ACKACK reads back as null.
        assertNull(KLGeneralUtilities.getPushRequestLastResponse(app));
        assertNull(RegistrationSync.parseRows(null));
    }

    @Test
    public void aRefusedRegistrationSendsTheRequestFieldsAndLeavesTheSdkUnregistered() {
        answer = "REGISTER!=!=!=DENIED";
        LocationMeta meta = RegistrationSync.performRegistration(app, false);

        // A limit of −1 keeps empty fields, so the empty second field and later positions such as
        // index 6 stay where the assertions expect them.
        String[] fields = requests.get(0).split("!=!=!=", -1);
        assertEquals(Arrays.asList("REGISTER", "", app.getPackageName()), Arrays.asList(fields).subList(0, 3));
        assertEquals(KLConstants.getKitLocateVersion(), fields[6]);
        // A DENIED registration maps to NO_DEVELOPER_KEY and leaves the service not ready.
        assertEquals(ResultCode.NO_DEVELOPER_KEY.getCode(), meta.getLevelInfo().getLevel());
        assertFalse(meta.isComplete());
        assertFalse(ConfigProvider.getInstance().isServiceReady(storage));

        answer = "SOMETHING ELSE";
        // An answer in no known form maps to NO_INTERNET_CONNECTION.
        assertEquals(ResultCode.NO_INTERNET_CONNECTION.getCode(), RegistrationSync.performRegistration(app, false).getLevelInfo().getLevel());
    }

    @Test
    public void statisticsWithoutAnAssignedIdAreNotSent() {
        // With a null id the send fails before any request reaches the server.
        assertFalse(RegistrationSync.sendStatistics(app, null));
        assertTrue(requests.isEmpty());
    }
}
