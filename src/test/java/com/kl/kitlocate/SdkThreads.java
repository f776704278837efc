package com.kl.kitlocate;

import com.kl.kitlocate.interfaces.KLApplication;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.EventCommunicator;
import com.kl.kitlocate.obfuscated.ServiceTaskRunner;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Test helper: waits for what is queued on the location SDK's own threads. */
public final class SdkThreads {

    private SdkThreads() {
    }

    /** Waits for what is queued on the executor so far (20 s at most). */
    public static void drain(ExecutorService executor) {
        try {
            executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("still busy: " + executor, e);
        }
    }

    /** The app's opens and closes, on KLApplication's thread. */
    public static void awaitApplication() {
        drain(ReflectionHelpers.getStaticField(KLApplication.class, "executor"));
    }

    /** The communications that events ask for, on EventCommunicator's thread. */
    public static void awaitCommunicator() {
        drain(ReflectionHelpers.getField(EventCommunicator.getInstance(), "executor"));
    }

    /** The calls into the app's classes, on ConfigProvider's callback thread. */
    public static void awaitCallbacks() {
        drain(ReflectionHelpers.getField(ConfigProvider.getInstance(), "secondaryExecutor"));
    }

    /** A service run: the runner's task, then the refresh that the task queues on the same thread. */
    public static void awaitRun(ServiceTaskRunner runner) {
        ExecutorService executor = ReflectionHelpers.getField(runner, "executor");
        drain(executor);
        drain(executor);
    }
}
