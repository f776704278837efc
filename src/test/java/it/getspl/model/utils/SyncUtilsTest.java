package it.getspl.model.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.getspl.model.Receiver;

@RunWith(RobolectricTestRunner.class)
public class SyncUtilsTest {

    @Test
    public void waitForRequestReturnsDataDeliveredFromAnotherThread() {
        Receiver<String> receiver = listener -> new Thread(() -> listener.onReceive("data")).start();
        assertEquals("data", SyncUtils.waitForRequest(receiver));
    }

    @Test
    public void waitForRequestWrapsTheDeliveredError() {
        RuntimeException error = new RuntimeException("refused");
        Receiver<String> receiver = listener -> new Thread(() -> listener.onError(error)).start();
        try {
            SyncUtils.waitForRequest(receiver);
            fail();
        } catch (IllegalStateException e) {
            assertSame(error, e.getCause());
        }
    }
}
