package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kl.kitlocate.interfaces.KitLocate;
import com.kl.kitlocate.services.KLGcmIntentService;
import com.kl.kitlocate.shared.KLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageParserTest {
    private static final ArrayList<String> pushed = new ArrayList<>();
    private Application app;

    public static class Callbacks {
        public static void pushReceived(Context context, Bundle extras) {
            synchronized (pushed) {
                pushed.add(extras.getString("text"));
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onlyAGcmMessageReachesThePushCallback() throws Exception {
        CallbackDispatcher.setBackgroundCallbackClass(app, Callbacks.class);
        await(() -> new ScopedStorage(app).getStringPref(KLConstants.ah) != null);
        KLGcmIntentService service = Robolectric.buildService(KLGcmIntentService.class).create().get();

        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "send_error").putExtra("text", "error"));
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("text", "hello"));
        await(() -> !pushed.isEmpty());
        Thread.sleep(200);
        assertEquals(Collections.singletonList("hello"), pushed);
    }

    @Test
    public void pushRegistrationStoresTheDevicesToken() throws Exception {
        KitLocate.registerForRemotePush(app, "sender");
        await(() -> PushRegistration.getStoredToken(app) != null);
        // The SDK keeps one push client per process: an earlier test's registration may have made it.
        assertEquals(PushMessageParser.getInstance(app).getToken("sender"), PushRegistration.getStoredToken(app));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
